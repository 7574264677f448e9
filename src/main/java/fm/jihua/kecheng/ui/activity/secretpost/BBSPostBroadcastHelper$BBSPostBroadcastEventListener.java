package fm.jihua.kecheng.ui.activity.secretpost;

import fm.jihua.kecheng.rest.entities.bbs.SecretPost;

/**
 * Callbacks from BBSPostBroadcastHelper; itemId and post always arrive non-null.
 */
public interface BBSPostBroadcastHelper$BBSPostBroadcastEventListener {
    void onCommentCountChanged(String itemId, int commentsCount);

    void onPostChanged(SecretPost post, int modifyType);

    void onPriorityChanged(SecretPost post);
}

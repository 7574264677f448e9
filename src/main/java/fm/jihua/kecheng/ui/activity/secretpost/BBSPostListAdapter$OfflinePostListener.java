package fm.jihua.kecheng.ui.activity.secretpost;

import fm.jihua.kecheng.rest.entities.bbs.SecretPost;

/**
 * Offline post actions, triggered from the bottom bar's retry and delete buttons.
 */
public interface BBSPostListAdapter$OfflinePostListener {
    void onPostResend(SecretPost post);

    void onPostRemove(SecretPost post);
}

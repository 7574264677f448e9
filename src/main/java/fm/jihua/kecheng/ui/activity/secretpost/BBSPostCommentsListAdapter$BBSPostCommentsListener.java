package fm.jihua.kecheng.ui.activity.secretpost;

import fm.jihua.kecheng.rest.entities.PostComment;

/**
 * Called when a comment's reply icon is tapped.
 */
public interface BBSPostCommentsListAdapter$BBSPostCommentsListener {
    void onCommentClick(PostComment comment);
}

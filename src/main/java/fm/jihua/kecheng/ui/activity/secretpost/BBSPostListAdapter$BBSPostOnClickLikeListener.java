package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

/**
 * Fired only for a like, never an unlike, with the row position and that row's arrow-down view.
 */
public interface BBSPostListAdapter$BBSPostOnClickLikeListener {
    void onLikeClick(final int position, final View view);
}

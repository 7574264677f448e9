package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import fm.jihua.kecheng.ui.widget.LikeButton;

/**
 * Passes likes to the adapter's listener with the row position and arrow view. Unlikes (liked ==
 * false) are dropped. The listener is read at click time, not bind time.
 */
class BBSPostListAdapter$1 implements LikeButton.OnLikeClickListener {
    final BBSPostListAdapter adapter;
    final int position;
    final View arrowView;
    
    BBSPostListAdapter$1(BBSPostListAdapter adapter, final int position, final View arrowView) {
        this.adapter = adapter;
        this.position = position;
        this.arrowView = arrowView;
    }
    
    @Override
    public void onLikeClick(final boolean liked) {
        if (this.adapter.postLikeListener != null && liked) {
            this.adapter.postLikeListener.onLikeClick(this.position, this.arrowView);
        }
    }
}

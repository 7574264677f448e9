package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Arrow-down click. It is debounced and forwarded to onArrowClick, which reports a vote click for
 * the current post.
 */
class BBSPostListAdapter$BBSPostViewHolder$$ViewInjector$3 extends DebouncingOnClickListener {
    final BBSPostListAdapter$BBSPostViewHolder$$ViewInjector injector;
    final BBSPostListAdapter$BBSPostViewHolder target;
    
    BBSPostListAdapter$BBSPostViewHolder$$ViewInjector$3(final BBSPostListAdapter$BBSPostViewHolder$$ViewInjector injector, final BBSPostListAdapter$BBSPostViewHolder target) {
        this.injector = injector;
        this.target = target;
    }
    
    @Override
    public void doClick(final View view) {
        this.target.onArrowClick();
    }
}

package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Static image click. It is debounced, then forwarded to the holder's onImageClick, which reports
 * the static image view to the click listener.
 */
class BBSPostListAdapter$BBSPostViewHolder$$ViewInjector$2 extends DebouncingOnClickListener {
    final BBSPostListAdapter$BBSPostViewHolder$$ViewInjector injector;
    final BBSPostListAdapter$BBSPostViewHolder target;
    
    BBSPostListAdapter$BBSPostViewHolder$$ViewInjector$2(final BBSPostListAdapter$BBSPostViewHolder$$ViewInjector injector, final BBSPostListAdapter$BBSPostViewHolder target) {
        this.injector = injector;
        this.target = target;
    }
    
    @Override
    public void doClick(final View view) {
        this.target.onImageClick();
    }
}

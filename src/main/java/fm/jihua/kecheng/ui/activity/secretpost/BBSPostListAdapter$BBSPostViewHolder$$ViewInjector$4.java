package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * GIF view click. It shares onImageClick with the static image, so the listener receives the
 * static image view, not the GIF view.
 */
class BBSPostListAdapter$BBSPostViewHolder$$ViewInjector$4 extends DebouncingOnClickListener {
    final BBSPostListAdapter$BBSPostViewHolder$$ViewInjector injector;
    final BBSPostListAdapter$BBSPostViewHolder target;
    
    BBSPostListAdapter$BBSPostViewHolder$$ViewInjector$4(final BBSPostListAdapter$BBSPostViewHolder$$ViewInjector injector, final BBSPostListAdapter$BBSPostViewHolder target) {
        this.injector = injector;
        this.target = target;
    }
    
    @Override
    public void doClick(final View view) {
        this.target.onImageClick();
    }
}

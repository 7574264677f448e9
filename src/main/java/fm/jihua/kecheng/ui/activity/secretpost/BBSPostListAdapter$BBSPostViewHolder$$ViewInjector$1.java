package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Avatar click. The debouncing base drops rapid repeat clicks; the holder then opens a profile
 * only for non-anonymous posts that have a user.
 */
class BBSPostListAdapter$BBSPostViewHolder$$ViewInjector$1 extends DebouncingOnClickListener {
    final BBSPostListAdapter$BBSPostViewHolder$$ViewInjector injector;
    final BBSPostListAdapter$BBSPostViewHolder target;
    
    BBSPostListAdapter$BBSPostViewHolder$$ViewInjector$1(final BBSPostListAdapter$BBSPostViewHolder$$ViewInjector injector, final BBSPostListAdapter$BBSPostViewHolder target) {
        this.injector = injector;
        this.target = target;
    }
    
    @Override
    public void doClick(final View view) {
        this.target.onAvatarClick();
    }
}

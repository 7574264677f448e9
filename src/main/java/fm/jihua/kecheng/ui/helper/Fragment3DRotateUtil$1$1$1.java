package fm.jihua.kecheng.ui.helper;

import fm.jihua.kecheng.animation.ViewSwitcher;

class Fragment3DRotateUtil$1$1$1 implements ViewSwitcher.AnimationFinishedListener {
    final Fragment3DRotateUtil$1$1 owner;

    Fragment3DRotateUtil$1$1$1(Fragment3DRotateUtil$1$1 runnable) {
        owner = runnable;
    }

    @Override
    public void onAnimationFinished() {
        // Restores the pager 30 ms after the rotate-in finishes, not inside this callback.
        owner.owner.owner.overlay.postDelayed(new Fragment3DRotateUtil$1$1$1$1(this), 30L);
    }
}

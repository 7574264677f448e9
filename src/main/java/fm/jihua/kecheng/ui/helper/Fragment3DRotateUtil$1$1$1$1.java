package fm.jihua.kecheng.ui.helper;

import android.view.ViewGroup;

class Fragment3DRotateUtil$1$1$1$1 implements Runnable {
    final Fragment3DRotateUtil$1$1$1 owner;

    Fragment3DRotateUtil$1$1$1$1(Fragment3DRotateUtil$1$1$1 runnable) {
        owner = runnable;
    }

    @Override
    public void run() {
        ViewGroup parent = (ViewGroup) owner.owner.owner.owner.overlay.getParent();
        parent.removeView(owner.owner.owner.owner.overlay);
        parent.addView(owner.owner.owner.owner.pager);
        owner.owner.owner.owner.overlay = null;
        owner.owner.owner.owner.finishListener.onAnimationFinished();
    }
}

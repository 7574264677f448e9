package fm.jihua.kecheng.ui.helper;

class Fragment3DRotateUtil$1 implements Runnable {
    final Fragment3DRotateUtil owner;
    final boolean forward;

    Fragment3DRotateUtil$1(Fragment3DRotateUtil fragment3DRotateUtil, boolean flag) {
        owner = fragment3DRotateUtil;
        forward = flag;
    }

    @Override
    public void run() {
        // First half of the flip: the current page's snapshot rotates out.
        owner.animateView(forward, owner.overlay, new Fragment3DRotateUtil$1$1(this));
    }
}

package fm.jihua.kecheng.ui.helper;

import android.graphics.Bitmap;

import fm.jihua.kecheng.animation.ViewSwitcher;

class Fragment3DRotateUtil$1$1 implements ViewSwitcher.AnimationFinishedListener {
    final Fragment3DRotateUtil$1 owner;

    Fragment3DRotateUtil$1$1(Fragment3DRotateUtil$1 runnable) {
        owner = runnable;
    }

    @Override
    public void onAnimationFinished() {
        Bitmap bitmap = (Bitmap) owner.owner.overlay.getTag();
        owner.owner.overlay.setImageBitmap(bitmap);
        owner.owner.animateViewReverse(owner.forward, owner.owner.overlay, new Fragment3DRotateUtil$1$1$1(this));
    }
}

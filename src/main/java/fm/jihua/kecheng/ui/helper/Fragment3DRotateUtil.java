/*
 * Flips a two-page ViewPager with a 3D rotation by animating a bitmap snapshot in place of the
 * pager. flipPage swaps the pager for an ImageView showing the current page, switches the pager to
 * the other page and posts FlipRunnable. Its chain of nested callbacks rotates the snapshot out,
 * shows the other page's bitmap kept in the view's tag, and rotates it back in. After a short
 * delay the chain puts the pager back and calls finishListener. The overlay field is shared by
 * every step and is non-null from the start of a flip until the pager is restored.
 */
package fm.jihua.kecheng.ui.helper;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fm.jihua.kecheng.utils.AppLogger;
import fm.jihua.kecheng.animation.ViewSwitcher;
import fm.jihua.kecheng.utils.ImageHlp;

public class Fragment3DRotateUtil {
    ViewPager pager;
    /**
     * Called only after the pager is back in its parent at the end of a flip.
     */
    ViewSwitcher.AnimationFinishedListener finishListener;
    /**
     * The snapshot view standing in for the pager during a flip; it is reset to null only when the
     * pager is re-added, so a non-null value marks a flip in progress.
     */
    ImageView overlay;

    public Fragment3DRotateUtil(ViewPager viewPager, ViewSwitcher.AnimationFinishedListener finishListener) {
        this.pager = viewPager;
        this.finishListener = finishListener;
    }

    /**
     * First half of the flip: rotates the view out in the direction chosen by forward and calls
     * listener when done.
     */
    final void animateView(boolean forward, View view,
            ViewSwitcher.AnimationFinishedListener listener) {
        if(forward)
            ViewSwitcher.rotateOutForward(view, listener);
        else
            ViewSwitcher.rotateOutBackward(view, listener);

    }


    /**
     * Second half of the flip: rotates the view back in, with the same direction rule.
     */
    final void animateViewReverse(boolean forward, View view,
            ViewSwitcher.AnimationFinishedListener listener) {
        if(forward)
            ViewSwitcher.rotateInForward(view, listener);
        else
            ViewSwitcher.rotateInBackward(view, listener);

    }

    // Replaces the pager with a snapshot of the current page, switches the pager to the
    // other page and keeps that page's drawing cache as the image view's tag.
    private ImageView createFlipImage() {
        // Only pages 0 and 1 are handled: any page other than 0 goes to 0, and page 0 goes to 1.
        int nextItem=pager.getCurrentItem()==0?1:0;
        pager.setDrawingCacheEnabled(true);
        Bitmap bitmap=ImageHlp.copyBitmapRgb565(pager.getDrawingCache());
        ViewGroup parent=(ViewGroup)pager.getParent();
        ImageView iv_cache = new ImageView(pager.getContext());
        parent.removeView(pager);
        parent.addView(iv_cache);
        pager.setCurrentItem(nextItem, false);
        Bitmap nextBitmap=pager.getDrawingCache();
        iv_cache.setImageBitmap(bitmap);
        iv_cache.setTag(nextBitmap);
        return iv_cache;
    }

    public void rotate() {
        flipPage();
    }

    /**
     * forward is true only when leaving page 1, so going 1 → 0 rotates forward and 0 → 1 rotates
     * backward.
     */
    public void flipPage() {
        boolean forward=false;
        int curItem=pager.getCurrentItem();
        if(curItem==1)
            forward=true;
        try {
            // A call is ignored while the snapshot is animating; during the 30 ms wait after the
            // rotation the pager is still detached, which the next check catches.
            if(overlay!=null)
                if(overlay.getAnimation()!=null)
                    return;
            if(pager.getParent()==null)
                return;
            overlay=createFlipImage();
            overlay.post(new FlipRunnable(this, forward));
        }
        catch(OutOfMemoryError err) {
            AppLogger.logError("oom error", err);
            pager.setCurrentItem(curItem!=0?0:1, false);
        }
    }

    static class FlipRunnable implements Runnable {
        final Fragment3DRotateUtil owner;
        final boolean forward;

        FlipRunnable(Fragment3DRotateUtil fragment3DRotateUtil, boolean forwardFlip) {
            owner = fragment3DRotateUtil;
            forward = forwardFlip;
        }

        @Override
        public void run() {
            // Each nested listener keeps a reference to the one before it, so the owner chains
            // lead back to this Fragment3DRotateUtil.
            owner.animateView(forward, owner.overlay, new RotateOutFinishedListener(this));
        }

        static class RotateOutFinishedListener implements ViewSwitcher.AnimationFinishedListener {
            final FlipRunnable owner;

            RotateOutFinishedListener(FlipRunnable flipRunnable) {
                owner = flipRunnable;
            }

            @Override
            public void onAnimationFinished() {
                // The tag holds the other page's drawing cache stored by createFlipImage, so the
                // second half of the rotation shows the page being switched to.
                Bitmap bitmap = (Bitmap) owner.owner.overlay.getTag();
                owner.owner.overlay.setImageBitmap(bitmap);
                owner.owner.animateViewReverse(owner.forward, owner.owner.overlay, new RotateInFinishedListener(this));
            }

            static class RotateInFinishedListener implements ViewSwitcher.AnimationFinishedListener {
                final RotateOutFinishedListener owner;

                RotateInFinishedListener(RotateOutFinishedListener listener) {
                    owner = listener;
                }

                @Override
                public void onAnimationFinished() {
                    // Restoring the pager is posted to run 30 ms after the rotate-in finishes.
                    owner.owner.owner.overlay.postDelayed(new RestorePagerRunnable(this), 30L);
                }

                static class RestorePagerRunnable implements Runnable {
                    final RotateInFinishedListener owner;

                    RestorePagerRunnable(RotateInFinishedListener listener) {
                        owner = listener;
                    }

                    @Override
                    public void run() {
                        ViewGroup parent = (ViewGroup) owner.owner.owner.owner.overlay.getParent();
                        parent.removeView(owner.owner.owner.owner.overlay);
                        // The pager is appended as the parent's last child; overlay is cleared
                        // before finishListener runs, so a flipPage called from that listener sees
                        // no flip in progress.
                        parent.addView(owner.owner.owner.owner.pager);
                        owner.owner.owner.owner.overlay = null;
                        owner.owner.owner.owner.finishListener.onAnimationFinished();
                    }
                }
            }
        }
    }
}

package fm.jihua.kecheng.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * Half turns of a view around its vertical axis, for flipping between two pages like a card:
 * a "rotate out" turns the view edge-on (90 degrees), a "rotate in" turns it back face-on.
 * Forward turns to the left, backward to the right.
 */
public class ViewSwitcher {
    private static final long DURATION = 200;

    public interface AnimationFinishedListener {
        void onAnimationFinished();
    }

    public static void rotateOutForward(View view, AnimationFinishedListener listener) {
        rotate(view, 0, -90, true, listener);
    }

    public static void rotateOutBackward(View view, AnimationFinishedListener listener) {
        rotate(view, 0, 90, true, listener);
    }

    public static void rotateInForward(View view, AnimationFinishedListener listener) {
        rotate(view, 90, 0, false, listener);
    }

    public static void rotateInBackward(View view, AnimationFinishedListener listener) {
        rotate(view, -90, 0, false, listener);
    }

    private static void rotate(View view, float from, float to, boolean out, final AnimationFinishedListener listener) {
        float distance = view.getResources().getDisplayMetrics().density * 8000;
        view.setCameraDistance(distance);
        view.setRotationY(from);
        view.animate().rotationY(to).setDuration(DURATION)
                .setInterpolator(out ? new AccelerateInterpolator() : new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (listener != null) {
                            listener.onAnimationFinished();
                        }
                    }
                }).start();
    }
}

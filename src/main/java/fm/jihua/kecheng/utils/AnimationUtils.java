/*
 * Builds a 200 ms scale-and-fade animation: entering grows from 80% to full size while fading in,
 * and leaving does the reverse.
 */
package fm.jihua.kecheng.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import java.util.concurrent.atomic.AtomicBoolean;

public class AnimationUtils {

    public static AtomicBoolean busy = new AtomicBoolean();

    public static Animation createScaleAlphaAnimation(boolean isIn) {
        // Passing true makes the children share the set's interpolator, so the
        // DecelerateInterpolator set below applies to both scale and alpha.
        AnimationSet set = new AnimationSet(true);
        if (isIn) {
            // The four-argument ScaleAnimation pivots at the view's top-left corner, so growth
            // spreads right and down.
            ScaleAnimation inScaleAnim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f);
            AlphaAnimation inAlphaAnim = new AlphaAnimation(0.0f, 1.0f);
            set.addAnimation(inScaleAnim);
            set.addAnimation(inAlphaAnim);

        } else {
            ScaleAnimation outScaleAnim = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f);
            AlphaAnimation outAlphaAnim = new AlphaAnimation(1.0f, 0.0f);
            set.addAnimation(outScaleAnim);
            set.addAnimation(outAlphaAnim);

        }
        set.setDuration(200);
        set.setInterpolator(new DecelerateInterpolator());
        return set;

    }
}

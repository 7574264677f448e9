/*
 * Animates a CircleView's angle from the value it had when the animation was built to a target
 * angle, writing each interpolated angle into the view and requesting layout on every frame.
 */
package fm.jihua.kecheng.cbpath.view.ui.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import fm.jihua.kecheng.cbpath.view.view.CircleView;

public class CircleAngleAnimation extends Animation {

    private CircleView circleView;

    private float startAngle;
    private float endAngle;

    public CircleAngleAnimation(CircleView sv, int endAngle) {
        this.startAngle = sv.getAngle();
        this.endAngle = endAngle;
        circleView = sv;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Linear blend between the two angles, e.g. start 90, end 270, interpolatedTime 0.5 gives
        // 90 + 180 * 0.5 = 180.
        float angle = startAngle + ((endAngle-startAngle) * interpolatedTime);
        circleView.setAngle(angle);
        circleView.requestLayout();
    }
}

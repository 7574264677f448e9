/*
 * A ViewPager page transformer that gives pages a card-like 3D look while swiping. Pages shrink as
 * they move away from the centre, down to no less than 85% of their size. They also turn about the
 * vertical axis by 20 degrees per page of offset: pages left of centre turn one way, and pages at
 * or right of centre turn the other.
 */
package fm.jihua.kecheng.utils;

import android.graphics.Camera;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 课程表移动动画 3D效果
 */
public class CourseTransFormation implements ViewPager.PageTransformer{


    private Camera camera = new Camera();
    //动画的放大比例
    private static final float MIN_SCALE=0.85f;
    private static final float MAX_ROTATION=30f;
    private static final float HALF_SIZE=0.5f;

    @Override
    public void transformPage(View page, float position) {

        int width =page.getWidth()/2;
        int height=page.getHeight()/2;
        //对页面进行缩放效果,
        float scale=Math.max(MIN_SCALE,1-Math.abs(position));
        //对页面进行旋转效果
        float rotation=Math.abs(position)*20f;
        // Scale is 1 - |position|, floored at 0.85: 0.1 gives 0.9 and 0.5 gives 0.85. Rotation at
        // 0.5 is 10 degrees. Pages more than one page to the left keep the values they were last
        // given.
        if (position < -1) {
        } else if (position < 0) {//当前卡片往坐滑动
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setRotationY(rotation);
        } else if (position >= 0 && position < 1) {/// swipe left 右边的卡片
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setRotationY(-rotation);
        } else if (position >= 1) {
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setRotationY(-rotation);
        }
    }
}

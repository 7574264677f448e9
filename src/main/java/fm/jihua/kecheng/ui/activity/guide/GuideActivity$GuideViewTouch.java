package fm.jihua.kecheng.ui.activity.guide;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GuideActivity$GuideViewTouch extends GestureDetector.SimpleOnGestureListener {
    final GuideActivity guideActivity;

    GuideActivity$GuideViewTouch(GuideActivity guideActivity) {
        this.guideActivity = guideActivity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Acts only on the third page (index 2), and only for a fling that is more horizontal than
        // vertical.
        if (guideActivity.viewPager.getCurrentItem() != guideActivity.pageThird) return false;

        if (Math.abs(e1.getX() - e2.getX()) <= Math.abs(e1.getY() - e2.getY()))
            return false;

        // The horizontal distance must reach swipeThreshold in either direction. With a threshold
        // of 360, going from x 800 to 400 gives 400 and passes.
        if (e1.getX() - e2.getX() <= -guideActivity.swipeThreshold
                || e1.getX() - e2.getX() >= guideActivity.swipeThreshold) {
        } else {
            return false;
        }

        // 从最后一页向左滑：触发进入按钮
        if (e1.getX() - e2.getX() >= guideActivity.swipeThreshold) {
            guideActivity.enterButton.performClick();
            return true;
        }

        return false;
    }
}

package fm.jihua.kecheng.ui.activity.guide;

import android.view.MotionEvent;
import android.view.View;

class GuideActivity$1 implements View.OnTouchListener {
    final GuideActivity activity;

    GuideActivity$1(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on the front layout drive both pagers: a rescaled copy goes to viewPager and the
        // original event to viewPager2.
        MotionEvent down = MotionEvent.obtain(event);
        // Scale is bottom size over top size. A bottom width of 720 and a top width of 360 give
        // scaleX 2, so x 400 becomes 200 for the top pager.
        float scaleX = activity.viewPager2.getWidth() / (float) activity.viewPager.getWidth();
        float scaleY = activity.viewPager2.getHeight() / (float) activity.viewPager.getHeight();
        down.setLocation(event.getX() / scaleX, event.getY() / scaleY);
        activity.viewPager.dispatchTouchEvent(down);
        activity.viewPager2.dispatchTouchEvent(event);
        return true;
    }
}

package fm.jihua.kecheng.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Receives the other-week course rect and its bitmap once the grid has scrolled to it.
 */
public interface KechengWeekView$OtherWeekCourseTutorialListener {
    void onTutorialReady(Rect rect, Bitmap bitmap);
}

/*
 * Renders a week view to a bitmap without showing it on screen. It builds a themed KechengWeekView
 * and sizes and lays it out at its params' width and height. After 300 ms it draws the view onto
 * an ARGB_8888 bitmap and hands that bitmap to the callback.
 */
package fm.jihua.kecheng.ui.widget.weekview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;

import fm.jihua.kecheng.rest.entities.courses.CourseBlock;
import fm.jihua.kecheng.rest.entities.sticker.UserSticker;
import fm.jihua.kecheng.ui.widget.KechengWeekView;

import java.util.List;

public class WeekViewBitmapCreater {

    private Context context;

    public WeekViewBitmapCreater(Context context) {
        this.context = context;
    }

    public interface OnBitmapCreated{
        void onBitmapCreated(Bitmap bitmap);
    }

    public void createBitmap(String themeName, List<CourseBlock> courseBlocks ,
                             List<UserSticker> stickers,final OnBitmapCreated created) throws OutOfMemoryError {
        final KechengWeekView weekView = new KechengWeekView(context, false);
        weekView.setCoursesByThemeName(courseBlocks, stickers, themeName);
        final int w = weekView.getWeekView().getParams().getWidth();
        final int h = weekView.getWeekView().getParams().getHeight();
        // Exact specs force the computed size, because the view is never attached to a window that
        // would measure it.
        weekView.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        weekView.layout(0, 0, w, h);
        weekView.invalidate();
        // Allocated at once on the calling thread, so an OutOfMemoryError reaches the caller. With
        // a null callback nothing is allocated or drawn.
        final Bitmap bitmap = created != null ? Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888) : null;
        //延迟300毫秒后把视图绘制到bitmap上
        Handler handler = new Handler();
        // new Handler() binds to the calling thread's Looper, so this must be called on a Looper
        // thread, and the drawing runs there as well.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (created != null) {
                    Canvas canvas = new Canvas(bitmap);
                    weekView.draw(canvas);
                    created.onBitmapCreated(bitmap);
                }
            }
        },300);
        weekView.postInvalidate();

    }
}

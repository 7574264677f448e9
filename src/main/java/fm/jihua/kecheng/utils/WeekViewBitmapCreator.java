package fm.jihua.kecheng.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;

import fm.jihua.kecheng.entities.course.CourseBlock;
import fm.jihua.kecheng.ui.table.excelpanel.ExcelPanel;

import java.util.List;

/**
 * Renders course blocks into a Bitmap using an ExcelPanel that is never attached to a window.
 */
public class WeekViewBitmapCreator {
    private Context context;


    public WeekViewBitmapCreator(Context context) {
        this.context = context;
    }

    public void createBitmap(final List<CourseBlock> courseBlocks,final OnBitmapCreated callback) throws OutOfMemoryError {
        final ExcelPanel excelPanel = new ExcelPanel(context);
        excelPanel.setDataForCreateBitmap(courseBlocks);
        final int width = excelPanel.getParams().getFullWidth();
        final int height = excelPanel.getParams().getFullHeight();
        // The panel is detached, so nothing else measures or lays it out. Its size comes only from
        // its own params.
        excelPanel.measure(View.MeasureSpec.makeMeasureSpec(width,View.MeasureSpec.EXACTLY),View.MeasureSpec.makeMeasureSpec(height,View.MeasureSpec.EXACTLY));
        excelPanel.layout(0,0,width,height);
        excelPanel.invalidate();
        // ARGB_8888 takes 4 bytes per pixel. For example, 1080x1920 is about 8.3 MB, which is why
        // OutOfMemoryError is declared (thrown here, to the caller). No bitmap is made without a
        // callback.
        final Bitmap bitmap = callback != null ? Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888) : null;



        // draw once the panel has had time to render
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback!=null){
                    Canvas canvas = new Canvas(bitmap);
                    excelPanel.draw(canvas);
                    callback.onBitmapCreated(bitmap);

                }
            }
        },300);

        excelPanel.postInvalidate();


    }

    public interface OnBitmapCreated{
         void onBitmapCreated(Bitmap bitmap);
    }


}

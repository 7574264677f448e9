/*
 * A GridView that takes the height of all its rows instead of scrolling, and never takes focus.
 * onMeasure asks the grid to measure with a huge AT_MOST height, and dispatchTouchEvent logs any
 * exception thrown while handling touches and reports the event as unhandled.
 */
package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import fm.jihua.common.utils.AppLogger;

/**
 * 把GridView的高度撑开以显示全部内容
 */
public class FillParentGridView extends GridView {

    public FillParentGridView(Context context) {
        super(context);
        disableFocus();
    }

    public FillParentGridView(Context context , AttributeSet attribute) {
        super(context, attribute);
        disableFocus();
    }

    public FillParentGridView(Context context , AttributeSet attribute , int style) {
        super(context, attribute, style);
        disableFocus();
    }

    private void disableFocus(){
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        boolean isSuccess = false;
        try {
            isSuccess =  super.dispatchTouchEvent(motionEvent);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return isSuccess;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by two keeps the size clear of the two high bits MeasureSpec uses for the
        // mode; in AT_MOST mode the grid sums every row's height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

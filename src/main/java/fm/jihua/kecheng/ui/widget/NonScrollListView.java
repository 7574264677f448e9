/*
 * Lets the list measure all of its rows: MeasureSpec keeps the size in its low 30 bits, so
 * Integer.MAX_VALUE >> 2 is the largest size it can hold, and with AT_MOST the list reports its
 * full content height.
 */
package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NonScrollListView extends ListView{
    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec,expandHeightMeasureSpec);
    }
}

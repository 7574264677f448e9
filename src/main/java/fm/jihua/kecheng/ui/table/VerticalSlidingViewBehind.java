/*
 * Holds the top menu that VerticalSlidingViewAbove reveals. It places its single content view at
 * the top with height topMenuHeight, supplies that height as the above view's scroll bound, and
 * blocks every touch to the menu until the above view enables it on opening.
 */
package fm.jihua.kecheng.ui.table;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class VerticalSlidingViewBehind extends ViewGroup {
    private VerticalSlidingViewAbove customViewAbove;

    /**
     * While false, onInterceptTouchEvent and onTouchEvent both return true, so touches are taken
     * here and children never see them.
     */
    private boolean childEnabled=false;

    private View contentView;

    /**
     * 上方菜单栏的高度
     */
    private int topMenuHeight;

    public void setChildEnable(boolean e){
        childEnabled = e;
    }

    public void setTopMenuHeight(int topMenuHeight) {
        this.topMenuHeight = topMenuHeight;
        // Requests layout so content is measured and placed again at the new height.
        requestLayout();
    }

    public void setContent(View v) {
        if (contentView != null)
            this.removeView(contentView);
        contentView = v;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(contentView, lp);
    }

    public VerticalSlidingViewBehind(Context context) {
        super(context);
    }

    public VerticalSlidingViewBehind(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomViewAbove(VerticalSlidingViewAbove customViewAbove) {
        this.customViewAbove = customViewAbove;
    }

    public int getTopMenuHeight(){
        return topMenuHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        contentView.layout(0, 0, r - l, topMenuHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = getDefaultSize(0, widthMeasureSpec);
        final int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);

        final int contentWidth = getChildMeasureSpec(widthMeasureSpec, 0, width);
        // A non-negative topMenuHeight produces an exact height spec, so content is exactly the
        // menu height whatever this view's own height is.
        final int contentHeight = getChildMeasureSpec(heightMeasureSpec, 0, topMenuHeight);

        contentView.measure(contentWidth, contentHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !childEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !childEnabled;
    }
}

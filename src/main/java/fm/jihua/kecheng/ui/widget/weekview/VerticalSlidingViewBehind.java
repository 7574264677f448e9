/*
 * Holds the top menu content behind the sliding view. It lays that content out at full width and
 * topMenuHeight tall, and swallows every touch while childEnabled is false, so the hidden menu
 * cannot be tapped. VerticalSlidingViewAbove switches childEnabled on open and close, reads
 * topMenuHeight for its scroll bounds, and scrolls this view as the drag moves.
 */
package fm.jihua.kecheng.ui.widget.weekview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class VerticalSlidingViewBehind extends ViewGroup {
	private boolean childEnabled = false;
	private View content;
	private VerticalSlidingViewAbove customViewAbove;
	private int topMenuHeight;

	public VerticalSlidingViewBehind(Context context) {
		super(context);
	}

	public void setChildEnable(boolean enabled) {
		childEnabled = enabled;
	}

	/**
	 * requestLayout makes measure and layout run again with the new height.
	 */
	public void setTopMenuHeight(int height) {
		topMenuHeight = height;
		requestLayout();
	}

	public void setContent(View v) {
		if (content != null) {
			removeView(content);
		}
		content = v;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(content, lp);
	}

	public void setCustomViewAbove(VerticalSlidingViewAbove customViewAbove) {
		this.customViewAbove = customViewAbove;
	}

	public int getTopMenuHeight() {
		return topMenuHeight;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While disabled, this view intercepts and consumes touches so the content never sees
		// them; when enabled, both methods return false so the children get them.
		return !childEnabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return !childEnabled;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		content.layout(0, 0, r - l, topMenuHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);

		int contentWidth = getChildMeasureSpec(widthMeasureSpec, 0, width);
		int contentHeight = getChildMeasureSpec(heightMeasureSpec, 0, topMenuHeight);
		content.measure(contentWidth, contentHeight);
	}
}

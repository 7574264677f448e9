/*
 * Reports soft keyboard changes by comparing the height from the last measure pass with the height
 * now offered: a shrink is reported as shown and a growth as hidden, so going from 1800 to 1000
 * pixels calls onKeyboardShown.
 */
package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import fm.jihua.common.utils.AppLogger;

/**
 * 可以让虚拟键盘在弹出时触发自定义事件的LinearLayout
 */
public class ResizeLinearLayout extends LinearLayout {
	
	//软键盘监听接口 
	public interface OnSoftKeyboardListener {
		public void onKeyboardShown();
        public void onKeyboardHidden();
    }
	
	private OnSoftKeyboardListener softKeyboardListener;
	
	public ResizeLinearLayout(Context context) {
		super(context);
	}

	public ResizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int hightMeasureSpec) {
		final int newSpec = View.MeasureSpec.getSize(hightMeasureSpec);//get new layout hight
		
		if (softKeyboardListener != null) {
			// Before the first measure pass the measured height is 0, so the first pass with a
			// listener set reports onKeyboardHidden; equal heights report nothing, and any other
			// height change is reported the same way.
			final int oldSpec = getMeasuredHeight();//get old layout hight
			AppLogger.logVerbose(getClass().getName(), "oldSpec: " + oldSpec + ", newSpec: " + newSpec);
			
			if (oldSpec > newSpec) {
				softKeyboardListener.onKeyboardShown();
			}
			else 
			if (oldSpec < newSpec) {
				softKeyboardListener.onKeyboardHidden();
			}
		}
		
        super.onMeasure(widthMeasureSpec, hightMeasureSpec);
    }
	
	public final void setOnSoftKeyboardListener(OnSoftKeyboardListener listener) {
		this.softKeyboardListener = listener;
	}
	
}

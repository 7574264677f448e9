package com.fenrenix.advertising.until;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Focus-map gallery that moves on to the next picture every few seconds while it is on screen;
 * a touch holds it until released.
 */
@SuppressWarnings("deprecation")
public class AdGallery extends Gallery {
	private static final long INTERVAL = 4000;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (getCount() > 1)
				setSelection(getSelectedItemPosition() + 1, true);
			postDelayed(this, INTERVAL);
		}
	};

	public AdGallery(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		postDelayed(next, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			removeCallbacks(next);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			removeCallbacks(next);
			postDelayed(next, INTERVAL);
		}
		return super.onTouchEvent(event);
	}
}

package fm.jihua.kecheng.ui.activity.secretpost.board;

import android.os.CountDownTimer;

import fm.jihua.common.utils.AppLogger;

/**
 * Forwards ticks and completion to an optional listener. With a null listener the timer still runs
 * but reports nothing.
 */
public class BoardCountDownTimer extends CountDownTimer {
	private TimeChangeListener listener;
	/**
	 * Create a counter given the time expressed in miliseconds and a countdown
	 * interval in miliseconds.
	 *
	 * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
	 *                          until the countdown is done and {@link #onFinish()} is called.
	 * @param countDownInterval The interval along the way to receive
	 *                          {@link #onTick(long)} callbacks.
	 */
	public BoardCountDownTimer(long millisInFuture, long countDownInterval, TimeChangeListener listener) {
		super(millisInFuture, countDownInterval);
		this.listener = listener;
	}

	@Override
	public void onFinish() {
		cancel();
		if (listener != null) {
			listener.onFinished();
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Logs the remaining milliseconds on every tick.
		AppLogger.logVerbose(""+millisUntilFinished);
        if (listener != null) {
            listener.onTimeTick(millisUntilFinished);
        }
	}

	/**
	 * onTimeTick receives the milliseconds left. onFinished runs once the time has elapsed.
	 */
	public interface TimeChangeListener {
		void onTimeTick(long millisUntilFinished);
		void onFinished();
	}
}

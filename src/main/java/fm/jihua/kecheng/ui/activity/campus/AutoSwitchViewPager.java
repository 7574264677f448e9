/*
 * Pages a view pager forward on a timer, wrapping from the last page to the first. startAutoSwitch
 * queues a delayed message on an InternalHandler. Handling that message calls showNextPage and
 * queues the next one, so the loop runs until stopAutoSwitch or detaching from the window removes
 * the pending message. A touch pauses the loop and releasing it resumes the loop.
 */
package fm.jihua.kecheng.ui.activity.campus;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import fm.jihua.kecheng.ui.widget.IcsViewPager;

public class AutoSwitchViewPager extends IcsViewPager {
    /**
     * Three seconds in milliseconds, used until setAutoSwitchDelay is called.
     */
    private final long defaultDelay = 3 * 1000;
    private boolean autoSwitching = false;
    private long switchDelay = defaultDelay;
    private final InternalHandler handler = new InternalHandler(this);

    private boolean pausedByTouch = false;

    public AutoSwitchViewPager(final Context context) {
        super(context);
    }

    public AutoSwitchViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoSwitch() {
        autoSwitching = true;
        scheduleNextSwitch();
    }

    public void stopAutoSwitch() {
        autoSwitching = false;
        handler.removeMessages(InternalHandler.ACTION_SWITCH);
    }

    public void setAutoSwitchDelay(long switchDelay) {
        // The new delay applies from the next scheduling; a message already queued keeps its old
        // delay.
        this.switchDelay = switchDelay;
    }

    /**
     * A press or drag while switching drops the queued switch and marks the pause. Release or
     * cancel reschedules only a paused pager, so a touch never starts switching that was not
     * running.
     */
    public void handleTouchEvent(MotionEvent ev) {
        if ((ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) &&
            autoSwitching) {
            pausedByTouch = true;
            handler.removeMessages(InternalHandler.ACTION_SWITCH);
        } else if (ev.getAction() == MotionEvent.ACTION_UP ||
                ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (pausedByTouch) {
                pausedByTouch = false;
                scheduleNextSwitch();
            }
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        handleTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    public void showNextPage() {
        PagerAdapter adapter = getAdapter();
        int currentPage = getCurrentItem();
        if (adapter != null) {
            int nextPage;
            int totalCount = adapter.getCount();

            // With zero or one page nothing moves; otherwise the last index wraps to 0, e.g. 4
            // pages at index 3 go to index 0.
            if (totalCount > 1) {
                nextPage = currentPage + 1;

                if (nextPage >= totalCount) {
                    nextPage = 0;
                }

                setCurrentItem(nextPage, true);
            }
        }
    }

    final void scheduleNextSwitch() {
        // Clearing first keeps at most one switch queued, so repeated calls restart the delay
        // instead of stacking switches.
        handler.removeMessages(InternalHandler.ACTION_SWITCH);
        handler.sendEmptyMessageDelayed(InternalHandler.ACTION_SWITCH, switchDelay);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoSwitch();
    }
}

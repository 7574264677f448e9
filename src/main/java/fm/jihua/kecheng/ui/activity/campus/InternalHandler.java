/*
 * Drives the auto-switch loop: each ACTION_SWITCH message advances the pager one page and queues
 * the next message. The pager is held only weakly, so once it has been collected a late message
 * does nothing.
 */
package fm.jihua.kecheng.ui.activity.campus;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class InternalHandler extends Handler {
    private final WeakReference<AutoSwitchViewPager> pagerRef;
    public static final int ACTION_SWITCH = 0;

    InternalHandler(final AutoSwitchViewPager pager) {
        pagerRef = new WeakReference<AutoSwitchViewPager>(pager);
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        AutoSwitchViewPager pager = pagerRef.get();
        if (pager == null) {
            return;
        }
        switch (msg.what) {
            case ACTION_SWITCH:
                pager.showNextPage();
                pager.scheduleNextSwitch();
                break;
        }
    }
}

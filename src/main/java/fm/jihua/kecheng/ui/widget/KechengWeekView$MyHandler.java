package fm.jihua.kecheng.ui.widget;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The weak reference lets the view be collected while timer messages are still queued.
 */
class KechengWeekView$MyHandler extends Handler {

    private WeakReference<KechengWeekView> viewRef;

    public KechengWeekView$MyHandler(KechengWeekView view) {
        viewRef = new WeakReference<KechengWeekView>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                if (viewRef != null){
                    KechengWeekView view = viewRef.get();
                    if (view != null){
                        view.refreshTimeLine();
                    }
                }
            // case 1 falls through to here, which only breaks.
            default:
                break;
        }
    }
}

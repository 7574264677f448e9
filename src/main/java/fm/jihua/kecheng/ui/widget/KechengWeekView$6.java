package fm.jihua.kecheng.ui.widget;

import android.os.Message;

import java.util.TimerTask;

class KechengWeekView$6 extends TimerTask {
    final KechengWeekView view;

    KechengWeekView$6(KechengWeekView weekView) {
        super();
        this.view = weekView;
    }

    /**
     * Runs on the timer thread. It only posts message 1, and the handler does the UI work.
     */
    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        view.handler.sendMessage(message);
    }
}

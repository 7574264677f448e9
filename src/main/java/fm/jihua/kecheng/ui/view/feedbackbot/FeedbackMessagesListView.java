/*
 * A ListView that keeps its end in view: every size change posts a smooth scroll to the last
 * position 200 ms later, and scrollToBottom scrolls at once and sets the selection.
 */
package fm.jihua.kecheng.ui.view.feedbackbot;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class FeedbackMessagesListView extends ListView {
    public FeedbackMessagesListView(Context context) {
        super(context);
    }

    public FeedbackMessagesListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public FeedbackMessagesListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothScrollToPosition(getCount() - 1);
            }
        }, 200);
    }


    public void scrollToBottom() {
        smoothScrollToPosition(getCount() - 1);
        // Here the selection uses getCount(), one past the last index used by the scroll above.
        setSelection(getCount());
    }
}

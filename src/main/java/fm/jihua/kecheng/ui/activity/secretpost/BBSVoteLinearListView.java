/*
 * A LinearListView that keeps its vote options in step with vote broadcasts. While it is attached
 * to a window, it copies the voted flag and the new count into the matching option of its
 * BBSVoteAdapter and then has the adapter redraw with animation. The receiver is registered in
 * onAttachedToWindow and removed in onDetachedFromWindow.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.content.Context;
import android.util.AttributeSet;

import fm.jihua.kecheng.rest.entities.bbs.BBSVoteOptions;
import fm.jihua.kecheng.ui.widget.linearlistview.LinearListView;

public class BBSVoteLinearListView extends LinearListView implements BBSVoteBroadcastHelper.BBSVoteBroadcastEventListener {

    BBSVoteBroadcastHelper broadcastHelper;

    public BBSVoteLinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created at construction; the view listens while it is attached to a window.
        broadcastHelper = new BBSVoteBroadcastHelper(context, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        broadcastHelper.register();
    }

    @Override
    public void onVoteSubmitted(BBSVoteOptions options) {
        // Other adapter types are ignored; options are matched by id, and only the first match is
        // updated.
        if (this.adapter instanceof BBSVoteAdapter) {
            BBSVoteAdapter adapter = (BBSVoteAdapter) this.adapter;
            boolean dataSetChanged = false;
            for (int i = 0; i < adapter.getCount(); i++) {
                BBSVoteOptions switchOption = (BBSVoteOptions) adapter.getItem(i);
                if (options.id == switchOption.id) {
                    switchOption.is_voted = true;
                    switchOption.user_count = options.user_count;
                    dataSetChanged = true;
                    break;
                }
            }
            // Flags are set on all items before notifyDataSetChanged, so the rebind that follows
            // animates every bar, not just the voted one.
            if (dataSetChanged) {
                adapter.setNeedPlayAnimation(true);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        broadcastHelper.unregister();
        super.onDetachedFromWindow();
    }
}

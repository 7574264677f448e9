/*
 * Passes in-process vote broadcasts to a listener. A LocalBroadcastManager receiver filtered on
 * the normal-vote action reads the BBSVoteOptions extra and hands it to onVoteSubmitted. register
 * and unregister act on the one receiver instance that each helper owns, so they must be paired on
 * the same helper.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import fm.jihua.kecheng.rest.entities.bbs.BBSVoteOptions;

public class BBSVoteBroadcastHelper {

    BBSVoteBroadcastEventListener listener;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is cast without a type check, so the sender must put a serializable
            // BBSVoteOptions under this key.
            if (intent.getAction().equals("INTENT_ACTION_BBS_POST_NORMAL_VOTE")) {
                BBSVoteOptions options = (BBSVoteOptions) intent.getSerializableExtra("bbs_vote_option");
                listener.onVoteSubmitted(options);
            }
        }
    };

    private Context context;

    public BBSVoteBroadcastHelper(Context context, BBSVoteBroadcastEventListener livsenter) {
        this.context = context;
        this.listener = livsenter;
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("INTENT_ACTION_BBS_POST_NORMAL_VOTE");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public interface BBSVoteBroadcastEventListener {
        public void onVoteSubmitted(BBSVoteOptions options);
    }
}

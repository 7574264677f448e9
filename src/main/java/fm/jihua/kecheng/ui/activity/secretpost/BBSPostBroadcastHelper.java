/*
 * Relays changes to bulletin-board posts between screens over the app-local broadcast bus. The
 * static send methods each pack one kind of change into an Intent under its own action string: a
 * post id with a comment count, a serialized post with a modify type, or a post alone. An instance
 * registers one receiver for those same three actions and unpacks each Intent into the matching
 * listener callback. register must run before any broadcast can reach the listener, and unregister
 * stops delivery; action strings and extra keys must stay identical on both sides.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import fm.jihua.kecheng.rest.entities.bbs.SecretPost;

public class BBSPostBroadcastHelper {
    private Context context;
    BBSPostBroadcastEventListener listener;

    /**
     * Kept as one field instance so that unregister removes exactly the receiver object that
     * register added.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("intent_action_bbs_post_comment_count_change")) {
                String post_id = intent.getStringExtra("post_id");
                // Broadcasts with a missing or empty id are dropped, so the listener never sees an
                // empty id; a missing count arrives as 0.
                if (TextUtils.isEmpty(post_id)) return;
                int commentsCount = intent.getIntExtra("comments_count", 0);
                listener.onCommentCountChanged(post_id, commentsCount);
            } else if ("intent_action_bbs_post_changed".equals(intent.getAction())) {
                SecretPost post = (SecretPost) intent.getSerializableExtra("intent_post_item");
                if (post == null) return;
                // The listener gets -1 when the sender supplied no modify type.
                int modifyType = intent.getIntExtra("intent_modify_type", -1);
                listener.onPostChanged(post, modifyType);
            } else if ("intent_action_bbs_post_priority_changed".equals(intent.getAction())) {
                SecretPost post = (SecretPost) intent.getSerializableExtra("intent_post_item");
                if (post == null) return;
                listener.onPriorityChanged(post);
            }
        }
    };

    public BBSPostBroadcastHelper(Context context, BBSPostBroadcastEventListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void register() {
        // Each action here must match the strings in onReceive and in the send methods; an action
        // left out of this filter is never delivered to the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_action_bbs_post_comment_count_change");
        filter.addAction("intent_action_bbs_post_changed");
        filter.addAction("intent_action_bbs_post_priority_changed");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static void sendCommentCountChange(Context context, String itemId, int commentsCount) {
        Intent intent = new Intent();
        intent.setAction("intent_action_bbs_post_comment_count_change");
        // These two keys are the ones onReceive reads back for this action.
        intent.putExtra("post_id", itemId);
        intent.putExtra("comments_count", commentsCount);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendPostChanged(Context context, SecretPost post, int modifyType) {
        Intent intent = new Intent();
        intent.setAction("intent_action_bbs_post_changed");
        // Read back on the receiving side with getSerializableExtra and cast to SecretPost.
        intent.putExtra("intent_post_item", post);
        intent.putExtra("intent_modify_type", modifyType);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendPriorityChanged(Context context, SecretPost post) {
        Intent intent = new Intent();
        intent.setAction("intent_action_bbs_post_priority_changed");
        intent.putExtra("intent_post_item", post);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public interface BBSPostBroadcastEventListener {
        void onCommentCountChanged(String itemId, int commentsCount);

        void onPostChanged(SecretPost post, int modifyType);

        void onPriorityChanged(SecretPost post);
    }
}

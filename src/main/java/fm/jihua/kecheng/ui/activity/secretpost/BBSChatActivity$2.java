package fm.jihua.kecheng.ui.activity.secretpost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fm.jihua.chat.service.Message;

/**
 * Puts a pushed message at the top of the list and cancels its notification. The key is rebuilt
 * from the address part before "@", e.g. "123@x" gives post id "123".
 */
class BBSChatActivity$2 extends BroadcastReceiver {
    final BBSChatActivity activity;

    BBSChatActivity$2(BBSChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("new_bbs_message")) {
            Message message = (Message) intent.getParcelableExtra("key_new_bbs_message");
            this.activity.messages.add(0, message);
            this.activity.adapter.notifyDataSetChanged();
            String postId = message.getAddress().split("@")[0];
            this.activity.notificationManager.cancel(Message.toAddress(postId).hashCode());
        }
    }
}

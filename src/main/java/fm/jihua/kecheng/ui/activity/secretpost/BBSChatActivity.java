/*
 * Shows the user's board messages of types post and post_notification, newest first, read from the
 * app database in pages of 20. onPostCreate loads the latest messages, or a first page, cancels
 * their notifications and marks them read. The adapter's load button calls loadMoreMessages to
 * append older pages, and a local broadcast receiver prepends new messages while the activity is
 * alive. Tapping a post message opens a choice dialog leading to a comment screen or a reply
 * route; a notification message opens its redirect URL. Finishing marks both types read and clears
 * the board remind mark.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import fm.jihua.chat.service.Message;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.rest.entities.bbs.BbsPush;
import fm.jihua.kecheng.rest.entities.bbs.PostNotification;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.campus.CampusUriHelper;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.helper.DialogHelper;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.ui.view.BiasHintView;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
public class BBSChatActivity extends BaseActivity {

    // Bound by ButterKnife.inject in onCreate and null before that call.
    ListView listView;
    BBSMessageListAdapter adapter;
    // The one list the adapter displays. loadMoreMessages appends to it, the receiver inserts at
    // index 0, and its size is the offset for the next page.
    final List<Message> messages = new ArrayList<Message>();

    // Notifications are cancelled by an id equal to a message address's hashCode.
    NotificationManager notificationManager;

    // Passed to every database query so that only these two types are listed. The same two strings
    // are marked read in onPostCreate and initActionBar.
    public static final String[] messageTypes = new String[]{"post", "post_notification"};

    private BiasHintView hintView;

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SwipeBackHelper sets the content view, so it must run before ButterKnife.inject looks up
        // the list by id.
        SwipeBackHelper.createSwipeBack(this, R.layout.activity_bbs_message, 1);
        ButterKnife.inject(this);
        
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        adapter = new BBSMessageListAdapter(this);
        // The adapter receives this same list instance, so later changes to messages need only
        // notifyDataSetChanged.
        adapter.setMessages(messages);
        adapter.setOnMessageIconClick(new MessageIconClickListener(this));

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        hintView = new BiasHintView(this);
        hintView.setText(R.string.no_bbs_message_hint);
        hintView.setImage(R.drawable.ic_xiaoxi);
        hintView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        // The hint starts hidden. It is then added to the list's parent and set as the empty view,
        // so the list shows it whenever the adapter has no items.
        hintView.setVisibility(View.GONE);

        ((ViewGroup)listView.getParent()).addView(hintView);
        listView.setEmptyView(hintView);

        // Pairs with unregisterReceiver in onDestroy.
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Runs on every finish, so both message types are marked read and the remind mark is
        // cleared whenever the screen is left.
        initActionBar();
        super.finish();
    }

    // Writes read flags for both message types to the writable database, then clears the
    // CAMPUS_BOXES_BBS_MESSAGES remind mark; it is called from onPostCreate and from finish.
    private void initActionBar() {
        App app = App.getInstance();
        app.getDatabaseHelper().markMessagesRead(app.getDatabaseHelper().getWritableDatabase(), "post");
        app.getDatabaseHelper().markMessagesRead(app.getDatabaseHelper().getWritableDatabase(), "post_notification");

        RemindMarkManager.getInstance().clearMark(RemindMarkManager.Category.CAMPUS_BOXES_BBS_MESSAGES);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        final App app = App.getInstance();
        app.getDatabaseHelper().prepareMessages(app.getDatabaseHelper().getWritableDatabase());

        List<Message> latestMessages = app.getDatabaseHelper()
                .queryLatestMessages(app.getDatabaseHelper().getWritableDatabase(), messageTypes, 1);

        final int loadAmount = 20;
        // A probe query that fetches up to 20 messages after the latest ones, only to learn
        // whether older messages exist; its results are never added to messages. Example: 3 latest
        // messages and an empty probe hide the load footer at once.
        List<Message> nextPageMessages = app.getDatabaseHelper()
                .queryMessagePage(app.getDatabaseHelper().getWritableDatabase(), loadAmount, latestMessages.size(), messageTypes);

        if (nextPageMessages.size() == 0) {
            adapter.setLoadingStatus((BBSMessageListAdapter.LoadingStatus)null);
        }

        messages.clear();
        // When latest messages exist, only those are shown and their notifications cancelled.
        // Otherwise loadMoreMessages loads the first page from offset 0 and also sets the footer.
        if (latestMessages.size() > 0) {
            for (Message message : latestMessages) {
                notificationManager.cancel(message.getAddress().hashCode());
            }
            messages.addAll(latestMessages);
            adapter.notifyDataSetChanged();

            app.getDatabaseHelper().markMessagesRead(app.getDatabaseHelper().getWritableDatabase(), "post");
            app.getDatabaseHelper().markMessagesRead(app.getDatabaseHelper().getWritableDatabase(), "post_notification");
        } else {
            loadMoreMessages();
        }

        initActionBar();
    }

    // The offset is the current list size, so each call reads the next older page. The footer
    // stays only when a full page comes back: 20 rows sets show_load_more, while 7 rows or an
    // empty page pass null and hide it.
    final void loadMoreMessages() {
        int offset = messages.size();

        App app = App.getInstance();

        final int loadAmount = 20;
        List<Message> nextPageMessages = app.getDatabaseHelper()
                .queryMessagePage(app.getDatabaseHelper().getWritableDatabase(), loadAmount, offset, messageTypes);
        messages.addAll(nextPageMessages);

        AppLogger.logInfo("message data offset: " + offset);
        // Each id in the logged list is preceded by ", ", so the list starts with a separator.
        StringBuilder sb = new StringBuilder();
        for (Message message : nextPageMessages) {
            sb.append(", ");
            sb.append(message.getId());
        }
        AppLogger.logInfo("message data id: " + sb.toString());

        if (nextPageMessages.size() < loadAmount) {
            adapter.setLoadingStatus((BBSMessageListAdapter.LoadingStatus)null);
        } else {
            adapter.setLoadingStatus(BBSMessageListAdapter.LoadingStatus.show_load_more);
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Only this action is registered, and the receiver checks it again.
        intentFilter.addAction("new_bbs_message");
        LocalBroadcastManager.getInstance(this).registerReceiver(newMessageReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newMessageReceiver);
    }

    // Created with the field, before onCreate runs, so registerReceiver always has an instance to
    // register.
    private final BroadcastReceiver newMessageReceiver = new NewMessageReceiver(this);

    private final AdapterView.OnItemClickListener itemClickListener = new MessageItemClickListener(this);

    void openComment(BbsPush push) {
        Intent intent = new Intent(this, BBSCreateNewCommentActivity.class);
        // The comment screen receives the push's comment and post under the keys comment and post.
        intent.putExtra("comment", push.comment);
        intent.putExtra("post", push.post);

        startActivity(intent);
    }

    // Adapter callbacks: tapping a message icon opens the comment screen for that push, and the
    // load button fetches the next page.
    static class MessageIconClickListener implements BBSMessageListAdapter.OnMessageIconClick {
        final BBSChatActivity activity;

        MessageIconClickListener(BBSChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onIconClick(BbsPush push) {
            this.activity.openComment(push);
        }

        @Override
        public void onLoadClick() {
            this.activity.loadMoreMessages();
        }
    }

    static class NewMessageReceiver extends BroadcastReceiver {
        final BBSChatActivity activity;

        NewMessageReceiver(BBSChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("new_bbs_message")) {
                Message message = (Message) intent.getParcelableExtra("key_new_bbs_message");
                // The new message goes to index 0, so the newest appears on top, and the offset
                // for loadMoreMessages grows by one.
                this.activity.messages.add(0, message);
                this.activity.adapter.notifyDataSetChanged();
                // Example: the address "123@host" splits to "123", and the cancelled notification
                // is the one keyed by Message.toAddress("123").hashCode(). An address without "@"
                // gives the whole string as postId.
                String postId = message.getAddress().split("@")[0];
                this.activity.notificationManager.cancel(Message.toAddress(postId).hashCode());
            }
        }
    }

    static class MessageItemClickListener implements AdapterView.OnItemClickListener {
        final BBSChatActivity activity;

        MessageItemClickListener(BBSChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // An item that is null or not a Message is ignored.
            Object itemData = parent.getAdapter().getItem(position);
            if (itemData != null) {
                if (itemData instanceof Message) {
                    Message message = (Message) itemData;
                    if (message.getType().equals("post")) {
                        // The body is JSON parsed into BbsPush. The dialog's options come from a
                        // string-array resource, and the chosen index goes to
                        // PostChoiceClickListener.
                        BbsPush push = GsonUtils.getInstance().fromJson(message.getBody(), BbsPush.class);
                        DialogHelper.showChoiceDialog(this.activity, this.activity.getResources().getStringArray(2131558404), new PostChoiceClickListener(this, push));
                    } else if (message.getType().equals("post_notification")) {
                        PostNotification pn = GsonUtils.getInstance().fromJson(message.getBody(), PostNotification.class);
                        // A null or empty redirect_url makes the tap do nothing.
                        if (!TextUtils.isEmpty(pn.redirect_url)) {
                            CampusUriHelper.openUri(this.activity, pn.redirect_url, pn.redirect_url);
                        }
                    }
                }
            }
        }

        static class PostChoiceClickListener implements DialogInterface.OnClickListener {
            final BbsPush push;
            final MessageItemClickListener listener;

            PostChoiceClickListener(MessageItemClickListener listener, BbsPush push) {
                this.listener = listener;
                this.push = push;
            }

            /**
             * Index 0 opens the comment screen, and index 1 picks a mode for openPostComment. Any
             * other index, or a null push, does nothing.
             */
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int namedMode = 2;
                if (this.push != null) {
                    int to;
                    switch (which) {
                        case 0:
                            this.listener.activity.openComment(this.push);
                            return;
                        case 1:
                            // No comment or no reply gives mode 0. If the post has no user or the
                            // current user is not its author, or if the reply's user is the
                            // current user, the mode is 1 for an anonymous reply and 2 otherwise.
                            // An author looking at someone else's reply gets 0. Example: the
                            // current user is the author and the reply is from another user, so to
                            // is 0.
                            if (this.push.comment == null || this.push.comment.reply == null) {
                                to = 0;
                            } else if (this.push.post.user == null || !MySelf.isMySelf(this.push.post.user.id)) {
                                to = this.push.comment.reply.anonymous ? 1 : namedMode;
                            } else if (this.push.comment.reply.user != null && !CommonUtils.isEmpty(this.push.comment.reply.user.id) && MySelf.isMySelf(this.push.comment.reply.user.id)) {
                                to = this.push.comment.reply.anonymous ? 1 : namedMode;
                            } else {
                                to = 0;
                            }
                            // This branch reads push.post.id, so push.post must be non-null here.
                            // It is passed along with the fixed flags false and true and the value
                            // -1.
                            RouteHelper.openPostComment(this.listener.activity, this.push.post, this.push.post.id, false, true, to, -1);
                            return;
                        default:
                            return;
                    }
                }
            }
        }
    }
}

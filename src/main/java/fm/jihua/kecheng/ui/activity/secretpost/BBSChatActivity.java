package fm.jihua.kecheng.ui.activity.secretpost;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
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
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.ui.view.BiasHintView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
public class BBSChatActivity extends BaseActivity {

    ListView listView;
    BBSMessageListAdapter adapter;
    // Its size is the offset from which loadMoreMessages reads the next page.
    final List<Message> messages = new ArrayList<Message>();

    NotificationManager notificationManager;

    // Both types are queried and marked read together, and the item click handler branches on the
    // same two strings.
    public static final String[] messageTypes = new String[]{"post", "post_notification"};

    private BiasHintView hintView;

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, R.layout.activity_bbs_message, 1);
        ButterKnife.inject(this);
        
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        adapter = new BBSMessageListAdapter(this);
        adapter.setMessages(messages);
        adapter.setOnMessageIconClick(new BBSChatActivity$1(this));

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        hintView = new BiasHintView(this);
        hintView.setText(R.string.no_bbs_message_hint);
        hintView.setImage(R.drawable.ic_xiaoxi);
        hintView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        hintView.setVisibility(View.GONE);

        ((ViewGroup)listView.getParent()).addView(hintView);
        listView.setEmptyView(hintView);

        // Paired with the unregister in onDestroy, so pushes are received for the whole life of
        // the activity.
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Leaving marks both types read and clears the reminder mark.
        initActionBar();
        super.finish();
    }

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
        // This page only tells whether anything follows the latest messages. Its rows are never
        // shown; when it is empty, the loading row is removed.
        List<Message> nextPageMessages = app.getDatabaseHelper()
                .queryMessagePage(app.getDatabaseHelper().getWritableDatabase(), loadAmount, latestMessages.size(), messageTypes);

        if (nextPageMessages.size() == 0) {
            adapter.setLoadingStatus((BBSMessageListAdapter.LoadingStatus)null);
        }

        messages.clear();
        // Each shown message's notification is cancelled by the hash of its address.
        if (latestMessages.size() > 0) {
            for (Message message : latestMessages) {
                notificationManager.cancel(message.getAddress().hashCode());
            }
            messages.addAll(latestMessages);
            adapter.notifyDataSetChanged();

            app.getDatabaseHelper().markMessagesRead(app.getDatabaseHelper().getWritableDatabase(), "post");
            app.getDatabaseHelper().markMessagesRead(app.getDatabaseHelper().getWritableDatabase(), "post_notification");
        } else {
            // With no latest messages, the first page is loaded from offset 0, since messages was
            // just cleared.
            loadMoreMessages();
        }

        initActionBar();
    }

    // Appends the next page at offset messages.size(). A short page, fewer than 20, removes the
    // load-more row; exactly 20 keeps it, so a final full page costs one more empty load.
    final void loadMoreMessages() {
        int offset = messages.size();

        App app = App.getInstance();

        final int loadAmount = 20;
        List<Message> nextPageMessages = app.getDatabaseHelper()
                .queryMessagePage(app.getDatabaseHelper().getWritableDatabase(), loadAmount, offset, messageTypes);
        messages.addAll(nextPageMessages);

        AppLogger.logInfo("message data offset: " + offset);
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
        intentFilter.addAction("new_bbs_message");
        LocalBroadcastManager.getInstance(this).registerReceiver(newMessageReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newMessageReceiver);
    }

    private final BroadcastReceiver newMessageReceiver = new BBSChatActivity$2(this);

    private final AdapterView.OnItemClickListener itemClickListener = new BBSChatActivity$3(this);

    void openComment(BbsPush push) {
        Intent intent = new Intent(this, BBSCreateNewCommentActivity.class);
        intent.putExtra("comment", push.comment);
        intent.putExtra("post", push.post);

        startActivity(intent);
    }
}

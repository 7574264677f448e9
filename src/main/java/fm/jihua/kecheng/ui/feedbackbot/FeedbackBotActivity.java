/*
 * Chat screen where the user messages a feedback bot: typed text, shortcut titles, intent extras
 * and picked gallery images all go to a FeedbackBotDataSource, which calls back to refresh the
 * list, load history and toggle a typing indicator. onCreate wires the adapter to the data
 * source's messages, loads recent messages and admin replies, and may send a message at once from
 * intent extras. A system connectivity receiver, registered in onCreate and removed in onDestroy,
 * keeps the title and send button in step with network state. Outgoing text passes through
 * dispatchMessage, which drops a same-text repeat within one second.
 */
package fm.jihua.kecheng.ui.feedbackbot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.adapter.feedback.FeedbackBotMessagesAdapter;
import fm.jihua.kecheng.ui.adapter.feedback.FeedbackBotMessagesAdapterCallback;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.ui.view.feedbackbot.FeedbackMessagesListView;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.CoursesUtils;
import fm.jihua.kecheng.utils.FeedbackBotDataSource;
import fm.jihua.kecheng.utils.FeedbackBotDataSourceCallback;
import fm.jihua.kecheng.utils.UserUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * FeedbackBot 对话界面
 * 处理并发送用户消息
 */

public class FeedbackBotActivity extends BaseActivity implements FeedbackBotMessagesAdapterCallback, FeedbackBotDataSourceCallback {

    @BindView(R.id.message_list_view)
    FeedbackMessagesListView mMessagesListView;
    @BindView(R.id.input_text)
    EditText mInputText;
    @BindView(R.id.send_message_button)
    Button mSendMessageButton;
    @BindView(R.id.send_image_button)
    ImageButton mSendImageButton;
    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;
    /**
     * Intent extra key whose non-empty value is sent as a message when the screen opens, just as a
     * shortcut button click would send it.
     */
    public static String SHORT_TEXT_EXTRA = "short_text";

    /**
     * Time and text of the last message dispatchMessage actually sent, used to drop a same-text
     * resend within one second.
     */
    private Date lastSendTime;
    private String lastMessage;
    private FeedbackBotDataSource dataSource;
    // 适配器
    private FeedbackBotMessagesAdapter adapter;
    private String userId;
    private String botId;
    private Handler handler;
    private Runnable typingAnimationRunnable;
    private int typingFrame;
    /**
     * Boxed flag for whether the typing indicator is pending or shown; onCreate sets it to false
     * before creating the data source, so setLoading can unbox it.
     */
    private Boolean typing;
    /**
     * Milliseconds between typing animation frames.
     */
    private int typingInterval = 400;
    private Runnable typingIndicatorStarter;
    /**
     * Tags the gallery pick request so onActivityResult handles only its own result.
     */
    private final int imageRequestCode = 100;

    /**
     * Refreshes the title and send button whenever the system reports a connectivity change.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                updateTitle();
            }
        }
    };

    @Override
    public void onMessagesChanged() {
        adapter.notifyDataSetChanged();
        // Scrolls after 200 ms instead of at once, giving the list time to take in the new data
        // before jumping to the last row.
        mMessagesListView.postDelayed(new Runnable() {
            public void run() {
                mMessagesListView.scrollToBottom();
            }
        }, 200);
    }

    @Override
    public void onHistoryLoaded() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setLoading(boolean fetching) {
        // Below Lollipop the indicator is never shown and the typing flag is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (fetching) {
            // The indicator appears only if fetching lasts over 500 ms; a stop within that time
            // removes the pending starter, so short fetches show nothing. Skipping when already
            // typing avoids queuing a second starter and a second footer.
            if (!typing) {
                handler.postDelayed(typingIndicatorStarter, 500);
            }
        } else {
            handler.removeCallbacks(typingIndicatorStarter);
            handler.removeCallbacks(typingAnimationRunnable);
            // Looks the footer up by id because the starter inflates a new view each time and
            // keeps no field for it.
            View footerView = mMessagesListView.findViewById(R.id.message_footer_view);
            if (footerView != null) {
                mMessagesListView.removeFooterView(footerView);
            }
        }
        typing = fetching;
    }

    //==========================================================================================================================================================
    // activity 生命周期方法

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        initTypingIndicator();

        // 设置布局
        setContentView(R.layout.feedback_bot_messages_activity);
        ButterKnife.bind(this);

        //所属用户&机器人
        if (UserUtil.getInstance().getUser() != null) {
            // A logged-in user gets fixed user and bot ids; otherwise both are empty strings and
            // are passed on as such.
            userId = "YOUR_FEEDBACK_USER_ID";
            botId = "neth";
        } else {
            userId = "";
            botId = "";
        }
        typing = false;
        dataSource = new FeedbackBotDataSource(getApplicationContext(), this, userId, botId, this);
        adapter = new FeedbackBotMessagesAdapter(this, R.layout.feedback_message_basic, dataSource.getMessages(), userId, this);
        mMessagesListView.setAdapter(adapter);
        mSendMessageButton.setOnClickListener(new ClickSendButton());
        mSendImageButton.setOnClickListener(new ClickSendImageButton());
        // Loading runs only after the adapter is set, since the data source callbacks call
        // notifyDataSetChanged on it.
        dataSource.loadRecentMessages();
        dataSource.fetchAdminReplies();
        CoursesUtils.getInstance().getAllCourses().size();
        String autoSendMsg = getIntent().getStringExtra("auto_send_message");
        // A message from this extra and one from SHORT_TEXT_EXTRA with the same text are sent
        // once, because the second falls inside dispatchMessage's one-second window.
        if (autoSendMsg != null && autoSendMsg.length() > 0) {
            dispatchMessage(autoSendMsg, userId, botId);
        }
        this.registerConnectivityReceiver();
        this.updateTitle();

        mInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled whenever the input has any characters, even only spaces;
                // ClickSendButton then trims and ignores a blank message.
                if (TextUtils.isEmpty(mInputText.getText().toString())) {
                    mSendMessageButton.setEnabled(false);
                } else {
                    mSendMessageButton.setEnabled(true);
                }
            }
        });
        // Starts disabled with an empty input, overriding the enabling that updateTitle did just
        // above when online.
        mSendMessageButton.setEnabled(false);

        if (getIntent() != null) {
            String shortText = getIntent().getStringExtra(SHORT_TEXT_EXTRA);
            if (!TextUtils.isEmpty(shortText))
                onButtonClicked(shortText);
        }
        setToolBarDefaultBack(mToolbar);
        mToolbar.setTitleText("格子小助手");
    }

    private void initTypingIndicator() {
        // Builds, but does not post, the runnable that setLoading schedules; each run inflates a
        // fresh footer and starts its own animation loop.
        this.typingIndicatorStarter = new Runnable() {
            public void run() {
                final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View messageIndicatorView = inflater.inflate(R.layout.feedback_bot_typing_indicator, null, false);
                mMessagesListView.addFooterView(messageIndicatorView);
                typingFrame = 0;
                typingAnimationRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TextView typingIndicatorIcon = (TextView) messageIndicatorView.findViewById(R.id.typing_indicator);
                            // Cycles through four frames by typingFrame modulo 4: frame 0 shows no
                            // dots, frames 1 to 3 add one dot each, and frame 4 wraps back to
                            // none.
                            if (typingFrame % 4 == 0) {
                                typingIndicatorIcon.setText("正在输入");
                            } else if (typingFrame % 4 == 1) {
                                typingIndicatorIcon.setText("正在输入.");
                            } else if (typingFrame % 4 == 2) {
                                typingIndicatorIcon.setText("正在输入..");
                            } else {
                                typingIndicatorIcon.setText("正在输入...");
                            }
                            typingFrame++;
                        } finally {
                            // Reposting in finally keeps the loop going even if updating the text
                            // throws; only removeCallbacks in setLoading stops it.
                            handler.postDelayed(typingAnimationRunnable, typingInterval);
                        }
                    }
                };

                // Draws the first frame at once, which then schedules the rest every
                // typingInterval ms.
                typingAnimationRunnable.run();
                mMessagesListView.scrollToBottom();
            }
        };
    }

    private void addShortcutButtons() {
        // layout inflater
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout buttonList = (LinearLayout) this.findViewById(R.id.shortcut_buttons_list);
        ArrayList<String> shortcutButtons = this.dataSource.getShortCutButtons();
        // Inflates one button per shortcut title, each sending its own label when clicked.
        if (shortcutButtons.size() > 0) {
            for (int ii = 0; ii < shortcutButtons.size(); ii++) {
                Button button = (Button) inflater.inflate(R.layout.feedback_short_button, buttonList, false);
                button.setText(shortcutButtons.get(ii));
                buttonList.addView(button);
                button.setOnClickListener(new ClickShortCutButton());
            }
        }
    }

    @Override
    public void onButtonClicked(String title) {
        dispatchMessage(title, this.userId, this.botId);
    }

    @Override
    public void onLinkClicked(String title) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The link text is used as the URI unchanged, and a viewing activity is started for it.
        intent.setData(Uri.parse(title));
        startActivity(intent);
    }

    @Override
    public void onResendMessage(final long index) {
        // 重发消息
        new AlertDialog.Builder(this).setTitle("").setMessage("是否重发消息")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dataSource.resendMessage(index);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onRegetMessage(final long messageId) {
        dataSource.resendFromDb(messageId);
    }

    @Override
    public void onImageClicked(String title, ImageView imageView) {
        Bubble.showShort("click_image");
    }

    @Override
    public void showToast(String text) {
        Bubble.showShort(text);
    }

    private void dispatchMessage(final String text, final String userId, final String botId) {
        // Drops a message only when all three hold: an earlier send exists, it was under 1000 ms
        // ago, and the text matches. For example, "hi" at 0 ms is sent, "hi" at 600 ms is dropped,
        // and "hi" at 1200 ms is sent, since a dropped message does not reset the timer.
        if (lastSendTime != null && (System.currentTimeMillis() - lastSendTime.getTime() < 1000) && this.lastMessage != null) {
            if (this.lastMessage.equals(text)) {
                return;
            }
        }
        lastSendTime = new Date();
        this.lastMessage = text;

        dataSource.sendText(text, userId, botId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 如果不为null,则发送图片
        if ((requestCode == imageRequestCode) && (resultCode == -1) && (data != null)) {
            Uri image = data.getData();
            // Asks the content resolver for the image's file-system path column, since sendImage
            // is given a path rather than the URI.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(image, filePathColumn, null, null, null);
            if (cursor == null) {
                return;
            }
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // Yields null when the cursor is empty or lacks the column, and the image is then not
            // sent.
            String filePath = (cursor.moveToFirst() && columnIndex >= 0) ? cursor.getString(columnIndex) : null;
            cursor.close();
            if (filePath == null) {
                return;
            }
            this.dataSource.sendImage(filePath, "image");
        }

    }

    @Override
    public void onLoadMoreRequested() {
        dataSource.loadEarlierMessages();
    }

    //==========================================================================================================================================================
    // 监听器

    /**
     * 点击发送按钮
     */
    protected class ClickSendButton implements View.OnClickListener {
        public void onClick(View view) {
            String message = mInputText.getText().toString();
            // Removes whitespace at the ends only, so "a b" is sent as "a b".
            message = message.trim();
            // Input of only spaces trims to empty, so nothing is sent and the text box keeps its
            // content.
            if (message.length() > 0) {
                dispatchMessage(message, userId, botId);
                mInputText.setText("");
            }
        }
    }

    /**
     * 点击选择图片
     */
    protected class ClickSendImageButton implements View.OnClickListener {
        public void onClick(View view) {
            // 启动图片选择视图
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, imageRequestCode);
        }
    }

    protected class ClickShortCutButton implements View.OnClickListener {
        public void onClick(View view) {
            Button button = (Button) view;
            // The button's own label is the message text.
            onButtonClicked(button.getText().toString());
        }
    }


    //==========================================================================================================================================================

    private void updateTitle() {
        boolean isConnected = CommonUtils.isNetworkAvailable(this);
        String title = "格子小助手";
        // Looks the button up again by id; it is the same view as mSendMessageButton.
        Button sendMessageButton = (Button) findViewById(R.id.send_message_button);
        // Offline, the title gets a not-connected suffix and sending is disabled until the next
        // connectivity broadcast or text change enables it again.
        if (isConnected) {
            setTitle(title);
            sendMessageButton.setEnabled(true);
        } else {
            setTitle(title + "(未连接)");
            sendMessageButton.setEnabled(false);
        }
    }

    private void registerConnectivityReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // 网络变化是系统广播，本地广播收不到
        registerReceiver(connectivityReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must pair with the registration in onCreate, or the registered receiver outlives the
        // activity.
        unregisterReceiver(connectivityReceiver);
    }
}

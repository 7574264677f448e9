/*
 * Runs a chat screen where the user trades text and image messages with a feedback bot. onCreate
 * binds the views and builds a FeedbackBotDataSource whose message list it also hands to a
 * FeedbackBotMessagesAdapter. It then asks the source for shortcut buttons, recent messages and
 * admin replies. The source calls back here to refresh the list, show toasts or toggle an animated
 * typing footer, and the adapter reports taps on buttons, links, images and failed messages. Every
 * outgoing text passes through sendMessageThrottled, and a local broadcast keeps the title and the
 * send button in step with the network state.
 */
package fm.jihua.kecheng.ui.activity.feedbackbot;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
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
import android.widget.Toast;

import butterknife.ButterKnife;

import fm.jihua.common.utils.NetCheck;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.CoursesUtils;
import fm.jihua.kecheng.utils.FeedbackBotDataSource;
import fm.jihua.kecheng.utils.FeedbackBotDataSourceCallback;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.ui.adapter.feedback.FeedbackBotMessagesAdapter;
import fm.jihua.kecheng.ui.adapter.feedback.FeedbackBotMessagesAdapterCallback;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.ImagePreviewHelper;
import fm.jihua.kecheng.ui.view.feedbackbot.FeedbackMessagesListView;
import fm.jihua.kecheng.utils.MonitorUtils;

import java.util.ArrayList;
import java.util.Date;

public class FeedbackBotActivity extends BaseActivity implements FeedbackBotDataSourceCallback, FeedbackBotMessagesAdapterCallback {
	FeedbackMessagesListView messagesListView;
	EditText inputText;
	Button sendMessageButton;
	ImageButton sendImageButton;
	private String userId, userName;
	private FeedbackBotMessagesAdapter messagesAdapter;
	private FeedbackBotDataSource dataSource;

	/**
	 * Request code shared by the gallery pick in ClickSendImageButton and the check in
	 * onActivityResult. Results that come back with any other code are ignored.
	 */
	private final int pickImageRequestCode = 100;

	/**
	 * Message code that makes messageHandler build the shortcut buttons; any other code is
	 * ignored.
	 */
	public static int REFRESH_MESSAGE_WHAT = 0x3356;

	/**
	 * Boxed flag read by setLoading. onCreate sets it to false before the data source exists,
	 * because unboxing a null here would throw.
	 */
	private Boolean typingIndicatorShown;
	private Handler uiHandler;
	private int typingDotIndex;
	private Runnable showTypingRunnable;
	private Runnable animateTypingRunnable;
	/**
	 * Delay between typing frames; four frames at 400 ms make one 1.6 second cycle of dots.
	 */
	private int typingIntervalMillis = 400;
	private Handler messageHandler;

	// Refreshes the list and scrolls to the newest message
	@Override
	public void onMessagesChanged() {
		messagesAdapter.notifyDataSetChanged();

		// The scroll is posted on the list view 200 ms later rather than run straight after
		// notifyDataSetChanged.
		int delayMilliseconds = 200;
		this.messagesListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				FeedbackBotActivity.this.messagesListView.scrollToBottom();
			}
		}, delayMilliseconds);
	}

	// Refreshes the list view
	@Override
	public void onHistoryLoaded() {
		messagesAdapter.notifyDataSetChanged();
	}

	// Shows or hides the typing indicator (Lollipop and above)
	@Override
	public void setLoading(boolean isLoading) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (isLoading) {
				// The flag is set at the end of this call, before the delayed runnable runs, so a
				// second setLoading(true) within the 500 ms does not post a second footer.
				if (!typingIndicatorShown) {
					int showTypingChangeDelayMillis = 500;
					uiHandler.postDelayed(showTypingRunnable, showTypingChangeDelayMillis);
				}
			} else {
				// Removing the pending show first means a load that ends within 500 ms never shows
				// the footer. Removing the animation stops its self-reposting loop.
				uiHandler.removeCallbacks(showTypingRunnable);
				uiHandler.removeCallbacks(animateTypingRunnable);
				// If no view with this id is in the list, the list is left as it is.
				View typeView = messagesListView.findViewById(R.id.message_footer_view);
				if (typeView != null) {
					messagesListView.removeFooterView(typeView);
				}
			}
			typingIndicatorShown = isLoading;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created here, before the typing runnables are built, so that they post back to this
		// activity's thread.
		uiHandler = new Handler();
		initTypingRunnable();
		setContentView(R.layout.feedback_bot_messages_activity);
		// The views exist only after setContentView, so injection has to follow it; it fills the
		// four view fields used below.
		ButterKnife.inject(this);

		// Without a signed-in user, the id and name sent with every message are empty strings.
		if (MySelf.getNullable() != null) {
			userId = MySelf.getNullable().id;
			userName = MySelf.getNullable().name;
		} else {
			userId = "";
			userName = "";
		}

		// Passed to fetchShortCutButtons below. Only REFRESH_MESSAGE_WHAT triggers
		// showShortcutButtons, which reads the buttons the data source holds at that moment.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == REFRESH_MESSAGE_WHAT) {
					showShortcutButtons();
				}
			}
		};

		typingIndicatorShown = false;

		// The adapter gets the data source's own message list, so notifyDataSetChanged in
		// onMessagesChanged and onHistoryLoaded shows whatever the source has changed.
		dataSource = new FeedbackBotDataSource(getApplicationContext(), this, userId, userName, this);
		messagesAdapter = new FeedbackBotMessagesAdapter(this, R.layout.feedback_message_basic, dataSource.getMessages(), userId, this);
		messagesListView.setAdapter(messagesAdapter);

		sendMessageButton.setOnClickListener(new ClickSendButton());
		sendImageButton.setOnClickListener(new ClickSendImageButton());

		dataSource.fetchShortCutButtons(messageHandler);
		dataSource.loadRecentMessages();
		dataSource.fetchAdminReplies();

		MonitorUtils.getInstance().reportEvent("feedback_bot_android", "1");
		if (CoursesUtils.getInstance().getCourses().size() > 0) {
			MonitorUtils.getInstance().reportEvent("feedback_bot_has_course_android", "1");
		}

		// An optional auto_send_message extra is sent as soon as the screen opens, through the
		// same throttle as typed text.
		String autoSendMessage = getIntent().getStringExtra("auto_send_message");
		if (autoSendMessage != null && autoSendMessage.length() > 0) {
			sendMessageThrottled(autoSendMessage, userId, userName);
		}

		// Registered here and unregistered in onDestroy. updateNetworkState then sets the first
		// title and button state without waiting for a broadcast.
		registerNetworkReceiver();
		updateNetworkState();

		RemindMarkManager.getInstance().markRead(RemindMarkManager.Category.MORE_SETTING_FEEDBACK);

		inputText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Checked after every edit, so the button is off whenever the box is empty.
				if (TextUtils.isEmpty(inputText.getText().toString())) {
					sendMessageButton.setEnabled(false);
				} else {
					sendMessageButton.setEnabled(true);
				}
			}
		});

		// updateNetworkState may have just enabled the button, so this leaves it disabled until
		// text is typed.
		sendMessageButton.setEnabled(false);
	}

	// Initialize input state indicator
	private void initTypingRunnable() {
		showTypingRunnable = new Runnable() {
			@Override
			public void run() {
				LayoutInflater inflater = (LayoutInflater) FeedbackBotActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A new footer view is inflated each time the indicator is shown.
				View view = inflater.inflate(R.layout.feedback_bot_typing_indicator, null, false);
				messagesListView.addFooterView(view);

				// Restarting at 0 makes each new indicator begin with no dots.
				typingDotIndex = 0;
				animateTypingRunnable = new Runnable() {
					@Override
					public void run() {
						try {
							TextView typingTextView = (TextView) view.findViewById(R.id.typing_indicator);
							// The index modulo 4 picks zero to three dots. Index 5 gives 5 % 4 =
							// 1, so one dot is shown, and the index keeps rising across cycles.
							if (typingDotIndex % 4 == 0) {
								typingTextView.setText("正在输入");
							} else if (typingDotIndex % 4 == 1) {
								typingTextView.setText("正在输入.");
							} else if (typingDotIndex % 4 == 2) {
								typingTextView.setText("正在输入..");
							} else {
								typingTextView.setText("正在输入...");
							}
							typingDotIndex++;
						} finally {
							// Posting in finally keeps the loop going even if setText throws. The
							// loop ends only when setLoading(false) or onDestroy removes the
							// callbacks.
							uiHandler.postDelayed(animateTypingRunnable, typingIntervalMillis);
						}
					}
				};
				// The first frame is drawn at once, and later frames follow every
				// typingIntervalMillis.
				animateTypingRunnable.run();

				messagesListView.scrollToBottom();
			}
		};
	}

	// Adds a button for each shortcut reply
	private void showShortcutButtons() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.shortcut_buttons_list);
		ArrayList<String> buttons = dataSource.getShortCutButtons();

		// Each call appends one inflated button per shortcut text to the existing layout. Every
		// button sends its own label through ClickShortCutButton.
		if (buttons.size() > 0) {
			for (int i = 0; i < buttons.size(); i++) {
				Button newButton = (Button) inflater.inflate(R.layout.feedback_short_button, linearLayout, false);
				newButton.setText(buttons.get(i));
				linearLayout.addView(newButton);
				newButton.setOnClickListener(new ClickShortCutButton());
			}
		}
	}

	// Sends a message as the current user
	@Override
	public void onButtonClicked(String text) {
		sendMessageThrottled(text, userId, userName);
	}

	// Opens a link in a message
	@Override
	public void onLinkClicked(String linkUrl) {
		Intent intent = new Intent();
		// An implicit view intent for the parsed link, so the system chooses the app that opens
		// it.
		intent.setAction("android.intent.action.VIEW");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setData(Uri.parse(linkUrl));
		startActivity(intent);
	}

	// Asks before resending a message
	@Override
	public void onResendMessage(final long messageId) {
		new AlertDialog.Builder(this)
				.setTitle("")
				.setMessage("是否重发消息")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Confirming resends the message through the data source by its id;
						// cancelling only closes the dialog.
						dataSource.resendMessage(messageId);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public void onRegetMessage(long messageId) {
		// Hands the id straight to the data source, with no confirmation dialog.
		dataSource.resendFromDb(messageId);
	}

	// Shows a preview of the image
	@Override
	public void onImageClicked(String closestPhotoUrl, ImageView v) {
		ImagePreviewHelper.showPreview(this, v, closestPhotoUrl);
	}

	// Shows the message through a short Toast
	@Override
	public void showToast(String errorMessage) {
		Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
	}

	// Used for determining frequency
	private Date lastSendTime;
	private String lastSentText;

	// Ignores the same text sent again within a second
	private void sendMessageThrottled(String text, String userId, String userName) {
		// A send goes through when there is no earlier send, when at least 1000 ms have passed, or
		// when the text differs. For example, "hi" at 0 ms is sent, "hi" at 500 ms is dropped, and
		// "ok" at 600 ms is sent.
		int throttlingPeriodMillis = 1000;
		if (lastSendTime == null || (System.currentTimeMillis() - lastSendTime.getTime() >= throttlingPeriodMillis)
				|| lastSentText == null || !lastSentText.equals(text)) {
			// Only sends that go through update the time and the text, so dropped repeats do not
			// extend the window.
			lastSendTime = new Date();
			lastSentText = text;

			dataSource.sendText(text, userId, userName);
		}
	}

	// Sends the image picked from the gallery
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs only for this screen's gallery request, a successful pick and a non-null result
		// intent.
		if (requestCode == pickImageRequestCode && resultCode == Activity.RESULT_OK && null != data) {
			Uri selectedImage = data.getData();

			// Asks the media provider for the file path column of the picked image.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			if (cursor == null) {
				return;
			}
			// A missing row or column leaves the path null, and then nothing is sent. The cursor
			// is closed either way.
			String picturePath = null;
			try {
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					if (columnIndex >= 0) {
						picturePath = cursor.getString(columnIndex);
					}
				}
			} finally {
				cursor.close();
			}
			if (picturePath == null) {
				return;
			}

			// The file path goes to the data source together with the type string "image".
			dataSource.sendImage(picturePath, "image");
		}
	}

	@Override
	public void onLoadMoreRequested() {
		dataSource.loadEarlierMessages();
	}

	// Updates the title and the send button for the network state
	private void updateNetworkState() {
		// When disconnected, the title gets a suffix and the button is disabled. When connected,
		// the plain title returns and the button is enabled, whatever the input box holds.
		boolean netConnected = NetCheck.isNetworkAvailable(getContext());
		Button sendButton = (Button) findViewById(R.id.send_message_button);
		if (netConnected) {
			setTitle("格子小助手");
			sendButton.setEnabled(true);
		} else {
			setTitle("格子小助手" + "(未连接)");
			sendButton.setEnabled(false);
		}
	}

	// Register a local broadcast for network state changes
	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("network_status_changed");
		LocalBroadcastManager.getInstance(this).registerReceiver(networkStatusReceiver, filter);
	}

	// Receives the broadcast of network state changes
	private BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("network_status_changed".equals(action)) {
				updateNetworkState();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(networkStatusReceiver);
		// Drops any pending typing footer and the self-reposting animation once the screen is
		// gone.
		uiHandler.removeCallbacksAndMessages(null);
	}

	// Sends the text of a quick reply button
	protected class ClickShortCutButton implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Button btn = (Button) view;
			// The button's own label is the message text that is sent.
			FeedbackBotActivity.this.onButtonClicked(btn.getText().toString());
			MonitorUtils.getInstance().reportEvent("feedback_bot_click_short_cut_button_android", "1");
		}
	}

	// Picks an image from the gallery
	protected class ClickSendImageButton implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Opens the system image picker; the chosen item comes back in onActivityResult under
			// pickImageRequestCode.
			Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, pickImageRequestCode);
		}
	}

	// Click the send text button
	protected class ClickSendButton implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Strips whitespace at the ends only: "a b " becomes "a b", and a blank input
			// sends nothing.
			String userInput = inputText.getText().toString().trim();
			if (userInput.length() > 0) {
				sendMessageThrottled(userInput, userId, userName);
				// The box is cleared whenever non-blank text was submitted, even if the throttle
				// then drops the send.
				inputText.setText("");
			}
		}
	}
}

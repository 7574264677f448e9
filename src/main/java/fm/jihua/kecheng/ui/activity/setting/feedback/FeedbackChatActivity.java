/*
 * Shows one feedback thread as a chat, with the original feedback text as a list header and its
 * replies paged in from the server below it. CommonDataAdapter does the requests and hands every
 * result to MyDataCallback, which updates currentPage, totalPages and the dialogues list that
 * FeedbackChatAdapter renders through loadMoreAdapter. The load-more callback always asks for page
 * currentPage + 1, so paging depends on the callback storing the server's current_page. A sent
 * message is put at the head of the list and broadcast locally. The sending flag is set from a
 * send until its reply arrives, and leaving asks for confirmation while it is set.
 */
package fm.jihua.kecheng.ui.activity.setting.feedback;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.feedback.Dialogue;
import fm.jihua.kecheng.rest.entities.feedback.Feedback;
import fm.jihua.kecheng.rest.entities.feedback.FeedbackMessageResult;
import fm.jihua.kecheng.rest.entities.feedback.SendFeedbackMessageResult;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.message.MessageTextUtils;
import fm.jihua.kecheng.ui.adapter.CommonAutoLoadMoreAdapter;
import fm.jihua.kecheng.ui.helper.KechengTimeHelper;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.ui.widget.SimpleEmojiGridContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FeedbackChatActivity extends BaseActivity implements
        TextView.OnEditorActionListener {

    /**
     * Wraps adapter and is the adapter the ListView actually uses, so every list change is
     * followed by notifyDataSetChanged on this wrapper rather than on adapter.
     */
    CommonAutoLoadMoreAdapter loadMoreAdapter;
    FeedbackChatAdapter adapter;
    private ListView listView;
    EditText inputEdit;
    Button sendButton;
    ImageButton emojiToggle;
    SimpleEmojiGridContainer emojiContainer;
    Feedback feedback;
    /**
     * Set by sendFeedbackMessage and cleared only when the send result (code 140) arrives;
     * confirmExit reads it to decide whether to ask before closing.
     */
    boolean sending;
    CommonDataAdapter dataAdapter;

    private boolean headerAdded = false;
    /**
     * The same list instance is given to FeedbackChatAdapter in setupViews; MyDataCallback mutates
     * it in place and then notifies loadMoreAdapter.
     */
    List<Dialogue> dialogues = new ArrayList<>();

    /**
     * Zero means no page has loaded yet, so the first load-more request asks for page 1; after
     * each page MyDataCallback overwrites both values from the server result.
     */
    int currentPage = 0;
    int totalPages = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SwipeBackHelper.createSwipeBack(this, R.layout.activity_feedback_chat, 1);
        // The intent must carry a Feedback under "feedback": addFeedbackHeader and every request
        // read its fields, so a missing extra fails as soon as setupViews runs.
        feedback = (Feedback) getIntent().getSerializableExtra("feedback");
        dataAdapter = new CommonDataAdapter(this, new MyDataCallback(this));

        // findViews must run first because setupViews and every listener use the view fields it
        // fills.
        findViews();
        setupViews();
    }

    private void setupViews() {

        // The header goes in before the ListView gets its adapter, which older ListView versions
        // require for addHeaderView.
        addFeedbackHeader();

        adapter = new FeedbackChatAdapter(dialogues);
        loadMoreAdapter = new CommonAutoLoadMoreAdapter(adapter, new CommonAutoLoadMoreAdapter.LoadMoreCallback() {
            @Override
            public void onLoadMore() {
                // Example: once page 1 has been stored, currentPage is 1 and this requests page 2
                // of this feedback's messages.
                dataAdapter.getFeedbackMessages(feedback.id, currentPage + 1, true);
                AppLogger.logWarn("ChatLoadMoreAdapter mCurrentPage = " + (currentPage + 1));
            }
        });

        listView.setAdapter(loadMoreAdapter);
        listView.setDivider(null);

        // Any touch on the list closes the emoji panel and the keyboard; returning false leaves
        // the touch to the ListView so scrolling still works.
        listView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                emojiContainer.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                emojiToggle.setBackgroundResource(R.drawable.button_emoji);
                return false;
            }
        });

        inputEdit.setOnEditorActionListener(this);
        inputEdit.setHint(R.string.default_input_leave_message_hint_text);
        inputEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                emojiContainer.setVisibility(View.GONE);
                emojiToggle.setBackgroundResource(R.drawable.button_emoji);
                initActionBar();
            }
        });
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    emojiContainer.setVisibility(View.GONE);
                }
            }
        });
        // The send button is enabled only while the box holds at least one character.
        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Starts disabled because no text change has fired yet for the empty box.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        emojiToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the panel: the keyboard is hidden first and the panel is shown 100 ms
                // later, so the two are not shown together.
                if (emojiContainer.getVisibility() == View.GONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                    emojiToggle.setBackgroundResource(R.drawable.button_emoji_selected);
                    emojiContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emojiContainer.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                } else {
                    // Closing the panel gives focus back to the text box and reopens the keyboard.
                    emojiContainer.setVisibility(View.GONE);
                    inputEdit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(inputEdit, 0);
                    emojiToggle.setBackgroundResource(R.drawable.button_emoji);
                }
                initActionBar();
            }
        });
        loadMoreAdapter.startLoad();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back is handled entirely here: it closes an open emoji panel, or otherwise goes through
        // confirmExit; both paths consume the event, so super only sees other keys.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (emojiContainer.getVisibility() != View.GONE) {
                emojiContainer.setVisibility(View.GONE);
                emojiToggle.setBackgroundResource(R.drawable.button_emoji);
                ret = true;
            } else {
                confirmExit();
                ret = true;
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private void findViews() {
        // The list is looked up by a raw resource id, unlike the named R.id lookups that follow.
        listView = (ListView) findViewById(2131689701);
        inputEdit = (EditText) findViewById(R.id.edit_text);
        sendButton = (Button) findViewById(R.id.button);
        emojiToggle = (ImageButton) findViewById(R.id.emoji_toggle);
        emojiContainer = (SimpleEmojiGridContainer) findViewById(R.id.emoji_container);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean ret = false;
        // The keyboard's send action on the text box sends exactly as the button does; other
        // actions are left to the system.
        if (v == inputEdit && actionId == EditorInfo.IME_ACTION_SEND) {
            sendMessage();
            ret = true;
        }
        return ret;
    }

    void initActionBar() {
        listView.postDelayed(new Runnable() {
            public void run() {
            }
        }, 250);
    }

    final void sendMessage() {
        String text = inputEdit.getText().toString();

        // Empty text is ignored. When the box's tag is "image" the text is sent unchanged and the
        // tag cleared, so it affects one send only; any other text goes through escapeBrackets
        // first.
        if (!TextUtils.isEmpty(text)) {
            if (inputEdit.getTag() != null && "image".equals(inputEdit.getTag())) {
                inputEdit.setTag(null);
            } else {
                text = MessageTextUtils.escapeBrackets(text);
            }
            sendFeedbackMessage(text);
            // The box is cleared right after the request starts, before any reply, and the
            // resulting text change disables the send button again.
            inputEdit.setText(null);
        }
    }

    private void sendFeedbackMessage(String message) {
        // The progress shown here is dismissed by the next deliver call, whichever result it
        // carries.
        UIUtil.showProgress(this);
        sending = true;
        dataAdapter.sendFeedbackMessage(feedback.id, message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The emoji panel is refreshed on every resume.
        emojiContainer.refresh();
    }

    @Override
    public void onBackPressed() {
        if (emojiContainer.getVisibility() == View.VISIBLE) {
            emojiContainer.setVisibility(View.GONE);
            emojiToggle.setBackgroundResource(R.drawable.button_emoji);
        } else {
            super.onBackPressed();
        }
    }

    private void addFeedbackHeader() {
        // The flag makes repeated calls add the header at most once.
        if (!headerAdded) {
            headerAdded = true;

            View header = LayoutInflater.from(this).inflate(R.layout.list_item_feedback_chat_header, listView, false);

            TextView titleText = (TextView) header.findViewById(R.id.title_text);
            TextView feedbackText = (TextView) header.findViewById(R.id.text);
            TextView timeText = (TextView) header.findViewById(R.id.date_text);

            titleText.setText("反馈内容：");
            feedbackText.setText(feedback.content);
            // updated_at is multiplied by 1000 to get milliseconds; the long literal keeps the
            // product out of int range, e.g. 1,500,000,000 × 1000 would overflow an int.
            timeText.setText(KechengTimeHelper.formatTime(feedback.updated_at * 1000L));

            header.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            listView.addHeaderView(header);
        }
    }

    /**
     * Confirming finishes the activity 100 ms later through a Handler on the calling thread; the
     * negative button only dismisses the dialog.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_send_message_title)
                .setMessage(R.string.dialog_send_message_content)
                .setPositiveButton(R.string.dialog_neutral_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 100);
                    }
                })
                .setNegativeButton(R.string.dialog_negative_button, null)
                .show();
    }

    /**
     * Used by back and the home button alike: with a send pending the user is asked first,
     * otherwise the activity closes at once.
     */
    protected void confirmExit() {
        if (sending) {
            showExitDialog();
        } else {
            finish();
        }
    }

    // Removes from list2 every dialogue whose id already occurs in list1.
    private void removeDuplicateDialogues(List<Dialogue> list1, List<Dialogue> list2) {
        // Keyed by the int id of each dialogue in list1; duplicate ids in list1 simply overwrite
        // one entry.
        SparseArray<Dialogue> dialogueMap = new SparseArray<>();

        for (Dialogue dialogue : list1) {
            dialogueMap.put(dialogue.id, dialogue);
        }

        // Walks backwards so each removal does not shift the indices still to be visited.
        for (int i = list2.size() - 1; i >= 0; i--) {
            Dialogue dialogue = list2.get(i);
            if (dialogueMap.get(dialogue.id) != null) {
                list2.remove(i);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                confirmExit();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Receives both page results and send results; every message first dismisses the progress
     * indicator, which some branches then show again.
     */
    static class MyDataCallback implements DataCallback {
        final FeedbackChatActivity activity;

        MyDataCallback(FeedbackChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void deliver(Message msg) {

            UIUtil.dismissProgress(activity);

            switch (msg.what) {
                case 139:

                    // A page result (code 139). A result that is neither successful nor finished
                    // while no page has loaded yet puts the progress back, as it was just
                    // dismissed.
                    FeedbackMessageResult messageResult = (FeedbackMessageResult) msg.obj;
                    if (messageResult != null) {
                        if (!messageResult.success && !messageResult.finished && activity.currentPage == 0) {
                            UIUtil.showProgress(activity);
                        }
                    }

                    if (messageResult != null && messageResult.success) {

                        // A successful but unfinished result with no chats, for a feedback that
                        // has new chats, also keeps the progress showing.
                        if (!messageResult.finished && (messageResult.chats == null || messageResult.chats.length == 0)
                                && activity.feedback.new_chat_count > 0) {
                            UIUtil.showProgress(activity);
                        }

                        activity.currentPage = messageResult.current_page;
                        activity.totalPages = messageResult.total_pages;

                        // Page 1 replaces the whole list, so reloading from the start never
                        // duplicates entries.
                        if (activity.currentPage == 1) {
                            activity.dialogues.clear();
                            if (messageResult.chats != null) {
                                activity.dialogues.addAll(Arrays.asList(messageResult.chats));
                            }
                            activity.loadMoreAdapter.notifyDataSetChanged();
                        } else {
                            // Later pages merge only when both the new page and the shown list are
                            // non-empty. Unfinished: ids already shown are dropped from the new
                            // page. Finished: shown entries whose ids are on the new page are
                            // dropped, so the new copies win. Example: shown [5,4], new [4,3]
                            // gives [5,4,3] either way, but the 4 comes from the new page when
                            // finished.
                            if (messageResult.chats != null && messageResult.chats.length > 0
                                    && activity.dialogues.size() > 0) {
                                List<Dialogue> newDialogueList = new ArrayList<>();
                                newDialogueList.addAll(Arrays.asList(messageResult.chats));
                                if (!messageResult.finished) {
                                    activity.removeDuplicateDialogues(activity.dialogues, newDialogueList);
                                } else {
                                    activity.removeDuplicateDialogues(newDialogueList, activity.dialogues);
                                }
                                activity.dialogues.addAll(newDialogueList);
                                activity.loadMoreAdapter.notifyDataSetChanged();
                            }
                        }

                        // Example: page 3 of 3 marks no more data; page 2 of 3 marks the load
                        // complete so another page can be requested.
                        if (activity.currentPage >= activity.totalPages) {
                            activity.loadMoreAdapter.setNoMoreData();
                        } else {
                            activity.loadMoreAdapter.setLoadComplete();
                        }

                    } else if (messageResult == null || messageResult.finished) {
                        // Null or finished failures mark the load failed; a failure that is not
                        // finished falls through to break with the load state untouched.
                        activity.loadMoreAdapter.setLoadFailed();
                        return;
                    }

                    break;
                case 140:
                    // A send result (code 140); sending is cleared whether or not the send
                    // succeeded.
                    SendFeedbackMessageResult result = (SendFeedbackMessageResult) msg.obj;
                    activity.sending = false;
                    if (result != null && result.success) {
                        // Index 0 puts the new message at the head of the list, ahead of the
                        // loaded pages.
                        activity.dialogues.add(0, result.chat);

                        // The local broadcast carries the feedback with updated_at set to the new
                        // chat's created_at, for any receiver of "new_feedback_message".
                        Intent refreshFeedbackListIntent = new Intent("new_feedback_message");
                        activity.feedback.updated_at = result.chat.created_at;
                        refreshFeedbackListIntent.putExtra("feedback", activity.feedback);
                        LocalBroadcastManager.getInstance(activity)
                                .sendBroadcast(refreshFeedbackListIntent);

                        activity.loadMoreAdapter.notifyDataSetChanged();
                        Log.e("FeedbackChat", "message success");
                    } else {
                        Log.e("FeedbackChat", "message false");
                    }
            }
        }
    }
}

package fm.jihua.kecheng.ui.activity.friend;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.friends.FriendsRequestResult;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.Hint;

/**
 * Sends a friend request, with the message typed, to the user of the "user_id" extra.
 */
public class SentAddFriendRequestActivity extends BaseActivity implements DataCallback {
    private String userId;
    private CommonDataAdapter dataAdapter;
    EditText messageEdit;
    Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("添加好友");
        userId = getIntent().getStringExtra("user_id");
        dataAdapter = new CommonDataAdapter(this, this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        messageEdit = new EditText(this);
        messageEdit.setHint("说点什么吧");
        layout.addView(messageEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        sendButton = new Button(this);
        sendButton.setText("发送");
        layout.addView(sendButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(userId)) {
                    finish();
                    return;
                }
                sendButton.setEnabled(false);
                UIUtil.showProgress(SentAddFriendRequestActivity.this);
                dataAdapter.loadFriendRequest(userId, messageEdit.getText().toString());
            }
        });
    }

    @Override
    public void deliver(Message msg) {
        if (msg.what != 16) {
            return;
        }
        UIUtil.dismissProgress(this);
        FriendsRequestResult result = (FriendsRequestResult) msg.obj;
        if (result != null && result.success) {
            Hint.show(this, result.isFriend() ? "你们已经是好友了" : "好友请求已发送");
            setResult(RESULT_OK);
            finish();
        } else {
            sendButton.setEnabled(true);
            Hint.show(this, result == null || TextUtils.isEmpty(result.error) ? "发送失败" : result.error);
        }
    }
}

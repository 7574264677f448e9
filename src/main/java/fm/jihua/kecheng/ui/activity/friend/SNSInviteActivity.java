package fm.jihua.kecheng.ui.activity.friend;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.Hint;

/**
 * Invites a friend of a social network. Extras: "CONTENT" the invitation (the app's invite text when
 * absent), "TYPE" the network (0 Weibo), "ONLYTEXT" no picture. The text can be edited, then it is
 * sent through the apps of the device that share text.
 */
public class SNSInviteActivity extends BaseActivity {
    EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("邀请好友");
        String content = getIntent().getStringExtra("CONTENT");
        if (TextUtils.isEmpty(content)) {
            content = getString(R.string.invite_friend_content);
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        contentEdit = new EditText(this);
        contentEdit.setMinLines(4);
        contentEdit.setText(content);
        layout.addView(contentEdit);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(contentEdit.getText().toString());
            }
        });
        layout.addView(send);
        setContentView(layout);
    }

    void share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            startActivity(Intent.createChooser(intent, "邀请好友"));
            finish();
        } catch (ActivityNotFoundException e) {
            Hint.show(this, "没有可以分享的应用");
        }
    }
}

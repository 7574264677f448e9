package fm.jihua.kecheng.ui.activity.setting;

import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.data.utils.MySelfUtil;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.rest.service.RestService;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.Hint;

/**
 * Sets the account password, or changes it ("has_password" extra: the old one is asked too and sent
 * with the new one). The new password is typed twice and must have 6 to 20 characters; the server
 * keeps it (code 24).
 */
public class EditPasswordActivity extends BaseActivity implements DataCallback {
    static final int MIN_LENGTH = 6;
    static final int MAX_LENGTH = 20;

    private boolean hasPassword;
    EditText oldPasswordEdit;
    EditText newPasswordEdit;
    EditText confirmEdit;
    private CommonDataAdapter dataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasPassword = getIntent().getBooleanExtra("has_password", false);
        setTitle(hasPassword ? "修改密码" : "设置密码");
        dataAdapter = new CommonDataAdapter(this, this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        oldPasswordEdit = passwordField("原密码");
        if (hasPassword) {
            layout.addView(oldPasswordEdit);
        }
        newPasswordEdit = passwordField("新密码（6-20位）");
        layout.addView(newPasswordEdit);
        confirmEdit = passwordField("再次输入新密码");
        layout.addView(confirmEdit);
        Button save = new Button(this);
        save.setText("保存");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        layout.addView(save);
        setContentView(layout);
    }

    private EditText passwordField(String hint) {
        EditText edit = new EditText(this);
        edit.setHint(hint);
        edit.setSingleLine(true);
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return edit;
    }

    /** Returns the error to show, or null when the input can be sent. */
    static String check(boolean hasPassword, String oldPassword, String newPassword, String confirm) {
        if (hasPassword && TextUtils.isEmpty(oldPassword)) {
            return "请输入原密码";
        }
        if (newPassword.length() < MIN_LENGTH || newPassword.length() > MAX_LENGTH) {
            return "密码长度应为6-20位";
        }
        if (!newPassword.equals(confirm)) {
            return "两次输入的密码不一致";
        }
        return null;
    }

    void submit() {
        String newPassword = newPasswordEdit.getText().toString();
        String error = check(hasPassword, oldPasswordEdit.getText().toString(), newPassword, confirmEdit.getText().toString());
        if (error != null) {
            Hint.show(this, error);
            return;
        }
        UIUtil.showProgress(this);
        // one request, so the server checks the old password before it keeps the new one
        Map<String, Object> fields = new HashMap<>();
        if (hasPassword) {
            fields.put("old_password", oldPasswordEdit.getText().toString());
        }
        fields.put("password", newPassword);
        dataAdapter.sendRequest(RestService.getInstance().updateUserProfile(fields, null).client(BaseResult.class), 24);
    }

    @Override
    public void deliver(Message msg) {
        if (msg.what != 24) {
            return;
        }
        BaseResult result = (BaseResult) msg.obj;
        UIUtil.dismissProgress(this);
        if (result != null && result.success) {
            MySelf self = MySelfUtil.getInstance().getSelf();
            if (self != null) {
                self.has_password = true;
                MySelfUtil.getInstance().saveSelf(self);
            }
            Hint.show(this, "密码已保存");
            setResult(RESULT_OK);
            finish();
        } else if (result != null && !TextUtils.isEmpty(result.error)) {
            Hint.show(this, result.error);
        }
    }
}

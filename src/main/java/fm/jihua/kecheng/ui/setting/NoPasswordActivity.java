/*
 * Lets a user set a password. The confirm button starts unclickable at half opacity, and two
 * identical text watchers enable it only while both fields are non-empty. Tapping it checks a
 * length of 6 to 18 and that the two fields match, then calls changePassword. On success the
 * activity finishes; otherwise the server's message is shown.
 */
package fm.jihua.kecheng.ui.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.BaseResult;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.UIUtil;

public class NoPasswordActivity extends BaseActivity {
    @BindView (R.id.toolbar)
    NormalToolBar mToolbar;
    @BindView (R.id.password_ex)
    EditText mPasswordEx;
    @BindView (R.id.confirm_password_ex)
    EditText mConfirmPasswordEx;
    @BindView (R.id.confirm)
    TextView mConfirmTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_password);
        ButterKnife.bind(this);
        setupViews();

    }

    private void setupViews() {
        mToolbar.setTitleText("设置密码");
        setToolBarBackIcon(mToolbar, R.drawable.icon_close);
        // This starting state matches the empty fields, and the watchers keep it in step
        // afterwards.
        mConfirmTx.setClickable(false);
        mConfirmTx.setAlpha(0.5f);
        mPasswordEx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads both fields instead of s, so an edit to either field re-evaluates the
                // pair. The watcher on the confirm field repeats this logic, so any rule change
                // must be made in both.
                String password = mPasswordEx.getText().toString();
                String confirmPassword = mConfirmPasswordEx.getText().toString();
                if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword)) {
                    mConfirmTx.setClickable(true);
                    mConfirmTx.setAlpha(1f);
                } else {
                    mConfirmTx.setClickable(false);
                    mConfirmTx.setAlpha(0.5f);
                }
            }
        });
        mConfirmPasswordEx.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = mPasswordEx.getText().toString();
                String confirmPassword = mConfirmPasswordEx.getText().toString();
                if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword)) {
                    mConfirmTx.setClickable(true);
                    mConfirmTx.setAlpha(1f);
                } else {
                    mConfirmTx.setClickable(false);
                    mConfirmTx.setAlpha(0.5f);
                }
            }
        });
    }

    @OnClick(R.id.confirm)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                submitPassword();
                break;
        }
    }

    /**
     * Only the first field's length is checked: 5 characters is too short, 19 is too long, and 6
     * or 18 pass. The equality check that follows makes the confirm field satisfy the same bounds.
     */
    private void submitPassword() {
        String password = mPasswordEx.getText().toString();
        String confirmPassword = mConfirmPasswordEx.getText().toString();

        if (password.length() < 6) {
            Bubble.showLong("密码过短");
            return;
        }
        if (password.length() > 18) {
            Bubble.showLong("密码过长");
            return;
        }
        if (!password.equals(confirmPassword)) {
            Bubble.showLong("两次输入的密码不一致！");
            return;
        }
        UIUtil.showLoadingDialog(this);
        DataManager.getInstance().changePassword(new SimpleCallback<BaseResult>() {
            @Override
            public void onCallback(SimpleResponse<BaseResult> response) {
                // The dialog is dismissed first, and a response with no data leaves the activity
                // open with no message.
                UIUtil.dismissLoadingDialog(currentActivity);
                if (response.hasData()) {
                    if (response.getData().success) {
                        Bubble.showLong("密码设置成功");
                        currentActivity.finish();

                    } else {
                        Bubble.showLong(response.getData().message);
                    }
                }
            }
        }, "", password);
    }
}

/*
 * Lets the user change the account password. The save icon in the toolbar validates the three
 * fields; if they pass, it sends the old and new passwords through DataManager while a loading
 * dialog shows. On a successful reply the app data is cleared, and 500 ms later MyHandler closes
 * every activity and opens RegisterActivity so the user logs in again. A refusal or a reply
 * without data closes the dialog and shows a message.
 */
package fm.jihua.kecheng.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.BaseResult;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.register.RegisterActivity;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.UIUtil;

import java.lang.ref.WeakReference;

//set password
public class SetPasswordActivity extends BaseActivity {

    @BindView(R.id.old_password_ex)
    EditText mOldPasswordEx;
    @BindView(R.id.new_password_ex)
    EditText mNewPasswordEx;
    @BindView(R.id.confirm_password_ex)
    EditText mConfirmPasswordEx;

    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;

    /**
     * Created along with the activity, so it binds to the Looper of the thread that constructs the
     * activity.
     */
    MyHandler handler = new MyHandler(this);

    /**
     * A static class holding only a weak reference, so the pending delayed message does not keep a
     * finished activity reachable. If the activity has been collected, the message does nothing.
     */
    private static class MyHandler extends Handler {
        WeakReference<SetPasswordActivity> activityRef;

        public MyHandler(SetPasswordActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SetPasswordActivity activity = activityRef.get();
            if (activity != null) {
                UIUtil.dismissLoadingDialog(activity);
                Bubble.showShort("修改成功，请重新登录");
                // The activity finishes first and then all others; the login screen starts from
                // the application context so that it does not depend on this activity.
                activity.finish();
                App.getInstance().finishAllActivities();
                activity.startActivity(new Intent(App.getInstance(), RegisterActivity.class));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        ButterKnife.bind(this);
        setupToolbar();
    }

    private void setupToolbar() {
        setToolBarDefaultBack(mToolbar);
        mToolbar.setTitleText("修改密码");
        mToolbar.getRightImageView().setImageResource(R.drawable.icon_save);
        mToolbar.getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNewPassword();
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast. Each field must be
     * non-empty and at least 6 characters, new and confirm must be at most 18, and the two must
     * match. The old password has no upper limit here. Example: a new password "abc12" (5
     * characters) fails the length check before the match is tested.
     */
    private void submitNewPassword() {
        String oldPassword = mOldPasswordEx.getText().toString();
        String newPassword = mNewPasswordEx.getText().toString();
        String confirmPassword = mConfirmPasswordEx.getText().toString();

        if (TextUtils.isEmpty(oldPassword)) {
            Bubble.showShort("原密码不能为空");
            return;
        }
        if (oldPassword.length() < 6) {
            Bubble.showShort("密码不能少于6位");
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            Bubble.showShort("新密码不能为空");
            return;
        }
        if (newPassword.length() < 6) {
            Bubble.showShort("密码不能少于6位");
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            Bubble.showShort("确认密码不能为空");
            return;
        }
        if (confirmPassword.length() < 6) {
            Bubble.showShort("密码不能少于6位");
            return;
        }
        if (newPassword.length() > 18) {
            Bubble.showShort("密码不能多于18位");
            return;
        }
        if (confirmPassword.length() > 18) {
            Bubble.showShort("密码不能多于18位");
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            Bubble.showShort("两次输入的密码不一致");
            return;
        }

        SimpleCallback<BaseResult> callback = new SimpleCallback<BaseResult>() {
            @Override
            public void onCallback(SimpleResponse<BaseResult> res) {
                if (res.hasData()) {
                    BaseResult result = res.getData();
                    // On success, data is cleared before the delayed message is sent, and the
                    // loading dialog stays up until MyHandler dismisses it.
                    if (result.success) {
                        App.getInstance().clearAllData();
                        handler.sendEmptyMessageDelayed(0, 500);
                    } else {
                        UIUtil.dismissLoadingDialog(SetPasswordActivity.this);
                        // Shows the server's message when the change is refused.
                        Bubble.showShort(result.message);
                    }
                } else {
                    UIUtil.dismissLoadingDialog(SetPasswordActivity.this);
                    Bubble.showShort("修改失败，请重试");
                }
            }
        };
        // The loading dialog opens before the request, and every callback branch closes it.
        UIUtil.showLoadingDialog(this);
        DataManager.getInstance().changePassword(callback, oldPassword, newPassword);
    }
}

/*
 * Password reset by phone number. The user enters a mobile number, requests a verification code,
 * types the code and a new password, then submits. onClick sorts taps on the three bound buttons
 * by id. The send button is disabled while a code request is out, and after a successful send
 * verifyTimer shows a sixty-second countdown before enabling it again. Input is checked locally
 * before each DataManager call, and results appear as Bubble toasts. A successful reset opens
 * RegisterActivity and closes this screen.
 */
package fm.jihua.kecheng.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.BaseResult;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.widget.ClearEditText;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.CommonUtils;

public class ResetByMobileActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;
    @BindView(R.id.mobile_ex)
    ClearEditText mMobileEx;
    @BindView(R.id.send_verify)
    TextView mSendVerify;
    @BindView(R.id.verify_ex)
    EditText mVerifyEx;
    @BindView(R.id.verify_layout)
    RelativeLayout mVerifyLayout;
    @BindView(R.id.hide_password_iv)
    ImageView mHidePasswordIv;
    @BindView(R.id.password_ex)
    ClearEditText mPasswordEx;
    @BindView(R.id.confirm_tx)
    TextView mConfirmTx;

    /**
     * Countdown length in milliseconds (60 * 1000 = 60000) and the tick step. Field initializers
     * run in order, so both must stay declared above verifyTimer, which reads them.
     */
    private int countdownMillis = 60 * 1000;
    private int tickInterval = 1000;
    /**
     * Starts true, so the first toggle shows the password.
     */
    private boolean passwordHidden = true;
    CountDownTimer verifyTimer = new CountDownTimer(countdownMillis, tickInterval) {

        @Override
        public void onTick(long millisUntilFinished) {
            mSendVerify.setTextColor(getResources().getColor(R.color.textcolor_b2));
            mSendVerify.setText(App.getInstance().getString(R.string.get_verify_code_stand_by, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is enabled again with the resend label.
            updateVerifyButton(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_by_mobile);
        // Must follow setContentView so the annotated views exist when they are looked up.
        ButterKnife.bind(this);

        initToolbar();
    }

    private void initToolbar() {
        mToolbar.setTitleText("手机验证找回密码");
        setToolBarBackIcon(mToolbar, R.drawable.icon_close);
    }

    private void requestVerifyCode() {
        String phoneNumber = mMobileEx.getText().toString();

        if (TextUtils.isEmpty(phoneNumber)) {
            Bubble.showShort("请输入手机号码");
            return;
        }

        // The number must be exactly 11 digits starting with 1. 12345678901 passes, while
        // 1234567890 (10 digits) and 22345678901 fail.
        if (!phoneNumber.matches("^(1)\\d{10}$")) {
            Bubble.showShort("请输入正确手机号码");
            return;
        }

        // Disabled before the request so more taps cannot send again. Every callback path either
        // starts the timer, whose finish enables the button, or enables it directly.
        disableSendVerify();

        SimpleCallback<BaseResult> callback = new SimpleCallback<BaseResult>() {
            @Override
            public void onCallback(SimpleResponse<BaseResult> response) {
                if (response.hasData()) {
                    BaseResult result = response.getData();
                    if (result.success) {
                        // verifyTimer is null after onDestroy, so a response that arrives after
                        // the screen closes starts no countdown.
                        if (verifyTimer != null) {
                            verifyTimer.start();
                        }
                        Bubble.showShort("发送成功");
                    } else {
                        // The server refused the request. The button is restored with its initial
                        // label and the server's message is shown.
                        updateVerifyButton(false);
                        Bubble.showShort(result.message);
                    }
                } else {
                    // The response has no data. The button is restored and a generic failure toast
                    // is shown.
                    updateVerifyButton(false);
                    Bubble.showShort("发送失败");
                }
            }
        };

        DataManager.getInstance().updateSemesterSetting(phoneNumber, true, callback);
    }

    private void disableSendVerify() {
        mSendVerify.setEnabled(false);
    }

    @OnClick({R.id.send_verify, R.id.hide_password_iv, R.id.confirm_tx})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_verify:
                // With no network, requestVerifyCode is never reached, so the button stays
                // enabled.
                if (CommonUtils.isNetworkAvailable(this)) {
                    requestVerifyCode();
                } else {
                    Bubble.showShort("请检查网络。。。");
                }
                break;
            case R.id.hide_password_iv:
                togglePasswordVisibility();
                break;
            case R.id.confirm_tx:
                submitReset();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast appears: mobile present
     * and well-formed, password 6 to 18 characters inclusive, code not empty. A 5-character
     * password stops at the too-short check before the code is looked at.
     */
    private void submitReset() {
        String mobile = mMobileEx.getText().toString();
        String password = mPasswordEx.getText().toString();
        String verify = mVerifyEx.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            Bubble.showShort("请输入手机号码");
            return;
        }

        if (!mobile.matches("^(1)\\d{10}$")) {
            Bubble.showShort("请输入正确手机号码");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Bubble.showShort("请输入密码");
            return;
        }

        if (password.length() < 6) {
            Bubble.showShort("密码过短，请重新输入密码");
            return;
        }

        if (password.length() > 18) {
            Bubble.showShort("密码过长，请重新输入密码");
            return;
        }

        if (TextUtils.isEmpty(verify)) {
            Bubble.showShort("请输入验证码");
            return;
        }

        SimpleCallback<BaseResult> callback = new SimpleCallback<BaseResult>() {
            @Override
            public void onCallback(SimpleResponse<BaseResult> response) {
                if (response.hasData()) {
                    BaseResult result = response.getData();
                    boolean success = result.success;
                    // On success this screen is replaced by RegisterActivity. The server message
                    // is shown either way, and a response without data shows nothing.
                    if (success) {
                        Intent intent = new Intent(currentActivity, RegisterActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    Bubble.showShort(result.message);
                }
            }
        };
        DataManager.getInstance().resetPassword(callback, mobile, password, verify);
    }

    public void togglePasswordVisibility() {
        // Flips the flag first, then applies the new state. From the initial true, one tap sets
        // false and switches to the visible-password input type.
        passwordHidden = !passwordHidden;
        if (passwordHidden) {
            mPasswordEx.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mHidePasswordIv.setImageResource(R.drawable.register_password_hidden);
        } else {
            mPasswordEx.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mHidePasswordIv.setImageResource(R.drawable.register_password_shown);
        }
    }

    /**
     * true gives the resend label and false gives the initial label. Both enable the button again
     * and restore its green colour.
     */
    private void updateVerifyButton(boolean failed) {
        mSendVerify.setEnabled(true);
        mSendVerify.setTextColor(getResources().getColor(R.color.main_green));
        mSendVerify.setText(failed ? "重发" : "获取验证码");
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from touching views that are being torn down. Nulling lets a
        // pending send callback see that the screen is gone.
        verifyTimer.cancel();
        verifyTimer = null;
        super.onDestroy();
    }
}

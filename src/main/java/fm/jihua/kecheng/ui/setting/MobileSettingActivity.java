/*
 * Binds a mobile number through a verification code. Sending a code validates the number, disables
 * the send button and calls DataManager.disableCalendar. If that succeeds, a 60-second countdown
 * drives the button label; if it fails, the button is reset. Confirming validates the number and
 * the code, calls verifyMobile, and on success syncs app data before finishing with RESULT_OK. The
 * countdown timer is shared state, and onDestroy cancels it.
 */
package fm.jihua.kecheng.ui.setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.BaseResult;
import fm.jihua.kecheng.net.AfterSyncCallback;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.widget.ClearEditText;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.UIUtil;

public class MobileSettingActivity extends BaseActivity {
    @BindView (R.id.toolbar)
    NormalToolBar mToolbar;
    @BindView (R.id.mobile_ex)
    ClearEditText mMobileEx;
    @BindView (R.id.send_verify)
    TextView mSendVerify;
    @BindView (R.id.verify_ex)
    EditText mVerifyEx;
    @BindView (R.id.confirm_tx)
    TextView mConfirmTx;
    /**
     * 1000 * 60 = 60000 ms in total with a tick every 1000 ms, so the label counts down in whole
     * seconds.
     */
    private int millisInFuture = 1000 * 60;
    private int countDownInterval = 1000;
    /**
     * Created when the field is initialised but only started after a successful send, by which
     * point the views are already bound.
     */
    CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
        @Override
        public void onTick(long millisUntilFinished) {
            mSendVerify.setTextColor(getResources().getColor(R.color.textcolor_b2));
            // Integer division truncates, so a tick at 59400 ms shows 59.
            String retryText = App.getInstance().getString(R.string.get_verify_code_stand_by, millisUntilFinished / 1000);
            mSendVerify.setText(retryText);
        }

        @Override
        public void onFinish() {
            // Passing true gives the retry label once the countdown ends.
            resetSendButton(true);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_setting);
        ButterKnife.bind(this);
        setupToolbar();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching the views of a destroyed activity.
        countDownTimer.cancel();
        super.onDestroy();
    }

    private void setupToolbar() {
        setToolBarDefaultBack(mToolbar);
        mToolbar.setTitleText("填写手机号");
    }

    @OnClick({R.id.send_verify, R.id.confirm_tx})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_verify:
                sendVerifyCode();
                break;
            case R.id.confirm_tx:
                bindMobile();
                break;
        }
    }

    /**
     * The checks run in a fixed order: empty number, number format, empty code. The first failure
     * shows a bubble and returns before any loading dialog or request.
     */
    private void bindMobile() {
        String mobile = mMobileEx.getText().toString();
        String verifyCode = mVerifyEx.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            Bubble.showShort("请输入手机号码");
            return;
        }
        // The pattern needs exactly 11 digits starting with 1. For example, 12345678901 passes,
        // while a 10-digit number or one starting with 2 fails.
        if (!mobile.matches("^(1)\\d{10}$")) {
            Bubble.showShort("请输入正确手机号码");
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            Bubble.showShort("验证码不能为空");
            return;
        }
        SimpleCallback<BaseResult> simpleCallback = new SimpleCallback<BaseResult>() {

            @Override
            public void onCallback(SimpleResponse<BaseResult> response) {
                UIUtil.dismissLoadingDialog(currentActivity);
                if (response.hasData()) {
                    // The server message is shown whether the request succeeded or not.
                    Bubble.showShort(response.getData().message);
                    if (response.getData().success) {
                        // The activity finishes only after the sync completes, so a caller that
                        // receives RESULT_OK sees refreshed data.
                        DataManager.getInstance().syncAppData(new AfterSyncCallback() {
                            @Override
                            public void onSyncComplete() {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        });
                    }
                }
            }
        };
        UIUtil.showLoadingDialog(this);
        DataManager.getInstance().verifyMobile(simpleCallback, mobile, verifyCode);
    }

    private void sendVerifyCode() {
        String mobile = mMobileEx.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            Bubble.showShort("请输入手机号码");
            return;
        }
        if (!mobile.matches("^(1)\\d{10}$")) {
            Bubble.showShort("请输入正确手机号码");
            return;
        }
        // Disabled before the request so further taps cannot send again while waiting. Every
        // failure path in the callback re-enables it.
        disableSendButton();
        SimpleCallback<BaseResult> simpleCallback = new SimpleCallback<BaseResult>() {
            @Override
            public void onCallback(SimpleResponse<BaseResult> response) {
                UIUtil.dismissLoadingDialog(currentActivity);
                if (response.hasData()) {
                    BaseResult result = response.getData();
                    if (result.success) {
                        // The button stays disabled through the countdown, and onFinish re-enables
                        // it.
                        countDownTimer.start();
                        Bubble.showShort("发送成功");
                    } else {
                        resetSendButton(false);
                        Bubble.showShort(result.message);
                    }
                } else {
                    resetSendButton(false);
                }
            }
        };
        UIUtil.showLoadingDialog(this);
        DataManager.getInstance().disableCalendar(simpleCallback, mobile);
    }


    private void disableSendButton() {
        mSendVerify.setEnabled(false);
    }

    /**
     * isRetry chooses the label: true after a finished countdown, false after a failed send, which
     * restores the initial label.
     */
    private void resetSendButton(boolean isRetry) {
        mSendVerify.setEnabled(true);
        mSendVerify.setTextColor(getResources().getColor(R.color.main_green));
        mSendVerify.setText(isRetry ? "重发" : "获取验证码");
    }
}

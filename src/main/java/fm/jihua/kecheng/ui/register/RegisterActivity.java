/*
 * Runs a screen that switches between password login and registration by mobile number plus SMS
 * code, and also starts third-party sign-in through TencentAuthHelper, WeiboAuthHelper and
 * WeChatAuthHelper. The loginMode flag decides which layouts initViews shows and whether the
 * confirm button runs login or register. Both of those build a JSON body holding a user object and
 * the buildDeviceInfo block, and send it through DataManager.updateUser. An accepted response
 * saves the user, token and guid; enterHome then syncs app data before opening HomeActivity and
 * finishing. A 60-second CountDownTimer locks the send-code button after each request.
 * onActivityResult takes back sign-up, school-info and auth results, and a refused social login
 * keeps its identifier pair so register can send it.
 */
package fm.jihua.kecheng.ui.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.device.TelephonyUtil;
import fm.jihua.kecheng.entities.BaseResult;
import fm.jihua.kecheng.entities.SignUpInfo;
import fm.jihua.kecheng.entities.UpdateUserResult;
import fm.jihua.kecheng.net.AfterSyncCallback;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.share.interfaces.AuthHelper;
import fm.jihua.kecheng.share.interfaces.SNSCallback;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.ui.widget.ClearEditText;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.Const;
import fm.jihua.kecheng.utils.RouteHelper;
import fm.jihua.kecheng.utils.TencentAuthHelper;
import fm.jihua.kecheng.utils.UIUtil;
import fm.jihua.kecheng.utils.UserUtil;
import fm.jihua.kecheng.utils.WeChatAuthHelper;
import fm.jihua.kecheng.utils.WeiboAuthHelper;

public class RegisterActivity extends BaseActivity {
    /**
     * Extra key under which the sign-up screen returns a mobile number; onActivityResult reads it
     * to prefill the mobile field.
     */
    public static final String loginMobileKey = "login_mobile_key";

    @BindView(R.id.register_tx)
    TextView mRegisterTx;

    @BindView(R.id.login_layout)
    RelativeLayout mLoginLayout;

    @BindView(R.id.register_layout)
    RelativeLayout mRegisterLayout;

    @BindView(R.id.mobile_ex)
    ClearEditText mMobileEx;

    @BindView(R.id.password_ex)
    ClearEditText mPasswordEx;

    @BindView(R.id.hide_password_iv)
    ImageView mHidePasswordIv;

    @BindView(R.id.verify_layout)
    RelativeLayout mVerifyLayout;

    @BindView(R.id.confirm_tx)
    TextView mConfirmTx;

    @BindView(R.id.verify_ex)
    EditText mVerifyEx;

    @BindView(R.id.forget_password_tx)
    TextView mForgetPasswordTx;

    @BindView(R.id.send_verify)
    TextView mSendVerify;
    /**
     * Countdown length and tick for the verify-code button: 60000 ms in 1000 ms steps gives about
     * 60 ticks. These must stay declared above countDownTimer, because its initializer reads them
     * in declaration order and would see 0 if they came later.
     */
    private int totalMillis = 60 * 1000;
    private int intervalMillis = 1000;

    /**
     * Request codes matched in onActivityResult; signUpRequestCode is the code passed to each
     * openSignUpForResult call here, so every sign-up result lands in the case that prefills the
     * mobile field.
     */
    private final int schoolRequestCode = 3241;
    private final int signUpRequestCode = 3412;

    /**
     * True shows the login layout and makes confirm run login; false shows the registration and
     * verify fields and makes confirm run register. In this class only the login_tx click and the
     * school result assign it, each to true.
     */
    private boolean loginMode = true;

    /**
     * Starts true to match a masked password field; togglePasswordVisibility flips it before
     * applying the matching input type.
     */
    private boolean passwordHidden = true;

    /**
     * Set only when the server refuses a social login; register then adds both to the user object
     * whenever identifier is non-empty.
     */
    String identifier = null, identifyType = null;
    /**
     * Holds the helper of the social login in progress so onActivityResult can forward results to
     * it; QQ_Pressed, WEIBO_Pressed and MySNSCallback.onComplete set it.
     */
    AuthHelper authHelper;


    /**
     * Shared by sendVerifyCode, the login switch and the server failure path; onDestroy cancels
     * and nulls it, which is why later callers test it for null.
     */
    CountDownTimer countDownTimer = new CountDownTimer(totalMillis, intervalMillis) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick shows whole seconds left by integer division, so 59400 ms remaining
            // displays 59.
            mSendVerify.setTextColor(getResources().getColor(R.color.textcolor_b2));
            String msg = App.getInstance().getString(R.string.get_verify_code_stand_by, (millisUntilFinished / 1000));
            mSendVerify.setText(msg);
        }

        @Override
        public void onFinish() {
            // When the count ends, the button is enabled again with the resend label rather than
            // the first-time label.
            resetVerifyButton(true);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind fills the @BindView fields; the visible
        // mode itself is applied later, in onResume.
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        initialize();
    }

    /**
     * Profile fields filled only by the schoolRequestCode result; validateInput refuses
     * registration while any of them is empty, and register sends them as school_name, grade,
     * degree and major.
     */
    String schoolName, grade, major, degree;

    /**
     * Runs on every onResume, so returning from another screen reapplies whatever loginMode holds
     * at that moment.
     */
    private void initViews() {
        //根据当前模式切换控件显示状态
        if (loginMode) {
            mLoginLayout.setVisibility(View.VISIBLE);
            mRegisterLayout.setVisibility(View.GONE);
            mVerifyLayout.setVisibility(View.GONE);
            mConfirmTx.setText("登录");
            // Cancelling here stops a running count, so a later onFinish cannot relabel the button
            // while the login layout is showing.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } else {
            mLoginLayout.setVisibility(View.GONE);
            mRegisterLayout.setVisibility(View.VISIBLE);
            mVerifyLayout.setVisibility(View.VISIBLE);
            mConfirmTx.setText("注册");
            mPasswordEx.setHint("请输入6-18位密码");
        }

    }


    /**
     * 发送验证码并开始倒计时
     */
    private void sendVerifyCode() {
        // Validation comes before any network work: an empty value, or one that is not 1 followed
        // by exactly ten digits, shows a toast and returns without starting the countdown. For
        // example, an 11-digit value starting with 1 passes, while a 10-digit one or one starting
        // with 2 fails.
        String mMobile = mMobileEx.getText().toString();

        if (TextUtils.isEmpty(mMobile)) {
            showToast("请输入手机号码");
            return;
        } else {
            if (!mMobile.matches("^(1)\\d{10}$")) {

                showToast("请输入正确手机号码");
                return;
            }
        }
        // The countdown starts before the request is sent, so the button is disabled at once and
        // repeated taps cannot send again while the reply is pending.
        startCountdown();

        SimpleCallback<BaseResult> baseResultSimpleCallback = new SimpleCallback<BaseResult>() {
            @Override
            public void onCallback(SimpleResponse<BaseResult> response) {
                // When the response has no data, the countdown keeps running. Only a response
                // whose success is false cancels it, restores the first-time label and shows the
                // server message.
                if (response.hasData()) {
                    BaseResult sendVerifyResult = response.getData();
                    if (sendVerifyResult.success) {
                        showToast("发送成功");
                    } else {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            resetVerifyButton(false);
                        }
                        showToast(sendVerifyResult.message);
                    }
                }
            }
        };
        DataManager.getInstance().getCalendarDetail(mMobile, baseResultSimpleCallback);
    }

    /**
     * Disables and greys the button before the first tick, since onTick only updates the text and
     * colour.
     */
    private void startCountdown() {
        mSendVerify.setEnabled(false);
        mSendVerify.setTextColor(getResources().getColor(R.color.textcolor_b2));
        countDownTimer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initViews();
        // Clears any loading dialog left by a login, registration or social flow that moved to
        // another screen, then reports a page view on each resume.
        UIUtil.dismissLoadingDialog(this);
        DataManager.getInstance().reportEvent("loginPagePv", "");
    }

    /**
     * One ButterKnife handler for all listed ids. The send-code and confirm actions first check
     * network availability and otherwise only show a toast.
     */
    @OnClick({R.id.login_tx,
            R.id.register_tx,
            R.id.forget_password_tx,
            R.id.confirm_tx,
            R.id.qq_iv,
            R.id.wechart_iv,
            R.id.weibo_iv,
            R.id.send_verify,
            R.id.agreement_layout,
            R.id.hide_password_iv
    })
    /**
     * 处理页面上各控件的点击
     */
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.login_tx:
                loginMode = true;
                initViews();
                // Restores the first-time label after initViews has cancelled the countdown;
                // otherwise the button would stay disabled mid-count.
                resetVerifyButton(false);
                break;
            case R.id.send_verify:
                if (CommonUtils.isNetworkAvailable(this)) {
                    sendVerifyCode();
                } else {
                    showToast("请检查网络。。。");
                }
                break;

            case R.id.register_tx:
                DataManager.getInstance().reportEvent("signUpLinkClick", "");
                // Opens sign-up with no prefilled info; the number it returns comes back through
                // the signUpRequestCode case.
                RouteHelper.openSignUpForResult((Context) this, (SignUpInfo) null, signUpRequestCode);
                break;
            case R.id.forget_password_tx:
                showForgetPasswordDialog();
                break;
            case R.id.confirm_tx:
                if (CommonUtils.isNetworkAvailable(this)) {
                    // The click event is reported after login or register is called, so it is
                    // logged even when validation rejects the input.
                    if (loginMode) {
                        login();
                        DataManager.getInstance().reportEvent("loginButtonClick", "");
                    } else {
                        register();
                        DataManager.getInstance().reportEvent("signUpNowClick", "");
                    }
                } else {
                    showToast("请检查网络。。。");
                }

                break;
            case R.id.qq_iv:
                QQ_Pressed();

                break;
            case R.id.weibo_iv:
                WEIBO_Pressed();

                break;
            case R.id.wechart_iv:

                WECHAT_Pressed();
                break;
            case R.id.agreement_layout:
                RouteHelper.openUserAgreement(this);
                break;
            case R.id.hide_password_iv:
                togglePasswordVisibility();
                break;
        }
    }

    /**
     * Reads the three fields and returns early if validateInput fails. It then posts a body of
     * user (mobile, profile fields, password and the optional identifier pair), device and code to
     * updateUser.
     */
    public void register() {
        String mMobile = mMobileEx.getText().toString();
        String mPassword = mPasswordEx.getText().toString();
        String mCode = mVerifyEx.getText().toString();
        if (!validateInput(mMobile, mPassword, mCode)) {
            return;
        }
        JsonObject userObject = new JsonObject();
        userObject.addProperty("mobile_number", mMobile);
        userObject.addProperty("school_name", schoolName);
        userObject.addProperty("grade", grade);
        userObject.addProperty("degree", degree);
        userObject.addProperty("major", major);
        userObject.addProperty("password", mPassword);
        if (!TextUtils.isEmpty(identifier)) {
            userObject.addProperty("identifier", identifier);
            userObject.addProperty("identify_type", identifyType);
        }
        JsonObject json = new JsonObject();
        json.add("user", userObject);
        json.add("device", buildDeviceInfo());
        json.addProperty("code", mCode);

        // On success the loading dialog stays up until enterHome's sync completes; the failure
        // branches below dismiss it.
        UIUtil.showLoadingDialog(this);
        DataManager.getInstance().updateUser(json, new SimpleCallback<UpdateUserResult>() {
            @Override
            public void onCallback(SimpleResponse<UpdateUserResult> response) {
                // With no data, only the dialog is dismissed and no message is shown, unlike the
                // login path.
                if (!response.hasData()) {
                    UIUtil.dismissLoadingDialog(currentActivity);
                    return;
                }
                UpdateUserResult registerResult = response.getData();
                if (registerResult.success) {
                    // Success stores the user and sets the token and guid on App before enterHome
                    // starts the data sync.
                    UserUtil.getInstance().saveUser(registerResult.user_info);
                    App.getInstance().setToken(registerResult.user_info.token);
                    App.getInstance().setUserGuid(registerResult.user_info.guid);
                    enterHome();
                } else {
                    Bubble.showShort(registerResult.message);
                    UIUtil.dismissLoadingDialog(currentActivity);
                }
            }
        });

    }


    /**
     * Accepts a mobile number or another account number in one field. Empty is refused, more than
     * 11 characters is refused, exactly 11 must be 1 plus ten digits, and shorter values pass
     * unchecked; for example, a 5-character value passes and an 11-digit value starting with 2
     * fails.
     */
    public void login() {
        JsonObject user = new JsonObject();
        String mCode = mMobileEx.getText().toString();
        String mPassword = mPasswordEx.getText().toString();
        if (TextUtils.isEmpty(mCode)) {
            Bubble.showShort("请输入手机号或格子号");
            return;
        } else {
            if (mCode.length() > 11) {
                Bubble.showShort("请输入正确手机号码或格子号");
                return;
            }
            if (mCode.length() == 11 && !mCode.matches("^(1)\\d{10}$")) {
                Bubble.showShort("请输入正确手机号码或格子号");
                return;
            }
        }
        // The password must be non-empty and at least 6 characters; unlike registration, login
        // sets no upper limit.
        if (TextUtils.isEmpty(mPassword)) {
            showToast("请输入密码");
            return;
        }
        if (mPassword.length() < 6) {
            showToast("密码过短，请重新输入密码");
            return;
        }

        user.addProperty("mobile_number", mCode);
        user.addProperty("password", mPassword);
        JsonObject json = new JsonObject();
        json.add("user", user);
        json.add("device", buildDeviceInfo());
        SimpleCallback<UpdateUserResult> loginSimpleCallback = new SimpleCallback<UpdateUserResult>() {
            @Override
            public void onCallback(SimpleResponse<UpdateUserResult> response) {
                if (response.hasData()) {
                    UpdateUserResult loginResult = response.getData();
                    // The numeric code, not success, decides the outcome. 10000 saves the user and
                    // enters home, 10014 shows the unregistered dialog, and any other code shows
                    // the server message.
                    int code = loginResult.code;
                    if (code == 10000) {
                        UserUtil.getInstance().saveUser(loginResult.user_info);
                        App.getInstance().setToken(loginResult.user_info.token);
                        App.getInstance().setUserGuid(loginResult.user_info.guid);
                        enterHome();
                    } else if (code == 10014) {
                        UIUtil.dismissLoadingDialog(currentActivity);
                        showUnregisteredDialog();
                    } else {
                        UIUtil.dismissLoadingDialog(currentActivity);
                        Bubble.showShort(loginResult.message);
                    }
                } else {
                    UIUtil.dismissLoadingDialog(currentActivity);
                    Bubble.showShort("登录失败，请稍候重试");
                }
            }
        };
        // Shown just before the request, so every callback branch can dismiss it.
        UIUtil.showLoadingDialog(this);
        DataManager.getInstance().updateUser(json, loginSimpleCallback);
    }

    /**
     * Device block sent with each login, registration and social login. client_id comes from
     * PushManager for this context, and agent appends a fixed client tag to the user agent.
     */
    public JsonObject buildDeviceInfo() {
        String appVersion = Const.getAppVersion();
        JsonObject device = new JsonObject();
        device.addProperty("client_id", PushManager.getInstance().getClientid(this));
        device.addProperty("platform", "android");
        device.addProperty("brand", Build.BRAND);
        device.addProperty("app_version", appVersion);
        device.addProperty("network", TelephonyUtil.getNetworkType(this));
        device.addProperty("unit_type", Build.MODEL);
        device.addProperty("agent", TelephonyUtil.getUserAgent() + " classbox2/10.2.4");
        return device;
    }


    /**
     * Waits for DataManager.syncAppData before leaving. On completion it opens HomeActivity with
     * is_login true, dismisses the dialog, broadcasts the login action and finishes; on error it
     * shows a long message and finishes without opening home.
     */
    public void enterHome() {
        DataManager.getInstance().syncAppData(new AfterSyncCallback() {
            @Override
            public void onSyncComplete() {
                Intent intent = new Intent(currentActivity, HomeActivity.class);
                intent.putExtra("is_login", true);
                startActivity(intent);
                UIUtil.dismissLoadingDialog(currentActivity);
                RegisterActivity.this.sendBroadcast(new Intent("fm.jihua.kecheng.intent_app_login"));
                finish();
            }

            @Override
            public void onSyncError() {
                Bubble.showLong("同步出错，应用即将退出");
                RegisterActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result returns here before the switch, including results meant for the
        // social-login helpers and for the superclass.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case signUpRequestCode:
                // Replaces the mobile field with the number returned by sign-up; the password is
                // left as typed.
                String mMobile = data.getStringExtra(loginMobileKey);
                mMobileEx.getText().clear();
                mMobileEx.setText(mMobile);
                break;
            case schoolRequestCode:
                // A school result stores the four profile fields and clears the mobile and
                // password fields, leaving loginMode true; each clear runs only when its field has
                // text.
                loginMode = true;

                schoolName = data.getStringExtra("SCHOOL");
                grade = data.getStringExtra("YEAR");
                major = data.getStringExtra("PROFESSION");
                degree = data.getStringExtra("DEGREE");

                String mCode = mMobileEx.getText().toString();
                String mPassword = mPasswordEx.getText().toString();
                if (!TextUtils.isEmpty(mCode)) {
                    mMobileEx.getText().clear();
                }
                if (!TextUtils.isEmpty(mPassword)) {
                    mPasswordEx.getText().clear();
                }
                break;
            // This request code is routed to authHelper cast to WeiboAuthHelper, so it requires
            // the current helper to be one.
            case 32973:
                UIUtil.showLoadingDialog(this);
                ((WeiboAuthHelper) authHelper).onActivityResult(requestCode, resultCode, data);
                break;
            default:
                // Other codes go to a TencentAuthHelper if one is current, and then to the
                // superclass in every case.
                if (requestCode != 32973 && authHelper instanceof TencentAuthHelper) {
                    ((TencentAuthHelper) authHelper).onActivityResult(requestCode, resultCode, data);
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Flips the flag first, then sets the input type and icon to match;
     * TYPE_TEXT_VARIATION_VISIBLE_PASSWORD shows the characters.
     */
    public void togglePasswordVisibility() {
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
     * 展示Toast
     *
     * @param message
     */
    public void showToast(String message) {
        Bubble.showShort(message);
    }

    /*
    验证输入内容
     */
    private boolean validateInput(String mMobile, String mPassword, String mCode) {
        // Checks in a fixed order and stops at the first failure with one toast: school, major,
        // grade, degree, mobile (1 plus ten digits), password length, then the code. For example,
        // complete profile fields with a 19-character password fail at the length check.
        if (TextUtils.isEmpty(schoolName)) {
            showToast("请完善学校信息");
            return false;
        }
        if (TextUtils.isEmpty(major)) {
            showToast("请完善专业信息");
            return false;
        }
        if (TextUtils.isEmpty(grade)) {
            showToast("请完善入学时间");
            return false;
        }
        if (TextUtils.isEmpty(degree)) {
            showToast("请完善学历信息");
            return false;
        }
        if (TextUtils.isEmpty(mMobile)) {
            showToast("请输入手机号码");
            return false;
        } else {
            if (!mMobile.matches("^(1)\\d{10}$")) {
                showToast("请输入正确手机号码");
                return false;
            }
        }

        if (TextUtils.isEmpty(mPassword)) {
            showToast("请输入密码");
            return false;
        }
        if (mPassword.length() < 6) {
            showToast("密码过短，请重新输入密码");
            return false;
        }
        // Passwords of 6 to 18 characters pass, matching the hint that initViews sets for
        // registration.
        if (mPassword.length() > 18) {
            showToast("密码过长，请重新输入密码");
            return false;
        }

        // Only the presence of the code is checked here; its value is sent as code in the register
        // body.
        if (TextUtils.isEmpty(mCode)) {
            showToast("请输入验证码");
            return false;
        }
        return true;
    }

    /**
     * 恢复获取验证码按钮
     *
     * @param reSendVerify
     */
    private void resetVerifyButton(boolean reSendVerify) {
        // Enables and recolours the button. True gives the resend label used after a finished
        // countdown; false gives the first-time label used after a cancel or a switch to login.
        mSendVerify.setEnabled(true);
        mSendVerify.setTextColor(getResources().getColor(R.color.main_green));
        mSendVerify.setText(reSendVerify ? "重发" : "获取验证码");
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing this activity.
        moveTaskToBack(true);
    }

    //找回密码方式dialog
    private void showForgetPasswordDialog() {
        // Bottom-anchored dialog with three choices: cancel, open the password-recovery web page,
        // or open ResetByMobileActivity; each choice dismisses it.
        final AppCompatDialog popupDialog = new AppCompatDialog(this, R.style.CompatAudioDialog);
        final LayoutInflater mInflater = LayoutInflater.from(this);
        final View mContentView = mInflater.inflate(R.layout.login_dialog_layout, null);
        TextView mobileTx = (TextView) mContentView.findViewById(R.id.mobile_password);
        TextView appealTx = (TextView) mContentView.findViewById(R.id.appeal_password);
        TextView cancelTx = (TextView) mContentView.findViewById(R.id.cancel);
        cancelTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
            }
        });
        appealTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server base comes from the kecheng.server system property, falling back to a
                // built-in default, and the recovery path is appended to it.
                RouteHelper.openWebPage(currentActivity, System.getProperty("kecheng.server", "https://app.example") + "/web/notifications/get_password_back");
                popupDialog.dismiss();
            }
        });
        mobileTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(currentActivity, ResetByMobileActivity.class);
                startActivity(intent);
                popupDialog.dismiss();
            }
        });
        // Full width and wrapped height are set on the window attributes, and again with setLayout
        // after show, so the size also holds once the content is attached.
        WindowManager.LayoutParams dl = popupDialog.getWindow().getAttributes();
        dl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupDialog.getWindow().setAttributes(dl);
        popupDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        popupDialog.setCanceledOnTouchOutside(true);
        popupDialog.setContentView(mContentView);
        popupDialog.getWindow().setGravity(Gravity.BOTTOM);
        popupDialog.show();
        popupDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled after super.onDestroy and then nulled; request callbacks that arrive later
        // test for null before touching it.
        countDownTimer.cancel();
        countDownTimer = null;
    }

    /**
     * Shown when login gets code 10014. One button clears mobile and password so another number
     * can be entered; the other opens sign-up with signUpRequestCode, so the new number flows back
     * into the mobile field.
     */
    private void showUnregisteredDialog() {
        final AppCompatDialog dialog = new AppCompatDialog(this, R.style.CompatAudioDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null, false);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("该手机号尚未注册，你可以");
        title.setTypeface(null, Typeface.BOLD);
        TextView subTitle = (TextView) view.findViewById(R.id.sub_title);
        // Blanks the sub-title that the shared confirm layout provides.
        subTitle.setText("");
        TextView changeMobile = (TextView) view.findViewById(R.id.cancel);
        changeMobile.setText("换个号码");
        changeMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mMobileEx.getText().clear();
                mPasswordEx.getText().clear();
            }
        });
        TextView btn = (TextView) view.findViewById(R.id.confirm);
        btn.setText("立即注册");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                RouteHelper.openSignUpForResult((Context) currentActivity, (SignUpInfo) null, signUpRequestCode);
            }
        });
        WindowManager.LayoutParams dl = dialog.getWindow().getAttributes();
        dl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(dl);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.setContentView(view);
        dialog.show();
    }

    private void initialize() {}

    /**
     * Keeps the helper in authHelper before authorizing, so onActivityResult can forward the
     * result to it.
     */
    private void QQ_Pressed() {
        TencentAuthHelper helper = new TencentAuthHelper(this);
        authHelper = helper;
        DataManager.getInstance().reportEvent("qqLoginButtonClick", "");
        helper.authorize(new MySNSCallback(1));
    }
    private void WEIBO_Pressed() {
        WeiboAuthHelper helper = new WeiboAuthHelper(this);
        authHelper = helper;
        DataManager.getInstance().reportEvent("wbLoginButtonClick", "");
        helper.authorize(new MySNSCallback(1));
    }

    /**
     * Shows the loading dialog before authorizing and does not set authHelper itself; onComplete
     * dismisses the dialog and stores the helper it receives.
     */
    private void WECHAT_Pressed() {
        UIUtil.showLoadingDialog(this);
        DataManager.getInstance().reportEvent("wxLoginButtonClick", "");
        WeChatAuthHelper helper = WeChatAuthHelper.getInstance(this);
        helper.authorize(new MySNSCallback(1));
    }

    /**
     * Receives auth results. onComplete acts only for loginType 1 and onSuccess only for 5, and
     * every caller in this class passes 1.
     */
    private class MySNSCallback implements SNSCallback {
        private int loginType = 0;

        public MySNSCallback(int loginType) {
            this.loginType = loginType;
        }

        @Override
        public boolean isCancelled() {
            return true;
        }

        @Override
        public void onSuccess(AuthHelper authHelper) {
            if (loginType == 5) {
                Bubble.showLong("获取个人信息失败");
            }
        }

        @Override
        public void onComplete(final AuthHelper authHelper, Object response) {
            // Dismisses the loading dialog first. For loginType 1 it then stores the helper and
            // requires a non-empty nickname before contacting the server.
            UIUtil.dismissLoadingDialog(currentActivity);
            if (loginType == 1) {
                RegisterActivity.this.authHelper=authHelper;
                /*
                判断返回的nickname是否为空
                 */
                if (!TextUtils.isEmpty(authHelper.getNickname())) {

                    final JsonObject user = new JsonObject();

                    // The nickname goes out as identifier and the access token as identify_type,
                    // with the device block, through the same updateUser call that login uses.
                    user.addProperty("identifier", authHelper.getNickname());
                    user.addProperty("identify_type", authHelper.getAccessToken());
                    JsonObject json = new JsonObject();
                    json.add("user", user);
                    json.add("device", buildDeviceInfo());
                    UIUtil.showLoadingDialog(RegisterActivity.this);
                    DataManager.getInstance().updateUser(json, new SimpleCallback<UpdateUserResult>() {
                        @Override
                        public void onCallback(SimpleResponse<UpdateUserResult> response) {
                            if (!response.hasData()) {
                                UIUtil.dismissLoadingDialog(currentActivity);
                                Bubble.showShort("登录失败，请稍候重试");
                                return;
                            }
                            UpdateUserResult updateUserResult = response.getData();
                            // Success logs in as a password login does. A refusal keeps the pair
                            // in identifier and identifyType and opens sign-up prefilled with
                            // them, so register can send them later.
                            if (updateUserResult.success) {
                                UserUtil.getInstance().saveUser(updateUserResult.user_info);
                                App.getInstance().setToken(updateUserResult.user_info.token);
                                App.getInstance().setUserGuid(updateUserResult.user_info.guid);
                                enterHome();
                            } else {
                                UIUtil.dismissLoadingDialog(currentActivity);
                                identifier=authHelper.getNickname();
                                identifyType=authHelper.getAccessToken();
                                SignUpInfo signUpInfo = new SignUpInfo();
                                signUpInfo.setIdentifier(identifier);
                                signUpInfo.setIdentify_type(identifyType);
                                RouteHelper.openSignUpForResult((Context) currentActivity, signUpInfo, signUpRequestCode);
                            }
                        }
                    });

                } else {
                    // An empty nickname ends the flow with a message and sends no request.
                    Bubble.showLong("登录失败请重试");
                    UIUtil.dismissLoadingDialog(RegisterActivity.this);
                }
            }
        }
    }
}

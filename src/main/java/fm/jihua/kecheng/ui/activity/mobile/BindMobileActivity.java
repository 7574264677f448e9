/*
 * Runs one phone-number screen in three modes, chosen by the TYPE passed in the intent: binding a
 * mobile number, logging in with an SMS code, or resetting the password. The fetch button checks
 * the number, asks ClassboxService for a code for the current mode, then locks itself behind a
 * 60-second countdown. The confirm button checks the fields and submits through a
 * CommonDataAdapter, whose DataCallback gets the reply as a Message. Login and reset replies pass
 * through handleBindResult into this activity's own deliver, which chains more adapter calls until
 * login completes. The mode, set once in onCreate, steers the title, button text, visible fields
 * and both click handlers.
 */
package fm.jihua.kecheng.ui.activity.mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.api.ClassboxService;
import fm.jihua.kecheng.api.SimpleCallback;
import fm.jihua.kecheng.api.SimpleResponse;
import fm.jihua.kecheng.data.utils.MySelfUtil;
import fm.jihua.kecheng.inject.ClassboxInject;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.FullAppDataResult;
import fm.jihua.kecheng.rest.entities.LoginResult;
import fm.jihua.kecheng.rest.entities.UpdateUserResult;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.UserStatusUtils;
import fm.jihua.kecheng.utils.UserStatusUtils.UserStatus;

import java.util.HashMap;
import java.util.regex.Pattern;

import javax.inject.Inject;

import retrofit.Call;

/**
 * TYPE.LOGIN:手机号、验证码登录
 * TYPE.BIND_MOBILE:手机号、验证码绑定手机
 * TYPE.RESET_PASSWORD:手机号、验证码、新密码重置密码
 */
public class BindMobileActivity extends BaseActivity implements DataCallback {

    /**
     * Filled by the injection step in onCreate and used only for the three verification-code
     * requests; submissions go through CommonDataAdapter instead.
     */
    @Inject
    ClassboxService classboxService;

    @InjectView(R.id.registe_password_layout)
    LinearLayout passLayout;
    @InjectView(R.id.bind_mobile_parent_layout)
    LinearLayout mParentLayout;

    @InjectView(R.id.confirm)
    TextView mBottomBtn;
    @InjectView(R.id.fetch_btn)
    TextView mGetCodeBtn;
    @InjectView(R.id.line)
    View line;
    @InjectView(R.id.mobile_num_edt)
    EditText mMobileNumEdt;
    @InjectView(R.id.verify_code_edt)
    EditText mVerifyCodeEdt;
    @InjectView(R.id.password_edt)
    EditText mPasswordEdt;
    @InjectView(R.id.show_pwd_btn)
    ImageView mShowPassBtn;

    /**
     * Holds the timer from the latest startCountDown so that onDestroy can cancel it; the fetch
     * button stays disabled while it runs, so only one countdown is started at a time.
     */
    CountDownTimer countDownTimer;

    /**
     * Assigned at the end of onCreate and read by the bind-mobile callback to dismiss the progress
     * dialog.
     */
    Activity activity;
    /**
     * Assigned in initFromIntent, before initViews runs, so every showToast call has a context to
     * inflate its layout from.
     */
    private Context context;

    /**
     * Read from the starting intent under "type_key". This is a precondition: the switch
     * statements dereference it, so the intent must carry one of the three TYPE values.
     */
    private TYPE type;
    /**
     * Toggles between "hide_password" and "show_password"; it starts hidden to match the show
     * button being set to not activated in initViews.
     */
    private String passwordMode = "hide_password";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the swipe-back helper sets the layout before ButterKnife binds the
        // views, and type must be read before initViews, because every view setup step switches on
        // it.
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, R.layout.activity_bind_mobile);
        ClassboxInject.getDataComponent().inject(this);
        ButterKnife.inject(this);
        initFromIntent();
        initViews();
        activity = this;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the fetch button after the screen is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initFromIntent(){
        type = (TYPE) getIntent().getSerializableExtra("type_key");
        context = this;
    }

    private void initViews() {
        updateVisibilityForType();
        updateTitle();
        initListeners();
        updateBottomButtonText();
        mShowPassBtn.setActivated(false);
        mMobileNumEdt.addTextChangedListener(new PhoneNumberTextWatcher(this));
    }

    @OnClick(R.id.fetch_btn)
    public void onClickGetVerifyCode(){
        String phone = getPhoneText();
        // isPhoneValid shows its own error toast, so an invalid number just ends the click with no
        // request sent.
        if(isPhoneValid(phone)){
            sendVerifyCode(phone);
        }
    }

    private void sendVerifyCode(String phone){
        switch (type) {
            case BIND_MOBILE:
                requestBindMobileCode(phone);
                break;
            case RESET_PASSWORD:
                requestResetPasswordCode(phone);
                break;
            case LOGIN:
                requestLoginCode(phone);
                break;
        }
    }
    @OnClick(R.id.confirm)
    public void onClickBottomBtn(){
        // Each mode's submit method checks its own fields first and returns early, after a toast,
        // on the first failed check.
        switch (type) {
            case BIND_MOBILE:
                submitBindMobile();
                break;
            case RESET_PASSWORD:
                submitResetPassword();
                break;
            case LOGIN:
                submitLogin();
                break;
        }

    }
    @OnClick(R.id.show_pwd_btn)
    public void onChangePasswordVisibility(){
        // The selection is saved first and restored after the input type changes, because setting
        // a new input type can move the cursor.
        int startSelection = mPasswordEdt.getSelectionStart();
        int endSelection = mPasswordEdt.getSelectionEnd();
        if (passwordMode.equals("show_password")) {
            this.mPasswordEdt.setInputType(129);
            this.passwordMode = "hide_password";
            this.mShowPassBtn.setActivated(false);
        } else {
            this.mPasswordEdt.setInputType(145);
            this.passwordMode = "show_password";
            this.mShowPassBtn.setActivated(true);
        }
        this.mPasswordEdt.setSelection(startSelection, endSelection);
    }

    private void requestBindMobileCode(String number){
        Call<BaseResult> call = classboxService.getBindMobileVerifyCode(number);
        sendRequest(call);
    }

    private void requestLoginCode(String number){
        Call<BaseResult> call = classboxService.getLoginVerifyCode(number);
        sendRequest(call);
    }

    private void requestResetPasswordCode(String number){
        Call<BaseResult> call = classboxService.getResetPassVerifyCode(number);
        sendRequest(call);
    }

    private void sendRequest(Call<BaseResult> call){
        UIUtil.showProgress(BindMobileActivity.this);
        // The request runs asynchronously; the progress dialog shown just before is dismissed in
        // onResult whatever the outcome.
        call.enqueue(new SimpleCallback<BaseResult>() {
            @Override
            public void onResult(SimpleResponse<BaseResult> response) {
                UIUtil.dismissProgress(BindMobileActivity.this);
                // With no parsed body, onSendCodeFailed shows a retry toast; a parsed body with
                // success false shows the server's own error text instead.
                if(!response.hasBody()){
                    onSendCodeFailed();
                    return;
                }
                BaseResult result = response.getBody();
                if(result.success){
                    showToast("验证码已发送",R.drawable.ic_success);
                    // The countdown starts only after the server reports success, so a failed send
                    // leaves the fetch button enabled for another try.
                    startCountDown();
                    mVerifyCodeEdt.requestFocus();
                }else{
                    showToast(result.error,R.drawable.ic_error);
                }
            }
        });
    }

    private void showToast(String title,int iconImgRes){
        // Builds a custom toast from the common_hint_toast layout with the given icon and text,
        // placed at the top of the screen and offset 200 pixels down.
        Toast toast = new Toast(context);//获取Toast实例
        toast.setGravity(Gravity.TOP, 0, 200);
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.common_hint_toast, null);
        ImageView iconImg = (ImageView)layout.findViewById(R.id.hint_icon);
        TextView titleTxt = (TextView)layout.findViewById(R.id.hint_title);
        iconImg.setImageResource(iconImgRes);
        titleTxt.setText(title);

        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    private void submitBindMobile(){
        final String phone = getPhoneText();
        String code = getCodeText();
        // The phone is checked before the code, so with both fields wrong only the phone error
        // toast appears.
        if(!isPhoneValid(phone)) return;
        if(!isCodeValid(code)) return;
        UIUtil.showProgress(this);
        HashMap<String,Object> map = new HashMap<>();
        // The update sends only the code and the mobile_number; the second argument to updateUser
        // is null.
        map.put("code",code);
        map.put("mobile_number",phone);
        DataCallback callback = new DataCallback() {
            @Override
            public void deliver(Message msg) {
                // Only what == 12 is handled here, and its obj is read as an UpdateUserResult. On
                // success the stored MySelf gets the new number and is saved, then a success toast
                // shows; a null or failed result shows a generic hint.
                switch (msg.what){
                    case 12:
                        UpdateUserResult result = (UpdateUserResult) msg.obj;
                        if(result != null && result.success){
                            if(result.success){
                                MySelf self = MySelf.get();
                                self.mobile_number = phone;
                                MySelfUtil.getInstance().saveSelf(self);
                                UIUtil.dismissProgress(activity);
                                showToast("手机号绑定成功",R.drawable.ic_success);
                            }
                        }else{
                            UIUtil.dismissProgress(activity);
                            Hint.showLong(context,"出现了点小问题.. ( >﹏<。)");
                        }
                        break;
                }
            }
        };
        CommonDataAdapter adapter = new CommonDataAdapter(this, callback);
        adapter.updateUser(map,null);
    }

    private void submitLogin(){
        final String phone = getPhoneText();
        String code = getCodeText();
        if(!isPhoneValid(phone)) return;
        if(!isCodeValid(code)) return;
        UIUtil.showProgress(this);

        // The reply goes to handleBindResult. In LOGIN mode the password row is hidden, so the
        // password text is empty and handleBindResult forwards the message into deliver.
        DataCallback callback = new DataCallback() {
            @Override
            public void deliver(Message msg) {
                handleBindResult(msg);
            }
        };
        new CommonDataAdapter(this, callback).loginWithVerifyCode(phone, code);
    }


    private void submitResetPassword(){
        final String phone = getPhoneText();
        String code = getCodeText();
        String password = getPasswordText();
        if(!isPhoneValid(phone)) return;
        if(!isCodeValid(code)) return;
        // The password must have at least 6 characters, so on success handleBindResult finds it
        // non-empty and signs in again with the phone and this new password through relogin.
        if(!isPasswordValid(password)) return;
        UIUtil.showProgress(this);

        DataCallback callback = new DataCallback() {
            @Override
            public void deliver(Message msg) {
                handleBindResult(msg);
            }
        };
        new CommonDataAdapter(this, callback).resetPassword(phone, code, password);
    }

    /**
     * Shared by LOGIN and RESET_PASSWORD. A null result means no body was parsed. Success marks
     * RESULT_OK for the caller before the login chain goes on.
     */
    private void handleBindResult(Message msg){
        UIUtil.dismissProgress(this);
        BaseResult result = (BaseResult) msg.obj;
        if(result == null){
            Hint.showLong(context,"出现了点小问题.. ( >﹏<。)");
            return;
        }
        if(result.success){
            // RESULT_OK is set before the login chain goes on, so the caller sees success even if
            // a later step of the chain fails.
            setResult(Activity.RESULT_OK);
            // With no password to sign in again (the LOGIN row is hidden), the chain goes on with
            // the code login's own result, which answers under 7 and has signed in already.
            if(getPasswordText().isEmpty()){
                deliver(msg);
            }else{
                relogin();
            }
        }else{
            showToast(result.error,R.drawable.ic_error);
        }
    }

    private void updateVisibilityForType() {
        // Only RESET_PASSWORD shows the password row and its divider; in the other modes the row
        // stays hidden, which keeps getPasswordText empty.
        if (type == TYPE.RESET_PASSWORD) {
            line.setVisibility(View.VISIBLE);
            passLayout.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
            passLayout.setVisibility(View.GONE);
        }
    }

    private void updateTitle() {
        switch (type) {
            case BIND_MOBILE:
                setTitle("填写手机号");
                break;
            case RESET_PASSWORD:
                setTitle("验证手机号");
                break;
            case LOGIN:
                setTitle("手机号登录");
                break;
            default:
                setTitle("填写手机号");
        }
    }

    private void initListeners(){
    }

    private void updateBottomButtonText() {
        switch (type) {
            case BIND_MOBILE:
                mBottomBtn.setText("完成");
                break;
            case RESET_PASSWORD:
                mBottomBtn.setText("确定并登录");
                break;
            case LOGIN:
                mBottomBtn.setText("登录");
                break;
            default:
                mBottomBtn.setText("点我");
                break;
        }
    }

    final void startCountDown(){
        mGetCodeBtn.setEnabled(false);
        // Counts down 60000 ms in 1000 ms ticks. Each tick shows whole seconds left, for example
        // 59999 / 1000 = 59, on a gray button; onFinish re-enables it as a blue "重发" button.
        countDownTimer = new CountDownTimer(60000,1000){
            @Override
            public void onTick(long millisUntilFinished) {
                String timeStr = App.getInstance().getString(R.string.send_verify_code_error, millisUntilFinished/1000);
                mGetCodeBtn.setText(timeStr);
                mGetCodeBtn.setBackgroundColor(getResources().getColor(R.color.ios_gray));
            }
            @Override
            public void onFinish() {
                mGetCodeBtn.setEnabled(true);
                mGetCodeBtn.setText("重发");
                mGetCodeBtn.setBackgroundColor(getResources().getColor(R.color.ios_blue));
            }
        }.start();
    }

    private boolean isPhoneValid(String phone){
        boolean valid = false;
        if(TextUtils.isEmpty(phone)){
            showToast("手机号码不能为空", R.drawable.ic_error);
        }else if(!Pattern.compile("0?1(3[0-9]|5[012356789]|7[0678]|8[0-9]|4[57])[0-9]{8}").matcher(phone).matches()) {
            showToast("手机号格式不正确", R.drawable.ic_error);
        }else{
            valid = true;
        }
        return valid;
    }

    private boolean isCodeValid(String code){
        boolean valid = true;
        // Only emptiness is checked, after spaces are removed; the server decides whether the code
        // is right.
        if(TextUtils.isEmpty(code)){
            showToast("验证码不能为空", R.drawable.ic_error);
            valid = false;
        }
        return valid;
    }

    private boolean isPasswordValid(String password){
        boolean valid = true;
        // Length is the only rule: "12345" fails and "123456" passes.
        if(password.length() < 6){
            showToast(getString(R.string.password_too_short), R.drawable.ic_error);
            valid = false;
        }
        return valid;
    }

    final void onSendCodeFailed(){
        UIUtil.dismissProgress(this);
        showToast("发送失败，请重试 ╮(╯_╰)╭", R.drawable.ic_error);
    }

    private void relogin(){
        // The user status is set before the login call. Passing this activity as the callback
        // sends the password-login reply into deliver as the first step of the chain.
        UserStatusUtils.getInstance().setUserStatus(UserStatus.RELOGIN_USER);
        //此处应该在回传值为true时才会执行
        CommonDataAdapter adapter = new CommonDataAdapter(this, this);
        adapter.login(mMobileNumEdt.getText().toString(), mPasswordEdt.getText().toString());
    }

    private String getPhoneText(){
        // Removes every space so that spaced input still passes the pattern in isPhoneValid and is
        // sent without spaces.
        String phone = mMobileNumEdt.getText().toString().replace(" ","");
        return phone;
    }

    private String getCodeText(){
        String code = mVerifyCodeEdt.getText().toString().replace(" ","");
        return code;
    }

    private String getPasswordText(){
        String password = mPasswordEdt.getText().toString();
        return password;
    }
    /**
     * 处理登录请求返回的各种数据
     */
    @Override
    public void deliver(Message msg) {
        // Login chain: 7 (code login) or 6 (password login) leads to fetchSelfInfo, 134 (self
        // info) to fetchFriendsInfo, 153 (friends) to completeLogin, and 180 ends it. Each step is sent with this activity as
        // callback, so the reply comes back into this method.
        if(msg.what == 7 || msg.what == 6){
            // A null or failed result at any step dismisses the progress dialog, shows a hint and
            // ends the chain; only success moves on to the next adapter call.
            LoginResult loginResult = (LoginResult) msg.obj;
            if(loginResult == null || !loginResult.success){
                UIUtil.dismissProgress(this);
                Hint.showResLong(this, R.string.login_failed);
                return;
            }
            CommonDataAdapter adapter = new CommonDataAdapter(this, this);
            adapter.fetchSelfInfo();
        }else if(msg.what == 134){
            FullAppDataResult loginResult = (FullAppDataResult) msg.obj;
            if(loginResult == null || !loginResult.success){
                UIUtil.dismissProgress(this);
                Hint.showResLong(this, R.string.failed_fetch_user_info);
                return;
            }
            CommonDataAdapter adapter = new CommonDataAdapter(this, this);
            adapter.fetchFriendsInfo("");
        }else if(msg.what == 153){
            BaseResult result = (BaseResult) msg.obj;
            if(result == null || !result.success){
                UIUtil.dismissProgress(this);
                Hint.showResLong(this, R.string.failed_fetch_user_info);
                return;
            }
            CommonDataAdapter adapter = new CommonDataAdapter(this, this);
            adapter.completeLogin();
        }else if(msg.what == 180){
            BaseResult result = (BaseResult) msg.obj;
            // This last step dismisses the progress dialog before the check, because no further
            // request follows either way.
            UIUtil.dismissProgress(this);
            if(result == null || !result.success){
                Hint.showResLong(this, R.string.failed_fetch_user_info);
                return;
            }
            // On completion the user status is set again and CommonUtils.onLoginCompleted takes
            // over from this screen.
            UserStatusUtils.getInstance().setUserStatus(UserStatus.RELOGIN_USER);
            CommonUtils.onLoginCompleted(this);
        }
    }

    /**
     * Attached to the phone field in initViews. Its three callbacks do nothing, so the text stays
     * as typed until getPhoneText strips the spaces.
     */
    public static class PhoneNumberTextWatcher implements TextWatcher {

        final BindMobileActivity activity;

        public PhoneNumberTextWatcher(BindMobileActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Picks the screen's mode: each value selects its own code request, submit method, title and
     * bottom button text, and only RESET_PASSWORD shows the password field.
     */
    public enum TYPE{
        BIND_MOBILE,
        RESET_PASSWORD,
        LOGIN,
    }
}

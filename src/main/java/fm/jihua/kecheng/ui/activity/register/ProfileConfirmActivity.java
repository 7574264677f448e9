/*
 * Shows the last registration step, where a user enters a mobile number, an SMS verification code
 * and a password, and then submits them to finish signing up. On create it injects the service and
 * views. If the app holds OAuth register info, it downloads and re-uploads that avatar, loads the
 * OAuth user, and then clears the info. Sending a code starts a 60-second countdown on the verify
 * text, and a failed send opens a dialog that offers login or a retry. The submit result arrives
 * in MyDataCallback, which marks registration as complete and closes the screen on success.
 */
package fm.jihua.kecheng.ui.activity.register;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.api.ClassboxService;
import fm.jihua.kecheng.api.SimpleCallback;
import fm.jihua.kecheng.ui.register.RegisterActivity;
import fm.jihua.kecheng.api.SimpleResponse;
import fm.jihua.kecheng.data.utils.MySelfUtil;
import fm.jihua.kecheng.inject.ClassboxInject;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.UpdateUserResult;
import fm.jihua.kecheng.rest.entities.profile.AvatarOrFile;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.Hint;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileConfirmActivity extends BaseActivity {

    /**
     * Holds this activity so that anonymous listeners and showToast can inflate views and start
     * activities.
     */
    Context context;

    AppCompatDialog confirmDialog;
    EditText mobileEdit;
    EditText tempPasswordEdit;
    EditText passwordEdit;
    TextView verifyText;
    ImageView openPasswordImg;

    Button confirmButton;

    ClassboxService classboxService;

    CommonDataAdapter dataAdapter;

    /**
     * The countdown runs 60 000 ms and ticks every 1 000 ms; each tick shows whole seconds left,
     * so 45 300 ms remaining displays as 45.
     */
    private int countDownMillis = 60 * 1000;
    private int countDownInterval = 1000;
    CountDownTimer countDownTimer;

    private final int initialStep = 1;
    private int registerStep = 0;
    /**
     * Tracks whether the password shows as plain text; togglePasswordVisibility flips it together
     * with the icon and the transformation.
     */
    private boolean passwordVisible = false;
    /**
     * Copy of the app's OAuth register info, taken in loadUserInfo before the app clears its own
     * copy, so initActionBar can still read the name and sex later.
     */
    private JSONObject oauthRegisterInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_profile_confirm);
        // Dagger sets classboxService here, which sendVerifyCode needs.
        ClassboxInject.getDataComponent().inject(this);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }

        context = this;
        // Must follow setContentView, since the view injector requires every bound id to be
        // present in the layout.
        ButterKnife.inject(this);
        initRegisterStep();
        // The adapter is created before loadAvatar and loadUserInfo because both of them call it.
        dataAdapter = new CommonDataAdapter(this, new MyDataCallback(this));
        // loadAvatar has to run first: loadUserInfo clears the app's OAuth info after reading it,
        // so the avatar URL would no longer be found.
        loadAvatar();
        loadUserInfo();
    }

    private void loadUserInfo() {
        JSONObject oauthInfos = App.getInstance().getOauthRegisterInfo();
        oauthRegisterInfo = oauthInfos;
        if (oauthInfos != null) {
            try {
                // If either key is missing, JSONException skips both loadOauthUser and the clear,
                // so the app keeps its OAuth info.
                int type = oauthInfos.getInt("oauth_register_type");
                String id = oauthInfos.getString("oauth_register_id");
                dataAdapter.loadOauthUser(type, id);
                App.getInstance().clearOauthRegisterInfo();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadAvatar() {
        JSONObject oauthInfos = App.getInstance().getOauthRegisterInfo();
        String avatarUrl = null;
        if (oauthInfos != null) {
            try {
                // A missing avatar key leaves avatarUrl null, and no request is made.
                avatarUrl = oauthInfos.getString("oauth_register_avatar");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (avatarUrl != null && !avatarUrl.equals("")) {
            // Requests the image scaled to fit 450×450 in RGB_565; on success it is written as a
            // JPEG at quality 90 to a fixed file in the app's files directory and then uploaded
            // with the current user token.
            ImageRequest request = new ImageRequest(avatarUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    String fileName = getFilesDir() + "/sns_user_avatar_name.jpg";
                    FileOutputStream fos;
                    try {
                        fos = new FileOutputStream(fileName);
                        if (fos != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                            fos.close();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException ie) {
                        ie.printStackTrace();
                    }
                    List<AvatarOrFile> files = new ArrayList<AvatarOrFile>();
                    files.add(new AvatarOrFile("sns_user_avatar_name.jpg", fileName));
                    dataAdapter.uploadAvatar(files, App.getInstance().getUserToken());
                }
            }, 450, 450, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                // Download errors are ignored, and no avatar upload happens.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            App.getInstance().getRequestQueue().add(request);
        }
    }

    private void initRegisterStep() {
        setRegisterStep();
    }

    private void setRegisterStep() {
        registerStep = initialStep;
    }

    /**
     * Validates the form and, when it passes, submits the password, code and mobile number for
     * registration; the confirm button's click lands here.
     */
    void initActionBar() {
        if (validateForm()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("password", passwordEdit.getText().toString());
            params.put("code", tempPasswordEdit.getText().toString());
            params.put("mobile_number", mobileEdit.getText().toString());
            // Name and sex are added only when OAuth register info was present on create; a
            // missing or non-int field skips them without blocking the submit.
            JSONObject oauthInfos = oauthRegisterInfo;
            if (oauthInfos != null) {
                try {
                    params.put("name", oauthInfos.get("oauth_register_name"));
                    params.put("sex", oauthInfos.getInt("oauth_register_sex"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            dataAdapter.submitRegister(params, null);
        }
    }

    /**
     * The mobile is checked first, and the countdown starts before the request, so the verify text
     * is disabled at once and can't be tapped twice.
     */
    void sendVerifyCode() {
        String mobile = mobileEdit.getText().toString();
        if (isValidMobile(mobile)) {
            startCountDown();
            classboxService.getRegisterVerifyCode(mobile).enqueue(new SimpleCallback<BaseResult>() {
                @Override
                public void onResult(SimpleResponse<BaseResult> response) {
                    // A null response, a null body or success false all count as failure and open
                    // the login-or-retry dialog; only a successful body shows the code-sent toast.
                    if (response == null || response.getBody() == null || !response.getBody().success) {
                        showConfirmDialog();
                    } else {
                        showToast("验证码已发送", R.drawable.ic_guide_correct);
                    }
                }
            });
        }
    }

    /**
     * The icon and the transformation change together: HideReturnsTransformationMethod shows the
     * text plainly, and PasswordTransformationMethod masks it.
     */
    void togglePasswordVisibility() {
        if (passwordVisible) {
            openPasswordImg.setImageResource(R.drawable.img_password_display);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordVisible = false;
        } else {
            openPasswordImg.setImageResource(R.drawable.img_password_hidden);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordVisible = true;
        }
        // Puts the cursor back at the end after the swap; for example, an 8-character password
        // leaves it at index 8.
        String pwd = passwordEdit.getText().toString();
        passwordEdit.setSelection(pwd.length());
    }

    private boolean isValidMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            showToast("手机号不能为空", R.drawable.ic_guide_incorrect);
            return false;
        } else {
            // matches() needs the whole string to fit: an optional 0, then 1, then an allowed
            // two-digit prefix, then exactly 8 digits. "13812345678" passes as 1, 38, 12345678,
            // while "12812345678" fails because 2 is not an allowed second digit.
            Pattern pattern = Pattern.compile("0?1(3[0-9]|5[012356789]|7[0678]|8[0-9]|4[57])[0-9]{8}");
            Matcher matcher = pattern.matcher(mobile);

            if (matcher.matches()) {
                return true;
            } else {
                showToast("手机号格式不正确", R.drawable.ic_guide_incorrect);
                return false;
            }
        }
    }

    /**
     * Login clears the access token, sets register status to -1 and opens RegisterActivity with
     * direce_login true. Cancel empties the mobile field, stops the countdown and restores the
     * verify text so a new code can be requested.
     */
    final void showConfirmDialog() {
        confirmDialog = new AppCompatDialog(this, R.style.zoomDialogTheme);
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_confirm_dialog, null);
        TextView login = (TextView) view.findViewById(R.id.login_btn);
        TextView cancel = (TextView) view.findViewById(R.id.cancel_btn);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().setAccessToken("");
                RegisterStatusUtils.getInstance().setRegisterStatus(-1);
                Intent intent = new Intent(context, RegisterActivity.class);
                intent.putExtra("direce_login", true);
                startActivity(intent);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileEdit.setText("");
                countDownTimer.cancel();
                verifyText.setText("重发");
                verifyText.setEnabled(true);
                verifyText.setBackgroundResource(2131624043);
                confirmDialog.dismiss();
            }
        });
        WindowManager.LayoutParams attributes = confirmDialog.getWindow().getAttributes();
        attributes.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        attributes.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        confirmDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        confirmDialog.setCanceledOnTouchOutside(true);// 点击外边可以关闭
        confirmDialog.getWindow().setAttributes(attributes);
        confirmDialog.setContentView(view);
        confirmDialog.getWindow().setGravity(Gravity.TOP);
        // The send callback can arrive after the activity has started finishing, and showing a
        // dialog on a finishing activity is not allowed, so it is skipped then.
        if (!isFinishing()) {
            confirmDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog and cancelling the timer before super keeps either from touching
        // views after the activity is destroyed.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Builds a custom toast placed near the top, 200 px down, with the given icon and message,
     * shown for the long duration.
     */
    private void showToast(String msg, int resId) {
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP, 0, 200);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
        ImageView ivResult = (ImageView) linearLayout.findViewById(R.id.result_icon);
        TextView tvResult = (TextView) linearLayout.findViewById(R.id.result_text);
        ivResult.setImageResource(resId);
        tvResult.setText(msg);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(linearLayout);
        toast.show();
    }

    // 屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Every field is checked instead of stopping at the first error, so several toasts can be
     * queued. The password needs at least 6 characters: "abc12" fails and "abc123" passes.
     */
    private boolean validateForm() {
        boolean valid = true;
        String mobile = mobileEdit.getText().toString();
        if (mobile == null || mobile.length() == 0) {
            valid = false;
            showToast("手机号码不能为空", R.drawable.ic_guide_incorrect);
        }
        String code = tempPasswordEdit.getText().toString();
        if (code == null || code.length() == 0) {
            valid = false;
            showToast("验证码不能为空", R.drawable.ic_guide_incorrect);
        }
        String pwd = passwordEdit.getText().toString();
        if (pwd == null || pwd.length() == 0) {
            valid = false;
            showToast("密码不能为空", R.drawable.ic_guide_incorrect);
        } else if (pwd.length() < 6) {
            valid = false;
            showToast("至少需要6位密码", R.drawable.ic_guide_incorrect);
        }
        return valid;
    }

    private void startCountDown() {
        verifyText.setEnabled(false);
        verifyText.setBackgroundResource(2131624102);
        // Each call replaces countDownTimer, so onDestroy and the dialog's cancel stop only the
        // newest timer.
        countDownTimer = new CountDownTimer(countDownMillis, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 59 999 ms shows as 59.
                String second = App.getInstance().getString(R.string.custom_second, millisUntilFinished / 1000);
                verifyText.setText(second);
            }

            @Override
            public void onFinish() {
                verifyText.setEnabled(true);
                verifyText.setBackgroundResource(2131624043);
                verifyText.setText("重发");
            }
        };
        countDownTimer.start();
    }

    // 点击输入框以外区域时收起软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked; when the keyboard is really hidden, the event is consumed,
        // so that tap never reaches the view beneath it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                if (hideKeyboard(this, v)) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns false when focus is null or not on an EditText; otherwise it compares the event
     * coordinates against the EditText's bounds in the window. The comparisons are strict, so a
     * tap exactly on an edge counts as outside.
     */
    public boolean isTouchOutsideEditText(View view, MotionEvent event) {
        boolean judge = false;
        if (view != null && (view instanceof EditText)) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + view.getHeight(), right = left
                    + view.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top
                    && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                judge = false;
            } else {
                judge = true;
            }
        }
        return judge;
    }

    /**
     * True only when the input method manager exists and reports that it actually hid the
     * keyboard.
     */
    public Boolean hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        return imm != null && imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A static nested class that holds the activity explicitly. deliver dismisses the progress
     * indicator for every message but handles only what 12, as an UpdateUserResult.
     */
    static class MyDataCallback implements DataCallback {

        final ProfileConfirmActivity activity;

        MyDataCallback(ProfileConfirmActivity activity) {
            this.activity = activity;
        }

        @Override
        public void deliver(Message msg) {
            UIUtil.dismissProgress(activity);
            switch (msg.what) {
                case 12:
                    UpdateUserResult updateUserResult = (UpdateUserResult) msg.obj;
                    if (null != updateUserResult && updateUserResult.success) {
                        if (updateUserResult.success) {
                            // On success it sets register status to 5, shows the completion hint,
                            // finishes the activity, and marks the stored self user as having a
                            // password.
                            RegisterStatusUtils.getInstance().setRegisterStatus(5);
                            Hint.showResLong(activity, R.string.registration_complete);
                            activity.finish();
                            MySelf user = MySelfUtil.getInstance().getSelf();
                            user.has_password = true;
                            MySelfUtil.getInstance().saveSelf(user);
                        }
                    } else {
                        // A null result or success false shows the wrong-code toast, and the
                        // screen stays open.
                        activity.showToast("请输入正确验证码", R.drawable.ic_guide_incorrect);
                    }
                    break;
            }
        }
    }
}

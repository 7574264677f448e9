/*
 * Drives a phone-number sign-up screen in two modes: when the launching intent carries a
 * SignUpInfo extra it acts as a phone-activation screen, otherwise as a fresh registration. Every
 * edit to the mobile, code or password field re-runs the three validators to enable or disable the
 * confirm button. Tapping send-code validates the mobile and calls one of two DataManager
 * requests, chosen by mode; on success a 60-second countdown locks the button. Confirming submits
 * the three fields, and on success fills a SignUpInfo with a derived school year and routes
 * onward. A RegisterSuccessEvent on the bus closes this screen.
 */
package fm.jihua.kecheng.ui.register;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.BaseResult;
import fm.jihua.kecheng.entities.SignUpInfo;
import fm.jihua.kecheng.eventbus.RegisterSuccessEvent;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.widget.ClearEditText;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.MyTextWatcher;
import fm.jihua.kecheng.utils.RouteHelper;
import fm.jihua.kecheng.utils.UIUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class SignUpActivity extends BaseActivity {
  /**
   * Countdown length and tick period in milliseconds: 60 one-second ticks before the send-code
   * button is re-enabled.
   */
  private final int countdownMillis = 60 * 1000;
  private final int tickInterval = 1000;
  /**
   * Compared against BaseResult.code after a failed send-code request; a match opens the
   * already-registered dialog instead of showing the server message.
   */
  private final String alreadyRegisteredCode = "10016";
  @BindView(R.id.mobile_ex) ClearEditText mobileEx;
  @BindView(R.id.send_verify) TextView sendVerify;
  @BindView(R.id.verify_ex) EditText verifyEx;
  @BindView(R.id.verify_layout) RelativeLayout verifyLayout;
  @BindView(R.id.hide_password_iv) ImageView hidePasswordIv;
  @BindView(R.id.password_ex) ClearEditText passwordEx;
  @BindView(R.id.confirm_tx) TextView confirmTx;
  @BindView(R.id.login_tx) TextView loginTx;
  @BindView(R.id.agreement_layout) LinearLayout agreementLayout;
  @BindView(R.id.register_layout) RelativeLayout registerLayout;
  @BindView(R.id.toolbar) NormalToolBar mToolbar;
  @BindView(R.id.icon) ImageView mIconIv;
  @BindView(R.id.sub_title) TextView mSubTx;
  @BindView(R.id.title) TextView mTitleTx;
  MyTextWatcher textWatcher;
  CountDownTimer countDownTimer;
  private ArrayList<Call> pendingCalls = new ArrayList<>();
  /**
   * Starts true, so the first tap of the eye icon reveals the password.
   */
  private boolean passwordHidden = true;

  /**
   * Non-null only when the intent brought a "sign_up_extra" parcelable. It selects activation mode
   * in setUpViews and clickGetVC, and buildSignUpInfo reuses and fills it in.
   */
  private SignUpInfo signUpInfo;

  public SignUpActivity() {
    // One watcher is shared by all three input fields, so a change in any of them re-evaluates the
    // whole form.
    textWatcher = new MyTextWatcher() {
      @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        updateConfirmButton();
      }
    };
    // Built in the constructor before views are bound. Its callbacks only fire after start(),
    // which is called from a network callback that runs after ButterKnife.bind.
    countDownTimer = new CountDownTimer(countdownMillis, tickInterval) {
      @Override public void onTick(long millisUntilFinished) {
        sendVerify.setTextColor(getResources().getColor(R.color.textcolor_b2));
        String stand_by_format =
            App.getInstance().getString(R.string.get_verify_code_stand_by, millisUntilFinished / 1000);
        sendVerify.setText(stand_by_format);
      }

      @Override public void onFinish() {
        // When the countdown runs out, the button is re-enabled with the resend label.
        updateSendVerifyText(true);
      }
    };
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sign_up);

    setUpViews();
  }

  private void setUpViews() {
    // Binding must come first: the text watchers below are attached to fields that stay null until
    // ButterKnife fills them.
    ButterKnife.bind(this);
    // Without this registration onRegisterSuccessEvent would never be delivered; it is balanced by
    // the unregister in onDestroy.
    EventBus.getDefault().register(this);
    mobileEx.addTextChangedListener(textWatcher);
    verifyEx.addTextChangedListener(textWatcher);
    passwordEx.addTextChangedListener(textWatcher);
    signUpInfo = getIntent().getParcelableExtra("sign_up_extra");
    // Activation mode shows the toolbar with back navigation and the title texts and hides the
    // icon; registration mode does the reverse. The page-view report sends the identify type as a
    // string.
    if (signUpInfo != null) {
      mToolbar.setVisibility(View.VISIBLE);
      mTitleTx.setVisibility(View.VISIBLE);
      mSubTx.setVisibility(View.VISIBLE);
      mIconIv.setVisibility(View.GONE);
      setToolBarTitle(mToolbar, "激活手机号");
      DataManager.getInstance()
          .reportEvent("activatePhoneNumberPv", signUpInfo.getIdentify_type() + "");
      setToolBarDefaultBack(mToolbar);
    } else {
      mToolbar.setVisibility(View.GONE);
      mTitleTx.setVisibility(View.GONE);
      mSubTx.setVisibility(View.GONE);
      mIconIv.setVisibility(View.VISIBLE);
    }
  }

  private boolean isValidPhone(String phone) {
    // Accepts exactly 11 digits starting with 1; spaces, a plus sign or any other length fail.
    return phone.matches("^(1)\\d{10}$");
  }

  /**
   * Returns null when valid, otherwise a message for the user; an empty field yields its own
   * message rather than the format error.
   */
  private String validateMobile() {
    String mobileString = mobileEx.getText().toString();
    if (TextUtils.isEmpty(mobileString)) {
      return "请输入手机号";
    } else if (isValidPhone(mobileString)) {
      return null;
    } else {
      return "请输入正确的手机号";
    }
  }

  private String validateVerifyCode() {
    Editable code = verifyEx.getText();
    if (TextUtils.isEmpty(code)) {
      return "请输入验证码";
    } else if (code.length() != 4) {
      return "验证码长度不正确";
    } else {
      return null;
    }
  }

  private String validatePassword() {
    Editable passwordString = passwordEx.getText();
    // The length range is inclusive: 6 and 18 characters pass, 5 or 19 fail.
    if (TextUtils.isEmpty(passwordString) || passwordString.length() < 6
        || passwordString.length() > 18) {
      return "请输入长度为6~18位的密码";
    } else {
      return null;
    }
  }

  private void updateConfirmButton() {
    // Runs on every keystroke in any watched field; the button is enabled only when all three
    // validators return null.
    String mobileErrorMessage = validateMobile();
    if (mobileErrorMessage == null && validateVerifyCode() == null
        && validatePassword() == null) {
      confirmTx.setEnabled(true);
    } else {
      confirmTx.setEnabled(false);
    }
  }

  /**
   * Always re-enables the button and restores the green color. resend=true gives the resend label
   * after a finished countdown; false gives the initial label after a failure.
   */
  private void updateSendVerifyText(boolean resend) {
    sendVerify.setEnabled(true);
    sendVerify.setTextColor(getResources().getColor(R.color.main_green));
    sendVerify.setText(resend ? "重发" : "获取验证码");
  }

  public void togglePasswordVisibility() {
    // Both input types keep TYPE_CLASS_TEXT and differ only in the password variation; the icon is
    // swapped to match.
    this.passwordHidden = !this.passwordHidden;
    if (this.passwordHidden) {
      passwordEx.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      hidePasswordIv.setImageResource(R.drawable.register_password_hidden);
    } else {
      passwordEx.setInputType(
          InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      hidePasswordIv.setImageResource(R.drawable.register_password_shown);
    }
  }

  @OnClick(R.id.send_verify) public void clickGetVC(View v) {
    // Only the mobile is validated before requesting a code; the code and password fields may
    // still be empty.
    String mobileErrorMessage = validateMobile();
    if (mobileErrorMessage != null) {
      Bubble.showShort(mobileErrorMessage);
      return;
    }

    // Each branch's callback dismisses this loading dialog first, whatever the outcome.
    UIUtil.showLoadingDialog(this);

    // Activation mode requests the code via setCalendarArchived, registration via
    // getRegAuthenticateCode; both callbacks handle results the same way.
    if (signUpInfo != null){
      DataManager.getInstance().setCalendarArchived(mobileEx.getText().toString(), new SimpleCallback<BaseResult>() {
        @Override public void onCallback(SimpleResponse<BaseResult> response) {
          UIUtil.dismissLoadingDialog(SignUpActivity.this);
          BaseResult resp = response.getData();
          // No data: the timer is cancelled and the button is reset to its initial label.
          if (resp == null) {
            Bubble.showShort("验证码获取失败");
            countDownTimer.cancel();
            updateSendVerifyText(false);
          } else if (resp.success) {
            // Disabling after start blocks repeat taps until onFinish re-enables the button.
            countDownTimer.start();
            Bubble.showShort("发送成功");
            sendVerify.setEnabled(false);
          } else {
            // A failed result also resets the button. The matching code opens the
            // already-registered dialog; any other code just shows the server message.
            countDownTimer.cancel();
            updateSendVerifyText(false);
            if (alreadyRegisteredCode.equals(resp.code)) {
              showAlreadyRegisteredDialog();
            } else {
              Bubble.showShort(resp.message);
            }
          }
        }
      });

    }else {
      DataManager.getInstance().getRegAuthenticateCode(mobileEx.getText().toString(), new SimpleCallback<BaseResult>() {
        @Override public void onCallback(SimpleResponse<BaseResult> response) {
          UIUtil.dismissLoadingDialog(SignUpActivity.this);
          BaseResult resp = response.getData();
          if (resp == null) {
            Bubble.showShort("验证码获取失败");
            countDownTimer.cancel();
            updateSendVerifyText(false);
          } else if (resp.success) {
            countDownTimer.start();
            Bubble.showShort("发送成功");
            sendVerify.setEnabled(false);
          } else {
            countDownTimer.cancel();
            updateSendVerifyText(false);
            if (alreadyRegisteredCode.equals(resp.code)) {
              showAlreadyRegisteredDialog();
            } else {
              Bubble.showShort(resp.message);
            }
          }
        }
      });
    }
  }

  private void showAlreadyRegisteredDialog() {
    // Reuses the generic confirm layout; the subtitle is blanked so only the bolded title carries
    // the message.
    final AppCompatDialog dialog = new AppCompatDialog(this, R.style.CompatAudioDialog);
    View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null, false);
    TextView confimTitle = (TextView) view.findViewById(R.id.title);
    confimTitle.setText("该手机号已被注册，你可以");
    confimTitle.setTypeface(null, Typeface.BOLD);
    ((TextView) view.findViewById(R.id.sub_title)).setText("");
    TextView cancelTx = (TextView) view.findViewById(R.id.cancel);
    cancelTx.setText("直接登录");
    // Login path: hands the typed mobile back to the caller under "login_mobile_key" with
    // RESULT_OK and closes this screen.
    cancelTx.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        dialog.dismiss();
        final String mobileString = mobileEx.getText().toString();

        Intent data = new Intent();
        data.putExtra("login_mobile_key", mobileString);
        setResult(RESULT_OK, data);
        finish();
      }
    });
    TextView confirmTx = (TextView) view.findViewById(R.id.confirm);
    confirmTx.setText("换个号码");
    confirmTx.setTextColor(getResources().getColor(R.color.textcolor_4c));
    confirmTx.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        dialog.dismiss();
        // Clearing the mobile fires the text watcher, which disables the confirm button again.
        mobileEx.getText().clear();
      }
    });
    // Wrap-content size and zero decor padding let the dialog size itself to the inflated layout.
    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
    layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
    dialog.setCanceledOnTouchOutside(true);
    dialog.getWindow().setAttributes(layoutParams);
    dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
    dialog.setContentView(view);
    dialog.show();
  }

  @OnClick(R.id.confirm_tx) public void clickSignUp(View v) {
    // Field contents are sent as typed; this handler does no validation of its own.
    final String mobileString = mobileEx.getText().toString();
    final String passwordString = passwordEx.getText().toString();
    final String verifyCodeString = verifyEx.getText().toString();

    UIUtil.showLoadingDialog(this);
    DataManager.getInstance()
        .resetPasswordWithCode(mobileString, passwordString, verifyCodeString,
            new SimpleCallback<BaseResult>() {
              @Override public void onCallback(SimpleResponse<BaseResult> response) {
                BaseResult resp = response.getData();
                // Dismisses via currentActivity, inherited from BaseActivity, rather than
                // SignUpActivity.this.
                UIUtil.dismissLoadingDialog(currentActivity);
                if (resp == null) {
                  Bubble.showShort("注册失败，请稍候重试");
                } else if (!resp.success) {
                  Bubble.showShort(resp.message);
                } else {
                  // Uses the three values captured before the request, not the fields' current
                  // text, which may have changed while waiting.
                  SignUpInfo signUpInfo =
                      buildSignUpInfo(mobileString, passwordString, verifyCodeString);
                  RouteHelper.openConfirmInfo(currentActivity, signUpInfo);
                }
              }
            });
  }

  private SignUpInfo buildSignUpInfo(String mobileString, String passwordString,
      String verifyCodeString) {
    // In activation mode the SignUpInfo from the intent is reused, so whatever it already carried
    // travels on with the new mobile, password and code.
    if (signUpInfo == null) {
      signUpInfo = new SignUpInfo();
    }
    signUpInfo.setMobile_number(mobileString);
    signUpInfo.setPassword(passwordString);
    signUpInfo.setCode(verifyCodeString);

    // The year is stored as a string. Calendar.MONTH is zero-based, so index 7 is August: March
    // (index 2) stores the previous year, September (index 8) the current one.
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(System.currentTimeMillis());
    // Before August the current school year started in the previous calendar year
    if (calendar.get(Calendar.MONTH) < 7) {
      signUpInfo.setYear((calendar.get(Calendar.YEAR) - 1) + "");
    } else {
      signUpInfo.setYear(calendar.get(Calendar.YEAR) + "");
    }
    return signUpInfo;
  }

  @OnClick(R.id.login_tx) public void clickLogin(View v) {
    // Closes without setting a result, returning to whatever screen launched this one.
    finish();
  }

  @OnClick(R.id.agreement_layout) public void clickAgreement(View v) {
    RouteHelper.openUserAgreement(this);
  }

  @OnClick(R.id.hide_password_iv) public void clickHideImage(View v) {
    togglePasswordVisibility();
  }

  @OnClick(R.id.info_layout) public void clickPolicy(View v) {
    RouteHelper.openPrivacyPolicy(this);
  }

  /**
   * Delivered on the main thread; the guard skips finish() when the screen is already closing or
   * gone.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onRegisterSuccessEvent(RegisterSuccessEvent event) {
    if (!isFinishing() && !isDestroyed()) {
      finish();
    }
  }

  @Override protected void onDestroy() {
    // Cancelling stops pending ticks from writing into sendVerify after the activity is gone.
    countDownTimer.cancel();
    mobileEx.removeTextChangedListener(textWatcher);
    verifyEx.removeTextChangedListener(textWatcher);
    passwordEx.removeTextChangedListener(textWatcher);
    super.onDestroy();
    // Balances the register call made in setUpViews.
    EventBus.getDefault().unregister(this);
  }

  @Override protected void onResume() {
    super.onResume();
    // Runs on every resume; the pref check inside decides whether the dialog actually appears.
    showPrivacyDialog();
  }

  private void showPrivacyDialog() {
    // When the pref reads true the dialog is skipped. It is written true right after the first
    // display, so the dialog appears at most once until the pref is cleared.
    boolean shouldShowPrivacyDialog =
        DefaultSPHelper.getInstance()
            .getBooleanPref("should_show_privacy_dialog");
    if (shouldShowPrivacyDialog) {
      return;
    }

    final AppCompatDialog dialog = new AppCompatDialog(this, R.style.CompatAudioDialog);
    View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null, false);
    TextView confimTitle = (TextView) view.findViewById(R.id.title);
    confimTitle.setText("提示");
    ((TextView) view.findViewById(R.id.sub_title)).setText("是否查看隐私协议？");
    TextView cancelTx = (TextView) view.findViewById(R.id.cancel);
    // Cancel only dismisses; the pref is still set below, so declining does not bring the dialog
    // back.
    cancelTx.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    TextView confirmTx = (TextView) view.findViewById(R.id.confirm);
    confirmTx.setText("查看");
    confirmTx.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        RouteHelper.openPrivacyPolicy(currentActivity);
        dialog.dismiss();
      }
    });
    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
    layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
    dialog.setCanceledOnTouchOutside(true);
    dialog.getWindow().setAttributes(layoutParams);
    dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
    dialog.setContentView(view);
    dialog.show();
    // Set right after show(), not on a button tap, so dismissing by touching outside also counts
    // as shown.
    DefaultSPHelper.getInstance()
        .putBooleanPref("should_show_privacy_dialog", true);
  }
}

/*
 * Hosts both the sign-up and sign-in screens in one container, swapping a register fragment and a
 * login fragment, and runs social login through QQ, WeChat and Weibo. A login button builds an
 * auth helper and passes it a step-1 callback. When authorization completes, the activity sends an
 * SNS login through the data adapter, and MyDataCallback receives the reply. If the login
 * succeeds, the app loads user info and opens the main screen. If it fails, the helper fetches the
 * social profile with a step-5 callback, the profile is saved, and the register fragment opens so
 * the user can add school details. The authHelper field carries the chosen helper across all of
 * these callbacks.
 */
package fm.jihua.kecheng.ui.activity.register;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.share.interfaces.AuthHelper;
import fm.jihua.kecheng.share.interfaces.SNSCallback;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.fragment.BaseFragment;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.Const;
import fm.jihua.kecheng.utils.TencentAuthHelper;
import fm.jihua.kecheng.utils.UserStatusUtils;
import fm.jihua.kecheng.utils.WeChatAuthHelper;
import fm.jihua.kecheng.utils.WeiboAuthHelper;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
  /**
   * A shared intent aimed at the service component named in the static block below. It is built
   * once, when the class loads.
   */
  public static final Intent beemIntent = new Intent();

  static {
    beemIntent.setComponent(new ComponentName(Const.getPackageName(),
        "fm.jihua.kecheng.BeemService"));
  }

  CommonDataAdapter dataAdapter;
  AuthHelper authHelper;
  boolean registerShown = true;
  RegisterFragment registerFragment;
  LoginFragment loginFragment;
  BaseFragment currentFragment;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    dataAdapter = new CommonDataAdapter(this, new MyDataCallback(this));
    initActionBar();
    // The "direce_login" extra overrides whichever fragment initActionBar picked and swaps in the
    // login fragment.
    if(getIntent() != null && getIntent().getBooleanExtra("direce_login", false)){
    	showLoginFragment();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    App.getInstance().exit();
  }

  /**
   * Both fragments must exist before either show method runs, because those methods read the
   * fields. The first screen is the login fragment when the extras carry a positive "gezi_id", and
   * the register fragment otherwise.
   */
  void initActionBar() {
    setContentView(R.layout.activity_content_frame);
    showActionBar();
    registerFragment = new RegisterFragment();
    loginFragment = new LoginFragment();
    // The login fragment gets the launch extras as its arguments so it can read them itself.
    loginFragment.setArguments(getIntent().getExtras());
    Bundle bundle = getIntent().getExtras();
    if (bundle != null && bundle.getInt("gezi_id") > 0) {
      showLoginFragment();
    } else {
      showRegisterFragment();
    }
    // A non-empty stored token means a user is already signed in, so the activity goes straight to
    // the main screen.
    if (!App.getInstance().getUserToken().isEmpty()) {
      CommonUtils.startMainActivity(this);
    }
  }

  final void showRegisterFragment() {
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragmentContainer, registerFragment,
            RegisterFragment.class.getName()).commit();
    currentFragment = registerFragment;
    // The action bar is hidden while the register fragment reports its info as complete.
    if (registerFragment.isInfoComplete()) {
      hideActionBar();
    } else {
      showActionBar();
    }
    // Running pending transactions now makes the replacement take effect at once, so a later tag
    // lookup sees the current fragment.
    getSupportFragmentManager().executePendingTransactions();
  }

  private void showLoginFragment() {
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragmentContainer, loginFragment,
            LoginFragment.class.getName()).commit();
    currentFragment = loginFragment;
    if (registerShown) {
      registerShown = false;
    }
    showActionBar();
  }

  public void switchFragment() {
    // Replace removes the other fragment, so finding the register tag means the register screen is
    // showing and the switch goes to login.
    if (getSupportFragmentManager().findFragmentByTag(RegisterFragment.class.getName()) != null) {
      showLoginFragment();
    } else {
      showRegisterFragment();
    }
    getSupportFragmentManager().executePendingTransactions();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any result other than RESULT_OK is ignored entirely, including the super call.
    if (resultCode == RESULT_OK) {
      try {
        switch (requestCode) {
          // Weibo SSO authorization result
          case 32973:
          {
            UIUtil.showLoading(this);
            ((WeiboAuthHelper) authHelper).handleActivityResult(requestCode, resultCode, data);
            break;
          }
          default:
            // Other request codes reach the Tencent helper only when it is the active helper, and
            // super still sees every such result.
            if (requestCode != 32973 && authHelper instanceof TencentAuthHelper) {
              ((TencentAuthHelper) (authHelper)).handleActivityResult(requestCode, resultCode,
                  data);
            }
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.switch_fragment:
        switchFragment();
        break;
      case R.id.qq_oauth:
        TencentAuthHelper tencentAuthHelper = new TencentAuthHelper(
            RegisterActivity.this);
        authHelper = tencentAuthHelper;
        tencentAuthHelper.auth(new MySNSCallback(RegisterActivity.this,
            1));
        break;
      case R.id.wx_oauth:
        WeChatAuthHelper.getInstance(this).auth(
            new MySNSCallback(this, 1));
        break;
      case R.id.sina_oauth:
        WeiboAuthHelper weiboAuthHelper = new WeiboAuthHelper(this);
        authHelper = weiboAuthHelper;
        weiboAuthHelper.auth(new MySNSCallback(RegisterActivity.this,
            1));
        break;
      default:
        // Any other clicked view is passed to the visible fragment, which handles its own buttons.
        currentFragment.onClick(v);
        break;
    }
  }

  /**
   * A separate adapter is used here. The user-info reply comes back as message 134.
   */
  final void loadData() {
    CommonDataAdapter tencentDataAdapter = new CommonDataAdapter(this,
        new MyDataCallback(this));
    tencentDataAdapter.loadUserInfo();
  }

  static class MyDataCallback implements DataCallback {

    final RegisterActivity activity;

    MyDataCallback(RegisterActivity activity) {
      this.activity = activity;
    }

    @Override
    public void deliver(Message msg) {
      switch (msg.what) {
        // result of the SNS login request
        case 6:
          // A null reply means the login request itself failed, so the user sees an auth error
          // instead of the profile fallback.
          if (msg.obj == null) {
            UIUtil.hideLoading(activity);
            Hint.showResLong(activity, R.string.auth_error);
          } else {
            BaseResult result = (BaseResult) msg.obj;
            if (result != null && result.success) {
              activity.loadData();
            } else {
              UIUtil.hideLoading(activity);
              // If the SNS login is rejected, the profile fallback runs. This relies on authHelper
              // having been set in the step-1 onComplete.
              activity.authHelper.getUserInfo(new MySNSCallback(
                  activity,
                  5));
            }
          }
          break;
        // result of the user info request
        case 134:
          BaseResult result = (BaseResult) msg.obj;
          if (result != null && result.success) {
            // The user is flagged as returning before the main screen opens.
            UserStatusUtils.getInstance().setUserStatus(
                UserStatusUtils.UserStatus.RELOGIN_USER);
            CommonUtils.startMainActivity(activity);
          } else {
            UIUtil.hideLoading(activity);
            activity.authHelper.getUserInfo(new MySNSCallback(
                activity,
                5));
          }
          break;
        default:
          break;
      }
    }
  }

  static class MySNSCallback implements SNSCallback {
    final RegisterActivity activity;
    // 1: authorization finished, 5: SNS user info fetched
    private int step = 0;

    public MySNSCallback(RegisterActivity activity, int step) {
      this.activity = activity;
      this.step = step;
    }

    @Override
    public boolean isCancelled() {
      return true;
    }

    @Override
    public void onSuccess(AuthHelper authHelper) {
      switch (step) {
        case 5:
          // Only a step-5 callback reacts here, by showing a parameter-error hint. Other steps do
          // nothing.
          Hint.showResLong(activity, R.string.register_params_error);
          break;
        default:
          break;
      }
    }

    @Override
    public void onComplete(AuthHelper authHelper, Object user) {
      switch (step) {
        case 1:
          UIUtil.showLoading(activity);
          // The helper is stored here because the WeChat path does not set the field on click.
          // Later steps read it from the activity.
          activity.authHelper = authHelper;
          // The reply to this request is delivered to MyDataCallback as message 6.
          activity.dataAdapter.snsLogin(authHelper.getToken(), authHelper.getType());
          break;
        case 5:
          if (user != null) {
            AuthHelper.CommonUser userCommon = (AuthHelper.CommonUser) user;
            // The profile is saved with the type of the stored helper. The register fragment then
            // opens with a welcome naming the user.
            App.getInstance().saveSnsUser(userCommon.name, userCommon.avatar,
                activity.authHelper.getType(), userCommon.gender, userCommon.id);
            activity.showRegisterFragment();
            Hint.showLong(activity, "欢迎" + userCommon.name + "同学，请完善学校信息");
          } else {
            activity.showRegisterFragment();
          }
          break;
        default:
          break;
      }
    }
  }
}

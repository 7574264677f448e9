package fm.jihua.kecheng.ui.activity.register;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.share.interfaces.AuthHelper;
import fm.jihua.kecheng.share.interfaces.AuthHelper;
import fm.jihua.kecheng.share.interfaces.SNSCallback;
import fm.jihua.kecheng.ui.helper.Hint;

/**
 * The same callback serves two calls: step 1 for authorization, and step 5 for the profile fetch.
 */
class RegisterActivity$MySNSCallback implements SNSCallback {
  final RegisterActivity activity;
  // 1: authorization finished, 5: SNS user info fetched
  private int step = 0;

  public RegisterActivity$MySNSCallback(RegisterActivity activity, int step) {
    this.activity = activity;
    this.step = step;
  }

  @Override
  public boolean isCancelled() {
    return true;
  }

  @Override
  public void onSuccess(AuthHelper authHelper) {
    // Only a failed profile fetch shows a hint; a failed authorization is silent.
    switch (step) {
      case 5:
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
        // Stored here so later calls through activity.authHelper use this provider, which WeChat
        // sign-in relies on.
        activity.authHelper = authHelper;
        activity.dataAdapter.snsLogin(authHelper.getToken(), authHelper.getType());
        break;
      case 5:
        if (user != null) {
          AuthHelper.CommonUser userCommon = (AuthHelper.CommonUser) user;
          App.getInstance().saveSnsUser(userCommon.name, userCommon.avatar,
              activity.authHelper.getType(), userCommon.gender, userCommon.id);
          activity.showRegisterFragment();
          Hint.showLong(activity, "欢迎" + userCommon.name + "同学，请完善学校信息");
        } else {
          // Without a profile, the register fragment still opens, with no greeting and nothing
          // saved.
          activity.showRegisterFragment();
        }
        break;
      default:
        break;
    }
  }
}

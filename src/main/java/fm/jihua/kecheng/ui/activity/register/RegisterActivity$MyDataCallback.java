package fm.jihua.kecheng.ui.activity.register;

import android.os.Message;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.UserStatusUtils;
import fm.jihua.kecheng.utils.UserStatusUtils;

/**
 * Turns server replies into the next step: load user data and open the main screen, or fetch the
 * SNS profile for sign-up.
 */
class RegisterActivity$MyDataCallback implements DataCallback {

  final RegisterActivity activity;

  RegisterActivity$MyDataCallback(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void deliver(Message msg) {
    switch (msg.what) {
      // result of the SNS login request
      case 6:
        if (msg.obj == null) {
          UIUtil.hideLoading(activity);
          Hint.showResLong(activity, R.string.auth_error);
        } else {
          BaseResult result = (BaseResult) msg.obj;
          if (result != null && result.success) {
            activity.loadData();
          } else {
            UIUtil.hideLoading(activity);
            // A failed SNS login falls back to fetching the SNS profile (step 5), which ends on
            // the register fragment.
            activity.authHelper.getUserInfo(new RegisterActivity$MySNSCallback(
                activity,
                5));
          }
        }
        break;
      // result of the user info request
      case 134:
        BaseResult result = (BaseResult) msg.obj;
        if (result != null && result.success) {
          // Marks the user as returning before the main screen opens.
          UserStatusUtils.getInstance().setUserStatus(
              UserStatusUtils.UserStatus.RELOGIN_USER);
          CommonUtils.startMainActivity(activity);
        } else {
          UIUtil.hideLoading(activity);
          activity.authHelper.getUserInfo(new RegisterActivity$MySNSCallback(
              activity,
              5));
        }
        break;
      default:
        break;
    }
  }
}

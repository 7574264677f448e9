/*
 * Shows the settings menu: the toolbar gets a fixed title and back handling, and five rows each
 * open a screen through one shared click handler. The logout row either ends the session, sends a
 * logout broadcast and returns to registration, or, for a user without a password, sends them to
 * set one first and clears nothing.
 */
package fm.jihua.kecheng.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.TrackEvent;
import fm.jihua.kecheng.ui.register.RegisterActivity;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.MonitorUtils;
import fm.jihua.kecheng.utils.UserUtil;

public class SettingActivity extends BaseActivity {

	@BindView(value = R.id.toolbar)
	NormalToolBar mToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Binding must follow setContentView because it looks views up in the inflated layout, and
		// initToolbar needs mToolbar already bound.
		ButterKnife.bind(this);
		initToolbar();
	}
	
	private void initToolbar(){
		mToolbar.setTitleText("设置");
		setToolBarDefaultBack(mToolbar);
	}

	@OnClick(value = { R.id.remind_setting, R.id.account_setting, R.id.table_setting, R.id.about, R.id.logout })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remind_setting:
			startActivity(new Intent(this, RemindSettingActivity.class));
			break;
		case R.id.account_setting:
			startActivity(new Intent(this, AccountActivity.class));
			break;
		case R.id.table_setting:
			startActivity(new Intent(this, TableSettingActivity.class));
			break;
		case R.id.about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.logout:
			// Logout goes ahead only when the user has a password; otherwise no data is cleared
			// and no activity is finished.
			if (UserUtil.getInstance().getUser().has_password) {
				// The timestamp is in whole seconds, e.g. 5,999 ms becomes 5, and the event is
				// flushed before clearAllData runs.
				MonitorUtils.getInstance().trackEvent(new TrackEvent("signOutButtonClick", System.currentTimeMillis() / 1000, ""));
				MonitorUtils.getInstance().flush();

				// Data is cleared and this screen finished before the logout broadcast and the
				// closing of all activities. The register screen is started last, from
				// currentActivity rather than from this.
				App.getInstance().clearAllData();
				finish();
				sendBroadcast(new Intent("fm.jihua.kecheng.intent_app_logout"));
				App.getInstance().finishAllActivities();

				startActivity(new Intent(currentActivity, RegisterActivity.class));
			} else {
				startActivity(new Intent(this, NoPasswordActivity.class));
				Bubble.showLong("请先设置密码");
			}
			break;
		}
	}
}

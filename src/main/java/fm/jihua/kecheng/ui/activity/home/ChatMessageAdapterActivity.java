/*
 * Forwards an incoming intent either to a deeper screen or to HomeActivity, then finishes itself.
 * It counts the activities in the current top task. With two or more activities and a TO_CHAT or
 * TO_ROUTE extra set, it opens ChatActivity or the campus URL from the ROUTE extra. Otherwise it
 * sends the whole intent to HomeActivity.
 */
package fm.jihua.kecheng.ui.activity.home;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.campus.CampusUriHelper;
import fm.jihua.kecheng.ui.activity.message.ChatActivity;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.utils.consts.ServerConst;

public class ChatMessageAdapterActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		int taskCount = 0;
		try {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(1);
			// Any exception here, such as an empty task list, leaves taskCount at 0, which takes
			// the HomeActivity path.
			taskCount = taskInfoList.get(0).numActivities;

		} catch (Exception e) {
			AppLogger.logException(e);
		}
		if (taskCount >=2 && (intent.getBooleanExtra("TO_CHAT", false) || intent.getBooleanExtra("TO_ROUTE", false))) {
			if (intent.getBooleanExtra("TO_CHAT", false)) {
				intent.removeExtra("TO_CHAT");
                intent.setClass(this, ChatActivity.class);
				startActivity(intent);
			} else if (intent.getBooleanExtra("TO_ROUTE", false)) {
				CampusUriHelper.openCampusUrl(this, intent.getStringExtra("ROUTE"), ServerConst.buildServerUrl());
			}
		} else {
			intent.setClass(this, HomeActivity.class);
			// With CLEAR_TOP and SINGLE_TOP together, an existing HomeActivity is brought to the
			// front with the activities above it removed, and it receives this intent through
			// onNewIntent.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		finish();
	}
}

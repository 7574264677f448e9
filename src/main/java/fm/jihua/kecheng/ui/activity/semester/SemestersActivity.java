/*
 * Lists the user's semesters and lets the user make one current or edit its start time. A stored
 * preference can hide the non-major seasons. semesters holds the full list read from SemesterUtil,
 * and visibleSemesters is the filtered subset the adapter shows; initActionBar rebuilds it
 * whenever either changes. Making a semester current runs a confirmation dialog, then an
 * updateUser request, then a sync whose completion resets the week origin and broadcasts
 * "semester_change"; pendingSync carries the intent to show a confirmation hint across those
 * steps. A local "semesters_info_changed" broadcast reloads from the cache, and every resume
 * triggers a sync.
 */
package fm.jihua.kecheng.ui.activity.semester;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.f2prateek.dart.Dart;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.MySelfUtil;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.imagechooser.SimpleScrollListener;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.UpdateUserResult;
import fm.jihua.kecheng.rest.entities.semester.SemesterV3;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.WeekUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学期列表
 */
public class SemestersActivity extends BaseActivity implements SemesterAdapter.CallbackListener {
    // Injected by SemestersActivity$$ViewInjector
    ListView listView;

    /**
     * Full cached list, refilled by reloadSemesters.
     */
    private final List<SemesterV3> semesters = new ArrayList<>();
    /**
     * Holds the same objects as semesters, so edits to an entry in semesters show in the list
     * after notifyDataSetChanged.
     */
    private final List<SemesterV3> visibleSemesters = new ArrayList<>();

    CommonDataAdapter dataAdapter;
    SemesterAdapter adapter;
    private Context context;

    /**
     * Boxed; it must be loaded by loadDisplayPreference before initActionBar unboxes it.
     */
    private Boolean showAllSemesters;
    private int menuIconRes;

    /**
     * Set when the user confirms a new current semester, and cleared after SyncDataCallback has
     * shown the confirmation hint.
     */
    boolean pendingSync = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, and again after returning from the start-time
        // editor.
        syncSemesters();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_semester);
        ButterKnife.inject(this);
        Dart.inject(this);

        // Loads the preference before any filtering. The initActionBar call below sees an empty
        // list; initAdapters then reloads and filters again.
        loadDisplayPreference();

        initActionBar();
        initAdapters();

        // Assigned after initAdapters; only the menu toggle reads it.
        this.context = this;

        setActivityTitle();

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("semesters_info_changed");
        // Registered here and unregistered in onDestroy, matching the activity's lifetime.
        LocalBroadcastManager.getInstance(this).registerReceiver(changeReceiver, mFilter);
	}

    @Override
    public void finish() {
        RemindMarkManager.getInstance().clearMark(RemindMarkManager.Category.CALENDAR_SEMESTER_NEW_SEMESTER);
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.drop_out);
    }

    private void initAdapters() {
        dataAdapter = new CommonDataAdapter(this, new MyDataCallback(this));
        adapter = new SemesterAdapter(this, visibleSemesters);
        // created_at is in seconds; multiplying by a long literal gives milliseconds without int
        // overflow.
        adapter.setOriginationTime(MySelfUtil.getInstance().getSelf().created_at * 1000L);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setOnScrollListener(new SimpleScrollListener(this));
        reloadSemesters();
    }


    /**
     * Rebuilds visibleSemesters from semesters: every semester when the preference shows all,
     * otherwise only those with is_major_season set.
     */
    public void initActionBar(){
        visibleSemesters.clear();
        if (showAllSemesters) {
            visibleSemesters.addAll(semesters);
        } else {
            for (SemesterV3 s : semesters) {
                if (s.is_major_season) {
                    visibleSemesters.add(s);
                }
            }
        }
    }


    void setActivityTitle(){
        setTitle("我的学期");
    }

    @Override
    public void onCurrentSemesterSet(final SemesterV3 semester) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.hint)
                .setMessage(String.format(getString(R.string.semester_set_current_tips), semester.name))
                .setPositiveButton(R.string.yes, new SetCurrentClickListener(this, semester))
                .setNegativeButton(R.string.no, new CancelClickListener(this)).show();

    }

    @Override
    public void onStartTimeEdit(SemesterV3 semester) {
        Intent intent = new Intent(this, SemesterEditStartTimeActivity.class);
        intent.putExtra("SEMESTER", semester);
        // onActivityResult does not check this request code; it acts on any OK result carrying a
        // semester.
        startActivityForResult(intent, 11);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Copies only begin_time into the matching cached entry; because visibleSemesters shares
        // the objects, the list reflects it.
        if (resultCode == RESULT_OK && data.getSerializableExtra("SEMESTER") != null) {
            SemesterV3 semester = (SemesterV3) data.getSerializableExtra("SEMESTER");
            for (SemesterV3 s : semesters) {
                if (s.id == semester.id) {
                    s.begin_time = semester.begin_time;
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    final void syncSemesters() {
        // A separate adapter with SyncDataCallback, so sync replies do not go to MyDataCallback.
        CommonDataAdapter dataAdapter = new CommonDataAdapter(this, new SyncDataCallback(this));
        dataAdapter.syncSemesters();
    }

    final void reloadSemesters() {
        semesters.clear();
        semesters.addAll(Arrays.asList(SemesterUtil.getInstance().getSemesters()));
        initActionBar();
        adapter.notifyDataSetChanged();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_semester, menu);
        // The first menu item is the show-all toggle; its icon comes from loadDisplayPreference.
        menu.getItem(0).setIcon(menuIconRes);
		return true;
    }

    public void loadDisplayPreference(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Shows all semesters when the preference was never set.
        showAllSemesters = prefs.getBoolean("preference_semester_exponse_all", true);

        if (showAllSemesters) {
            menuIconRes = R.drawable.semester_show_all;
        } else {
            menuIconRes = R.drawable.semester_hide_half;
        }
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_exposed:
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // Hiding is refused while the current semester has season 2 or 4, which the messages
            // call summer and winter. It returns early without writing the preference.
            if (showAllSemesters) {
                for (SemesterV3 s : semesters) {
                    SemesterUtil.getInstance().getCurrentSemesterId();
                    if ((s.season == 2 || s.season == 4) && SemesterUtil.getInstance().getCurrentSemesterId() == s.id) {
                        if (s.season == 2) {
                            showToast("你处于夏季学期，无法关闭夏冬学期");
                        }
                        if (s.season == 4) {
                            showToast("你处于冬季学期，无法关闭夏冬学期");
                        }
                        return super.onOptionsItemSelected(item);
                    }
                }
                //没开
                edit.putBoolean("preference_semester_exponse_all", false);
                showAllSemesters = false;
                initActionBar();
                adapter.notifyDataSetChanged();
                item.setIcon(R.drawable.semester_hide_half);
                showToast("已为你关闭夏冬学期");
            } else {
                //开了
                edit.putBoolean("preference_semester_exponse_all", true);
                showAllSemesters = true;
                initActionBar();
                adapter.notifyDataSetChanged();
                item.setIcon(R.drawable.semester_show_all);
                showToast("已为你开启夏冬学期");
            }
            // Written synchronously after either branch, so the choice survives the next launch.
            edit.commit();


            adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
    }

    public void showToast(String toastMessage) {
        // An empty message shows no toast.
        if (!toastMessage.equals("")) {
            Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created with the activity, before onCreate registers it.
     */
    private BroadcastReceiver changeReceiver = new SemestersChangedReceiver(this);

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(changeReceiver);
        super.onDestroy();
    }

    static class CancelClickListener implements DialogInterface.OnClickListener {
        final SemestersActivity activity;

        CancelClickListener(SemestersActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    static class SetCurrentClickListener implements DialogInterface.OnClickListener {
        final SemestersActivity activity;
        final SemesterV3 semester;

        SetCurrentClickListener(SemestersActivity activity, SemesterV3 semester) {
            this.activity = activity;
            this.semester = semester;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Changes the current semester locally first, then asks the server to store
            // active_semester_id. The reply reaches MyDataCallback with what 12, and the progress
            // indicator stays up until the sync finishes.
            SemesterUtil.getInstance().setCurrentSemester(semester);

            UIUtil.showProgress(activity);
            Map<String, Object> map = new HashMap<>();
            map.put("active_semester_id", semester.id);
            activity.dataAdapter.updateUser(map, null);
            activity.pendingSync = true;
        }
    }

    static class SemestersChangedReceiver extends BroadcastReceiver {
        final SemestersActivity activity;

        SemestersChangedReceiver(SemestersActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("semesters_info_changed".equals(intent.getAction())) {
                activity.reloadSemesters();
            }
        }
    }

    static class MyDataCallback implements DataCallback {
        final SemestersActivity activity;

        MyDataCallback(SemestersActivity activity) {
            this.activity = activity;
        }

        @Override
        public void deliver(Message message) {
            switch (message.what) {
                // Successful user update: the progress indicator stays up and the sync follows.
                // Failure dismisses it and shows the save-failed hint.
                case 12:
                    UpdateUserResult baseResult = (UpdateUserResult) message.obj;

                    if (baseResult != null && baseResult.success) {
                        activity.syncSemesters();
                    } else {
                        UIUtil.dismissProgress(activity);
                        Hint.showRes(activity, R.string.tips_save_user_failed);
                    }
                    break;
                // Reloads the list from the cache on success; otherwise shows a failure message.
                case 118:
                    UIUtil.dismissProgress(activity);
                    BaseResult result = (BaseResult) message.obj;
                    if (result != null && result.success) {
                        activity.reloadSemesters();
                    } else {
                        Hint.showLong(activity ,"添加学期失败");
                    }
                    break;
            }
        }
    }

    static class SyncDataCallback implements DataCallback {
        final SemestersActivity activity;

        SyncDataCallback(SemestersActivity activity) {
            this.activity = activity;
        }

        @Override
        public void deliver(Message message) {
            // Progress is dismissed only when the result is null or finished, so intermediate
            // deliveries keep it visible.
            BaseResult baseResult = (BaseResult) message.obj;
            if (baseResult == null || baseResult.finished) {
                UIUtil.dismissProgress(activity);
            }

            if (baseResult != null && baseResult.finished) {
                activity.adapter.notifyDataSetChanged();

                if (activity.pendingSync) {
                    // Shown once, only after a confirmed current-semester change.
                    Hint.show(activity, String.format(activity.getString(R.string.tips_current_semester), SemesterUtil.getInstance().getCurrentSemester().name));
                    activity.pendingSync = false;
                }

                SemesterV3 semester = SemesterUtil.getInstance().getCurrentSemester();
                // Resets the week origin from the current semester, converting seconds to
                // milliseconds, then tells other screens through "semester_change".
                WeekUtil.getInstance().setBeginTime(semester.begin_time * 1000L);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("semester_change"));
            }
        }
    }
}

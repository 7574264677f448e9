package fm.jihua.kecheng.ui.activity.semester;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.f2prateek.dart.Dart;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.MySelfUtil;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.imagechooser.SimpleScrollListener;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.entities.semester.SemesterV3;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.utils.SemesterUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 学期列表
 */
public class SemestersActivity extends BaseActivity implements SemesterAdapter$CallbackListener {
    // Injected by SemestersActivity$$ViewInjector
    ListView listView;

    /**
     * All semesters from SemesterUtil, refilled by reloadSemesters.
     */
    private final List<SemesterV3> semesters = new ArrayList<>();
    /**
     * The list the adapter shows. initActionBar rebuilds it as a subset of semesters.
     */
    private final List<SemesterV3> visibleSemesters = new ArrayList<>();

    CommonDataAdapter dataAdapter;
    SemesterAdapter adapter;
    private Context context;

    private Boolean showAllSemesters;
    private int menuIconRes;

    /**
     * Set when a new current semester is chosen, so the next finished sync shows one notice naming
     * it.
     */
    boolean pendingSync = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Syncs every time the screen returns to the foreground, including right after onCreate.
        syncSemesters();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_semester);
        ButterKnife.inject(this);
        Dart.inject(this);

        // Must run before initActionBar and initAdapters, which unbox showAllSemesters and would
        // throw while it is still null.
        loadDisplayPreference();

        // semesters is still empty here, so this only clears visibleSemesters. initAdapters fills
        // both lists.
        initActionBar();
        initAdapters();

        this.context = this;

        setActivityTitle();

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("semesters_info_changed");
        // Unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(changeReceiver, mFilter);
	}

    @Override
    public void finish() {
        // Leaving the list clears the new-semester remind mark.
        RemindMarkManager.getInstance().clearMark(RemindMarkManager.Category.CALENDAR_SEMESTER_NEW_SEMESTER);
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.drop_out);
    }

    private void initAdapters() {
        dataAdapter = new CommonDataAdapter(this, new SemestersActivity$MyDataCallback(this));
        adapter = new SemesterAdapter(this, visibleSemesters);
        // created_at is in seconds. Multiplying by 1000L gives milliseconds as a long, for example
        // 1,400,000,000 becomes 1,400,000,000,000.
        adapter.setOriginationTime(MySelfUtil.getInstance().getSelf().created_at * 1000L);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setOnScrollListener(new SimpleScrollListener(this));
        reloadSemesters();
    }


    /**
     * Rebuilds visibleSemesters from semesters: all of them when showAllSemesters is true,
     * otherwise only those with is_major_season. Callers notify the adapter afterwards.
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
                .setPositiveButton(R.string.yes, new SemestersActivity$2(this, semester))
                .setNegativeButton(R.string.no, new SemestersActivity$1(this)).show();

    }

    @Override
    public void onStartTimeEdit(SemesterV3 semester) {
        Intent intent = new Intent(this, SemesterEditStartTimeActivity.class);
        intent.putExtra("SEMESTER", semester);
        startActivityForResult(intent, 11);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result carrying a semester is applied whatever the request code. Only begin_time
        // is copied, onto the entry with the same id.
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

    /**
     * Each call uses a new adapter whose SyncDataCallback handles the result.
     */
    final void syncSemesters() {
        CommonDataAdapter dataAdapter = new CommonDataAdapter(this, new SemestersActivity$SyncDataCallback(this));
        dataAdapter.syncSemesters();
    }

    /**
     * Order matters: refill semesters, filter into visibleSemesters, then refresh the list.
     */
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
        // menuIconRes comes from loadDisplayPreference, which runs in onCreate.
        menu.getItem(0).setIcon(menuIconRes);
		return true;
    }

    public void loadDisplayPreference(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Defaults to showing all semesters when no preference has been saved.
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
            // Hiding is refused while the current semester has season 2 or 4, the summer and
            // winter seasons per the toasts, so the current semester never drops out of the list.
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
                        // Returns without saving the preference or changing the icon.
                        return super.onOptionsItemSelected(item);
                    }
                }
                //没开
                edit.putBoolean("preference_semester_exponse_all", false);
                showAllSemesters = false;
                initActionBar();
                adapter.notifyDataSetChanged();
                // The icon tracks the state: semester_hide_half when hidden, semester_show_all
                // when everything is shown.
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
            // commit writes the preference synchronously.
            edit.commit();


            adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
    }

    public void showToast(String toastMessage) {
        // Empty messages are not shown.
        if (!toastMessage.equals("")) {
            Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The field initializer runs before onCreate, so the receiver exists when it is registered.
     */
    private BroadcastReceiver changeReceiver = new SemestersActivity$3(this);

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(changeReceiver);
        super.onDestroy();
    }
}

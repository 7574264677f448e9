/*
 * Lists the user's semesters and lets them switch the active one, edit a semester's start date,
 * and toggle whether hidable semesters are shown. onCreate must first read the expose-all
 * preference, then load all semesters from SemesterUtil and filter them into the list the adapter
 * holds, then wire the toolbar toggle and a handler that shows a first-run guide one second after
 * each resume. The adapter calls back into this activity for the switch flow (fetchCourses, then
 * syncAppData, then afterSyncCallback). It also calls back for the edit flow, whose result returns
 * through onActivityResult and is merged into allSemesters.
 */
package fm.jihua.kecheng.ui.semester;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.BaseResult;
import fm.jihua.kecheng.entities.Semester;
import fm.jihua.kecheng.net.AfterSyncCallback;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.adapter.SemesterAdapter;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.Action;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.UIUtil;
import fm.jihua.kecheng.utils.UserUtil;
import fm.jihua.kecheng.utils.WeekUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class SemesterActivity extends BaseActivity implements SemesterAdapter.CallbackListener {

    @BindView(R.id.semester_list)
    RecyclerView mListeView;
    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;
    @BindView(R.id.first_layout)
    View mFirstLayout;
    public final static String semesterChangeAction = "semester_change";
    /**
     * Preference key set to true when the first-run guide is tapped away; the handler shows the
     * guide only while it is false.
     */
    public final static String firstRunKey = "is_first";
    private int rightIconRes;
    private Context context;
    /**
     * What-code of the delayed guide message; onDestroy removes pending messages by this code.
     */
    private final int handlerWhat = 1531;
    /**
     * Static and reassigned in every onCreate, so it refers to the handler of the most recently
     * created instance until that instance is destroyed.
     */
    public static Handler messageHandler;
    private Handler firstRunHandler;

    @Override
    protected void onResume() {
        super.onResume();

        // Reposted on every resume; once the guide has been dismissed the handler finds the flag
        // set and does nothing.
        firstRunHandler.sendEmptyMessageDelayed(handlerWhat, 1000L);
    }

    @Override
    protected void onDestroy() {
        // Drops a guide message still pending so it cannot reach this activity's views after
        // destruction.
        firstRunHandler.removeMessages(handlerWhat);
        // Cleared only if the static still points at this instance's handler, so a newer
        // instance's handler is left in place.
        if (messageHandler == firstRunHandler) {
            messageHandler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_semester);
        ButterKnife.bind(this);


        // Must run before setupList, because loadSemesters filters on exposeAll, and before
        // setupToolbar, which uses rightIconRes.
        readPreferences();
        setupList();
        context = this;
        setupToolbar();
        // Created in onCreate, so firstRunHandler is already set when onResume and onDestroy use
        // it.
        messageHandler = firstRunHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // show the first-run guide until the user has dismissed it once
                if (msg.what == handlerWhat) {
                    if (!DefaultSPHelper.getInstance().getBooleanPref(firstRunKey)) {
                        showFirstLayout();
                    }
                }
            }
        };


    }

    private void showFirstLayout() {
        mFirstLayout.setVisibility(View.VISIBLE);
        // Looks up the same view as mFirstLayout; tapping it stores the flag so later resumes skip
        // the guide.
        findViewById(R.id.first_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DefaultSPHelper.getInstance().putBooleanPref(firstRunKey, true);
                mFirstLayout.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * When true every semester is listed; when false only those whose hidable flag is false.
     */
    private boolean exposeAll;
    private SemesterAdapter adapter;
    /**
     * Full copy of SemesterUtil's semesters; onActivityResult updates entries here in place.
     */
    private final List<Semester> allSemesters = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled rather than
     * replaced.
     */
    private final List<Semester> visibleSemesters = new ArrayList<>();
    private boolean semesterChanging = false;

    private void setupList() {
        // The adapter keeps visibleSemesters itself, which is why updateVisibleSemesters edits
        // that list in place.
        adapter = new SemesterAdapter(this, visibleSemesters);
        mListeView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setCallbackListener(this);
        mListeView.setAdapter(adapter);
        loadSemesters();

    }


    /**
     * Rebuilds the visible list from allSemesters; callers must notify the adapter afterwards.
     * Example: A (hidable false) and B (hidable true) give [A] when exposeAll is false and [A, B]
     * when it is true.
     */
    public void updateVisibleSemesters() {
        visibleSemesters.clear();
        if (exposeAll) {
            visibleSemesters.addAll(allSemesters);
        } else {
            for (Semester item : allSemesters) {
                if (!item.hidable) {
                    visibleSemesters.add(item);
                }
            }
        }
    }

    void setupToolbar() {
        setToolBarDefaultBack(mToolbar);
        mToolbar.getTitleTextView().setText("我的学期");

        setupExposeToggle();
    }

    private void setupExposeToggle() {

        mToolbar.getRightImageView().setImageResource(rightIconRes);

        mToolbar.getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences.Editor preference = PreferenceManager.getDefaultSharedPreferences(context).edit();

                // Turning the option off is refused while the active semester is hidable, since
                // filtering would drop the active semester from the list.
                if (exposeAll) {  //support -> disable
                    if (SemesterUtil.getInstance().getActiveSemester().hidable) {
                        showToast("你处于小学期，无法小夏冬学期");
                        return;
                    }
                    preference.putBoolean("preference_semester_expose_all", false);
                    exposeAll = false;
                    updateVisibleSemesters();
                    adapter.notifyDataSetChanged();
                    mToolbar.getRightImageView().setImageResource(R.drawable.icon_semester_two);
                    showToast("已为你关闭夏冬学期");
                    // Sends the mode to the server as a count: 2 when hidable semesters are
                    // hidden, 4 when they are shown, matching the two icons.
                    reportExposeMode(2);
                } else {
                    preference.putBoolean("preference_semester_expose_all", true);
                    exposeAll = true;
                    updateVisibleSemesters();
                    adapter.notifyDataSetChanged();
                    mToolbar.getRightImageView().setImageResource(R.drawable.icon_semester_four);
                    showToast("已为你开启夏冬学期");
                    reportExposeMode(4);
                }
                // Reached only after one of the two branches; the early return above leaves the
                // editor uncommitted.
                DefaultSPHelper.commitEditor(preference);
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Called by the adapter; nothing changes until the user confirms in the dialog.
     */
    @Override
    public void onSetCurrentSemester(final Semester semester) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(String.format(getString(R.string.message_set_current_semester), semester.name))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UIUtil.showLoadingDialog(SemesterActivity.this);
                        // Fetching courses for the chosen id switches the semester on the server.
                        // A full sync follows once it succeeds, and afterSyncCallback dismisses the
                        // loading dialog; a failed switch dismisses it and says so.
                        DataManager.getInstance().fetchCourses(semester.id, new SimpleCallback<ResponseBody>() {
                            @Override
                            public void onCallback(SimpleResponse<ResponseBody> response) {
                                if (!response.isSuccess()) {
                                    UIUtil.dismissLoadingDialog(SemesterActivity.this);
                                    Bubble.showShort("切换学期失败，请稍后重试");
                                    return;
                                }
                                //服务器已设置学期
                                DataManager.getInstance().syncAppData(afterSyncCallback);

                                // Sent as soon as the sync starts, without waiting for it to
                                // finish.
                                LocalBroadcastManager.getInstance(currentActivity).sendBroadcast(new Intent(Action.SEMESTER));
                            }
                        });

                        // Set as soon as the request is sent, before any response arrives.
                        semesterChanging = true;
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Runs when syncAppData finishes: it reads the active semester's name from SemesterUtil after
     * the sync, so the message names the newly active semester, then tells WeekUtil the date basis
     * changed.
     */
    AfterSyncCallback afterSyncCallback = new AfterSyncCallback() {
        @Override
        public void onSyncComplete() {
            UIUtil.dismissLoadingDialog(SemesterActivity.this);
            Bubble.showShort(String.format(getString(R.string.semester_changed_success_), SemesterUtil.getInstance().getActiveSemester().name));
            adapter.notifyDataSetChanged();

            SemesterUtil.getInstance().getActiveSemester();
            WeekUtil.getInstance().notifyDateChanged();
        }
    };

    /**
     * Request code 11; onActivityResult does not check the code and relies on the "SEMESTER" extra
     * alone.
     */
    @Override
    public void onEditStartTime(Semester semester) {
        Intent intent = new Intent(this, SemesterEditStartTimeActivity.class);
        intent.putExtra("SEMESTER", semester);
        startActivityForResult(intent, 11);
    }

    /**
     * Finds the returned semester by id and copies only start_at into the stored entry, keeping
     * the other fields of that entry as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data.getSerializableExtra("SEMESTER") != null) {
            Semester newSemester = (Semester) data.getSerializableExtra("SEMESTER");
            for (Semester semester : allSemesters) {
                if (semester.id == newSemester.id) {
                    semester.start_at = newSemester.start_at;
                    adapter.notifyDataSetChanged();
                    break;
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies SemesterUtil's array into allSemesters, then derives the visible list from the
     * current exposeAll.
     */
    private void loadSemesters() {
        allSemesters.clear();

        Semester[] semestersArray = SemesterUtil.getInstance().getSemesters();
        for (int i = 0; i < semestersArray.length; i++) {
            allSemesters.add(semestersArray[i]);
        }

        updateVisibleSemesters();
        adapter.notifyDataSetChanged();
    }


    public void readPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored expose-all value wins; without it "preference_have_other_semester" is used,
        // and without both the default is true, so a fresh install shows all semesters with the
        // four-semester icon.
        exposeAll = sharedPreferences.getBoolean("preference_semester_expose_all", sharedPreferences.getBoolean("preference_have_other_semester", true));

        if (exposeAll) {
            rightIconRes = R.drawable.icon_semester_four;
        } else {
            rightIconRes = R.drawable.icon_semester_two;
        }
    }

    /**
     * Null or empty messages are dropped instead of showing an empty bubble.
     */
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Bubble.showShort(msg);
        }
    }

    /**
     * Reports the chosen count for the current user's guid; the callback ignores the response, so
     * a failed report leaves the local setting unchanged.
     */
    public void reportExposeMode(int count) {
        DataManager.getInstance().updateSeasonCount(new SimpleCallback<BaseResult>() {
            @Override
            public void onCallback(SimpleResponse<BaseResult> response) {

            }
        }, UserUtil.getInstance().getUser().guid, count);
    }
}

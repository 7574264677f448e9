package fm.jihua.kecheng.cbpath;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import backend.CBPathServerApi;

import com.google.gson.JsonParser;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.cbpath.bean2.HideProjectId;
import fm.jihua.kecheng.cbpath.bean2.MyProject;
import fm.jihua.kecheng.cbpath.bean2.MyProjects;
import fm.jihua.kecheng.cbpath.bean2.RemindProject;
import fm.jihua.kecheng.cbpath.bean2.RemindProjects;
import fm.jihua.kecheng.cbpath.utils.JsonUtils;
import fm.jihua.kecheng.cbpath.view.ui.AllTasksActivity;
import fm.jihua.kecheng.cbpath.view.ui.CategoryActivity;
import fm.jihua.kecheng.cbpath.view.ui.EditActivity;
import fm.jihua.kecheng.cbpath.view.ui.NewProjectDetailsActivity;
import fm.jihua.kecheng.cbpath.view.ui.ProjectDetailsActivity;
import fm.jihua.kecheng.data.utils.MySelfUtil;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.ui.activity.home.CBPathFragment;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.view.KechengActionbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.settle;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.waitFor;

/**
 * The goals tab of the earlier home screen, categories and taking up a project, check-in and its undo, all tasks,
 * reordering, and the reminder receiver as the system reaches it (boot, then the alarm).
 */
@RunWith(RobolectricTestRunner.class)
public class CBPathJobsTest {
    private String userId;
    private Context app;

    @Before
    public void signedIn() {
        // a click debounced in an earlier test is let go only by a runnable that the looper reset dropped
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        CBPathServerApi.install(); // before BaseModel loads: it reads kecheng.cbpath.server once
        app = RuntimeEnvironment.getApplication();
        userId = String.valueOf(100000000 + new java.util.Random().nextInt(800000000)); // a user new to the shared stand-in
        MySelf self = new MySelf();
        self.id = userId;
        MySelfUtil.getInstance().saveSelf(self);
    }

    /**
     * A category of the goal server with two projects, as its catalogue holds them: 每天背单词 with two tasks, then 读书,
     * accumulative. Returns the two project ids.
     */
    public static String[] seedGoals() {
        String study = Backend.get().addGoalCategory("学习", 0x4A90E2);
        JsonParser json = new JsonParser();
        String words = Backend.get().addGoalProject(study, json.parse("{\"name\":\"每天背单词\",\"introduction\":\"<p>每天 20 个单词</p>\"}")
                .getAsJsonObject(), json.parse("[{\"name\":\"认识 20 个新单词\",\"introduction\":\"<p>读三遍</p>\"},"
                + "{\"name\":\"复习昨天的单词\",\"introduction\":\"<p>默写一遍</p>\"}]").getAsJsonArray());
        String reading = Backend.get().addGoalProject(study, json.parse("{\"name\":\"读书\",\"introduction\":\"<p>记下读了多久</p>\","
                + "\"is_accumulative\":true}").getAsJsonObject(), null);
        return new String[]{words, reading};
    }

    /**
     * The goals tab as the earlier home screen's pager shows it: in a host of the earlier generation, made visible
     * (OldJobsTest taps it in ui.activity.home.HomeActivity itself).
     */
    private CBPathFragment goalsTab() throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class, new Intent()).setup().get();
        CBPathFragment goals = new CBPathFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, goals).commitNow();
        goals.setUserVisibleHint(true);
        waitFor(() -> !app.getSharedPreferences("目标", 0).getString("token", "").isEmpty()); // logged in to the goal server
        return goals;
    }

    private void favor(String projectId) throws Exception {
        NewProjectDetailsActivity d = Robolectric.buildActivity(NewProjectDetailsActivity.class,
                new Intent().putExtra("projectId", projectId).putExtra("projectName", "x")).setup().get();
        int before = CBPathServerApi.get().projectsOf(userId).size();
        waitFor(() -> ((TextView) d.findViewById(R.id.project_text)).getText().length() > 0);
        d.findViewById(R.id.join_text).performClick();
        waitFor(() -> CBPathServerApi.get().projectsOf(userId).size() == before + 1);
        settle(300); // the details reload that a join starts (its answer has no mark to wait for) lands in this test, not the next
    }

    /** Back on the tab: its list of my projects once it shows one (a project and the footer). */
    private ListView listed(CBPathFragment goals) throws Exception {
        goals.onResume();
        ListView projects = (ListView) goals.getView().findViewById(R.id.project_list_view);
        waitFor(() -> projects.getAdapter().getCount() >= 2);
        return projects;
    }

    @Test
    public void goalsTabTakesUpAProjectFromACategory() throws Exception {
        String words = seedGoals()[0];
        CBPathFragment goals = goalsTab();

        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class, new Intent()).setup().get();
        ExpandableListView list = (ExpandableListView) categories.findViewById(R.id.id_1f9);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        int seeded = list.getExpandableListAdapter().getGroupCount() - 1; // the category seeded last
        categories.onChildClick(list, null, seeded, 0, 0);
        Intent next = shadowOf(categories).getNextStartedActivity();
        assertEquals(NewProjectDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(words, next.getStringExtra("projectId"));
        NewProjectDetailsActivity details = Robolectric.buildActivity(NewProjectDetailsActivity.class, next).setup().get();
        waitFor(() -> ((TextView) details.findViewById(R.id.project_text)).getText().length() > 0);
        details.findViewById(R.id.join_text).performClick();
        waitFor(() -> CBPathServerApi.get().projectsOf(userId).size() == 1);
        settle(300);

        ListView projects = listed(goals); // back on the tab
        View row = projects.getAdapter().getView(0, null, projects);
        assertEquals("每天背单词", ((TextView) row.findViewById(R.id.cbpath_project_name)).getText().toString());
    }

    @Test
    public void aProjectSkippedOnAnEarlierDayIsListedAgain() throws Exception {
        String words = seedGoals()[0];
        CBPathFragment goals = goalsTab();
        favor(words);
        // 今日跳过 as it was stored on the day before
        HideProjectId skipped = new HideProjectId();
        skipped.getHoldProjectIdList().add(words);
        String yesterday = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(System.currentTimeMillis() - 86400000L));
        app.getSharedPreferences("目标", 0).edit().putString("hideProject", JsonUtils.toJson(skipped)).putString("hideProjectDate", yesterday).commit();

        ListView projects = listed(goals); // back on the tab
        View row = projects.getAdapter().getView(0, null, projects);
        assertEquals("每天背单词", ((TextView) row.findViewById(R.id.cbpath_project_name)).getText().toString());
    }

    /** 打卡 tapped twice on the tab before the list reloads: the goal server refuses the second, and the tab reloads. */
    @Test
    public void aSecondCheckInOnTheTabThatTheServerRefusesLeavesTheTabWorking() throws Exception {
        String words = seedGoals()[0];
        CBPathFragment goals = goalsTab();
        favor(words);
        ListView projects = listed(goals); // back on the tab
        for (int i = 0; i < 2; i++) {
            projects.getOnItemLongClickListener().onItemLongClick(projects, null, 0, 0);
            ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                    .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        waitFor(() -> ((MyProject) projects.getAdapter().getItem(0)).isToday_checkin());
        settle(300);
        assertTrue(CBPathServerApi.get().projectsOf(userId).get(0).getAsJsonObject().get("today_checkin").getAsBoolean());
    }

    /** The goal server answers the list with an error (a session it no longer knows): the tab keeps what it showed. */
    @Test
    public void theTabOutlivesAnErrorAnswerToItsList() throws Exception {
        String words = seedGoals()[0];
        CBPathFragment goals = goalsTab();
        favor(words);
        ListView projects = listed(goals); // back on the tab
        app.getSharedPreferences("目标", 0).edit().putString("token", "expired").commit();
        goals.onResume();
        settle(500);
        assertEquals(words, ((MyProject) projects.getAdapter().getItem(0)).getId());
    }

    @Test
    public void projectScreenChecksInUndoesAndListsAllTasks() throws Exception {
        String projectId = seedGoals()[0];
        goalsTab();
        favor(projectId);

        ProjectDetailsActivity project = Robolectric.buildActivity(ProjectDetailsActivity.class,
                new Intent().putExtra("ProjectId", projectId).putExtra("ProjectName", "每天背单词")).setup().get();
        TextView count = (TextView) project.findViewById(R.id.my_all_count_text);
        waitFor(() -> count.getText().toString().equals("0次打卡"));
        project.findViewById(R.id.project_photo_checkin).performClick();
        waitFor(() -> count.getText().toString().equals("1次打卡"));
        assertTrue(CBPathServerApi.get().projectsOf(userId).get(0).getAsJsonObject().get("today_checkin").getAsBoolean());
        shadowOf(Looper.getMainLooper()).idle();
        project.findViewById(R.id.project_photo_checkin).performClick(); // a second tap undoes today's check-in
        waitFor(() -> count.getText().toString().equals("0次打卡"));

        project.findViewById(R.id.today_show_task_imageView).performClick();
        AllTasksActivity tasks = Robolectric.buildActivity(AllTasksActivity.class, shadowOf(project).getNextStartedActivity()).setup().get();
        assertEquals(2, ((ExpandableListView) tasks.findViewById(R.id.ex_list_view)).getExpandableListAdapter().getGroupCount());
    }

    /** A drag up a project's long page, let go of quickly, leaves the page gliding on after the finger is lifted. */
    @Test
    public void projectPageGlidesOnAfterADragUp() throws Exception {
        JsonParser json = new JsonParser();
        StringBuilder steps = new StringBuilder();
        for (int i = 1; i <= 60; i++) steps.append("<p>第 ").append(i).append(" 段</p>");
        String projectId = Backend.get().addGoalProject(Backend.get().addGoalCategory("阅读", 0x4A90E2),
                json.parse("{\"name\":\"晨读\",\"introduction\":\"<p>每天早上读一篇</p>\"}").getAsJsonObject(),
                json.parse("[{\"name\":\"读一篇长文\",\"introduction\":\"" + steps + "\"}]").getAsJsonArray());
        goalsTab();
        favor(projectId);

        ProjectDetailsActivity project = Robolectric.buildActivity(ProjectDetailsActivity.class,
                new Intent().putExtra("ProjectId", projectId).putExtra("ProjectName", "晨读")).setup().get();
        TextView count = (TextView) project.findViewById(R.id.my_all_count_text);
        waitFor(() -> count.getText().toString().equals("0次打卡"));
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ScrollView page = (android.widget.ScrollView) project.findViewById(R.id.mSV);
        int[] at = new int[2];
        page.getLocationInWindow(at);
        float x = at[0] + 8, y = at[1] + page.getHeight() - 20; // in the page's margin, where no row takes the press
        drag(project.getWindow().getDecorView(), x, y, y - page.getHeight() / 2f);
        int lifted = page.getScrollY();
        for (int i = 0; i < 20; i++) { // the frames a screen draws, each of which moves a gliding page on (Robolectric draws none)
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
            page.computeScroll();
        }
        assertTrue("still at " + lifted, page.getScrollY() > lifted);
    }

    /**
     * Presses at (x, y0) of the window, moves to (x, y1) and lets go, as a finger does. The list's animations post
     * themselves until their time is up, so the clock moves a frame between the tasks run.
     */
    private static void drag(View view, float x, float y0, float y1) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 30; i++) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
            for (int k = 0; k < 10 && !shadowOf(Looper.getMainLooper()).isIdle(); k++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            t = android.os.SystemClock.uptimeMillis();
            if (i <= 10) {
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
            } else if (i == 11) {
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, y1, 0));
            }
        }
    }

    /** The project editor, opened with the projects the user has taken up on the goal server. */
    private EditActivity editor() {
        List<MyProject> mine = new ArrayList<>();
        for (com.google.gson.JsonElement e : CBPathServerApi.get().projectsOf(userId)) mine.add(JsonUtils.fromJson(e.toString(), MyProject.class));
        MyProjects projects = new MyProjects();
        projects.setProjects(mine);
        return Robolectric.buildActivity(EditActivity.class, new Intent().putExtra("MyProjects", JsonUtils.toJson(projects))).setup().get();
    }

    @Test
    public void editorDragsAProjectDownAndSavesTheNewOrder() throws Exception {
        goalsTab();
        String[] ids = seedGoals();
        favor(ids[0]);
        favor(ids[1]);
        EditActivity edit = editor();
        ListView list = (ListView) edit.findViewById(R.id.id_1fd);
        View handle = list.getChildAt(0).findViewById(R.id.cbpath_edit_drag);
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        float x = at[0] + handle.getWidth() / 2f, y = at[1] + handle.getHeight() / 2f;
        drag(edit.getWindow().getDecorView(), x, y, y + list.getChildAt(0).getHeight() * 1.5f); // the first row's handle, down past the second row
        assertEquals(ids[0], ((MyProject) list.getAdapter().getItem(1)).getId());
        ((KechengActionbar) edit.getSupportActionBar().getCustomView()).getLeftTextButton().performClick();
        waitFor(() -> CBPathServerApi.get().projectsOf(userId).get(0).getAsJsonObject().get("id").getAsString().equals(ids[1]));
    }

    /** A project given up in the editor while the goal server can't be reached: the user is told. */
    @Test
    public void aProjectGivenUpInTheEditorWithoutTheServerSaysSo() throws Exception {
        goalsTab();
        favor(seedGoals()[0]);
        EditActivity edit = editor();
        Backend.stop(); // the network is gone
        ((ListView) edit.findViewById(R.id.id_1fd)).getChildAt(0).findViewById(R.id.cbpath_edit_delete).performClick();
        waitFor(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aStoredReminderIsSetAtBootAndRingsWithANotification() throws Exception {
        RemindProject remind = new RemindProject("p9", "晨跑", 7, 30, new int[]{0, 1, 2, 3, 4, 5, 6}, "p9".hashCode());
        RemindProjects all = new RemindProjects();
        all.setRemindProjects(new ArrayList<>(Collections.singletonList(remind)));
        app.getSharedPreferences("CBPath", Context.MODE_PRIVATE).edit().putString("project_remind", JsonUtils.toJson(all)).commit();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("no alarm after boot", alarm);

        alarm.operation.send(); // the alarm goes off
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("p9".hashCode());
        assertNotNull(n);
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("晨跑"));
    }
}

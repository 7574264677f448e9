package fm.jihua.kecheng.ui.exam;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Backend;
import fm.jihua.kecheng.AlarmReceiver;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.UpdateUserEventResult;
import fm.jihua.kecheng.entities.UserEvent;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.register.RegisterActivity;
import fm.jihua.kecheng.ui.setting.ClassTimeActivity;
import fm.jihua.kecheng.ui.setting.AccountActivity;
import fm.jihua.kecheng.ui.setting.RemindSettingActivity;
import fm.jihua.kecheng.ui.setting.SettingActivity;
import fm.jihua.kecheng.ui.setting.TableSettingActivity;
import fm.jihua.kecheng.ui.home.fragment.ExamFragment;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.ui.widget.loopview.LoopView;
import fm.jihua.kecheng.utils.CoursesUtils;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.UserEventUtil;
import fm.jihua.kecheng.utils.UserUtil;
import fm.jihua.kecheng.utils.WeekUtil;
import fm.jihua.kecheng.rest.adapter.ExamDataAdapter;
import fm.jihua.kecheng.rest.entities.examination.Examination;
import fm.jihua.kecheng.ui.RouteActivity;
import fm.jihua.kecheng.ui.activity.plugin.examination.EditExaminationsActivity;
import fm.jihua.kecheng.ui.activity.plugin.examination.ExamActivity;
import fm.jihua.kecheng.ui.activity.plugin.examination.ExaminationDetailActivity;

import static fm.jihua.kecheng.ui.course.CoursesJobsTest.confirmLatestDialog;
import static fm.jihua.kecheng.ui.course.CoursesJobsTest.signUp;
import static fm.jihua.kecheng.ui.course.CoursesJobsTest.sync;
import static fm.jihua.kecheng.ui.course.CoursesJobsTest.addCourse;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.settle;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.waitFor;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsScreensJobsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Exam jobs from the exam countdown page and the settings screens, signed in against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest {
    String guid;

    @Before
    public void signIn() throws Exception {
        guid = signUp("考试大学");
    }

    /** The countdown page in a host of its own, as the home tabs hold it. */
    static ActivityController<FragmentActivity> countdownPage() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ExamFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** Taps a wheel `rows` rows below its middle and lets it settle. */
    static void turn(LoopView wheel, int rows, TextView label) throws Exception {
        String before = label.getText().toString();
        float y = wheel.getHeight() / 2f + rows * wheel.getHeight() / 7f; // seven rows show
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, y, 0));
        for (int i = 0; i < 20 && before.equals(label.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            wheel.computeScroll();
        }
    }

    @Test
    public void addExamOfACourseAndCountDown() throws Exception {
        addCourse("数据结构", 3);

        ActivityController<FragmentActivity> page = countdownPage();
        page.get().findViewById(R.id.right_parent).performClick();
        Intent next = shadowOf(page.get()).getNextStartedActivity();
        AddExamActivity choose = Robolectric.buildActivity(AddExamActivity.class, next).setup().get();
        RecyclerView courses = (RecyclerView) choose.findViewById(R.id.recycler);
        courses.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.parent).performClick(); // row 0 is the header
        next = shadowOf(choose).getNextStartedActivity();
        AddEditExamActivity edit = Robolectric.buildActivity(AddEditExamActivity.class, next).setup().get();
        assertEquals("数据结构", ((TextView) edit.findViewById(R.id.title)).getText().toString());

        TextView date = (TextView) edit.findViewById(R.id.date);
        date.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        turn((LoopView) edit.findViewById(R.id.day), 2, date); // the day after tomorrow
        ((EditText) edit.findViewById(R.id.address)).setText("D201");
        edit.findViewById(R.id.confirm).performClick();
        waitFor(edit::isFinishing);

        UserEvent stored = UserEventUtil.getInstance().getUnexpiredEvents().get(0);
        assertEquals("数据结构", stored.name);
        JsonArray onServer = Backend.get().syncAllOf(guid).getAsJsonArray("event_info");
        assertEquals("D201", onServer.get(0).getAsJsonObject().get("location").getAsString());

        page.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) page.get().findViewById(R.id.recycler);
        TextView days = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.days);
        assertEquals("2", days.getText().toString());
    }

    /** The unified exams tab of the add screen, opened from the countdown page; its list as the page loads it. */
    static RecyclerView unifiedExams(ActivityController<FragmentActivity> page) throws Exception {
        page.get().findViewById(R.id.right_parent).performClick();
        AddExamActivity add = Robolectric.buildActivity(AddExamActivity.class, shadowOf(page.get()).getNextStartedActivity()).setup().get();
        ((android.support.v4.view.ViewPager) add.findViewById(R.id.view_page)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = null;
        for (android.support.v4.app.Fragment f : add.getSupportFragmentManager().getFragments()) {
            list = f instanceof AddUnitFragment ? (RecyclerView) f.getView().findViewById(R.id.event_list) : list;
        }
        final RecyclerView loaded = list;
        waitFor(() -> loaded.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        return list;
    }

    @Test
    public void addAUnifiedExamOfTheSchool() throws Exception {
        for (String name : new String[]{"大学英语四级", "计算机二级"}) {
            JsonObject exam = new JsonObject();
            exam.addProperty("name", name);
            exam.addProperty("end_at", System.currentTimeMillis() / 1000 + 20 * 86400);
            exam.addProperty("location", "主楼");
            Backend.get().addUnifiedExam("考试大学", exam);
        }
        ActivityController<FragmentActivity> page = countdownPage();
        RecyclerView list = unifiedExams(page);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("大学英语四级", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.added).getVisibility());
        first.performClick();
        AddEditExamActivity edit = Robolectric.buildActivity(AddEditExamActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.confirm).performClick();
        waitFor(edit::isFinishing);
        assertEquals("主楼", Backend.get().syncAllOf(guid).getAsJsonArray("event_info").get(0).getAsJsonObject().get("location").getAsString());

        // the list again: the exam added shows as added, the other can still be added
        list = unifiedExams(page);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.added).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.added).getVisibility());
    }

    @Test
    public void anExamWithoutATimeIsNotSaved() throws Exception {
        UserEvent event = new UserEvent();
        event.name = "线代";
        event.type = 1;
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AddEditExamActivity.class).putExtra(AddEditExamActivity.EXTRA_EXAM_EVENT, event);
        AddEditExamActivity edit = Robolectric.buildActivity(AddEditExamActivity.class, open).setup().get();
        edit.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入考试时间", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
        assertEquals(0, Backend.get().syncAllOf(guid).getAsJsonArray("event_info").size());
    }

    // A unified exam whose time the school has not set yet asks for a time before it is added.
    @Test
    public void aUnifiedExamWithoutATimeAsksForOne() throws Exception {
        String school = "体育学院" + System.nanoTime(); // a school of its own: no other test's exams are listed
        guid = signUp(school);
        for (long at : new long[]{0, System.currentTimeMillis() / 1000 + 20 * 86400}) {
            JsonObject exam = new JsonObject();
            exam.addProperty("name", at == 0 ? "体育测试" : "计算机二级");
            exam.addProperty("end_at", at);
            Backend.get().addUnifiedExam(school, exam);
        }
        unifiedExams(countdownPage()).findViewHolderForAdapterPosition(0).itemView.performClick();
        AddEditExamActivity edit = Robolectric.buildActivity(AddEditExamActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals("体育测试", ((TextView) edit.findViewById(R.id.title)).getText().toString());
        edit.findViewById(R.id.confirm).performClick();
        settle(500);
        assertEquals("请输入考试时间", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
        assertEquals(0, Backend.get().syncAllOf(guid).getAsJsonArray("event_info").size());
    }

    // On an empty countdown page, a tap on the "no exams yet" panel opens the add screen.
    @Test
    public void emptyCountdownPanelOpensTheAddScreen() throws Exception {
        ActivityController<FragmentActivity> page = countdownPage();
        View panel = null;
        for (android.support.v4.app.Fragment f : page.get().getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            panel = f instanceof PrepareExamFragment ? f.getView().findViewById(R.id.nothing_layout) : panel;
        }
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.performClick();
        assertEquals(AddExamActivity.class.getName(), shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** An exam `days` days ahead, stored the way the add screen stores it. */
    static UserEvent storeExam(String name, int days) throws Exception {
        UserEvent exam = new UserEvent();
        exam.name = name;
        exam.type = 1;
        exam.setStartTimeLong(System.currentTimeMillis() + days * 24 * 3600 * 1000L);
        final UserEvent[] saved = new UserEvent[1];
        DataManager.getInstance().updateUserEvents(new SimpleCallback<UpdateUserEventResult>() {
            @Override
            public void onCallback(SimpleResponse<UpdateUserEventResult> r) {
                UserEventUtil.getInstance().update(r.getData().events[0]);
                saved[0] = r.getData().events[0];
            }
        }, Collections.singletonList(exam));
        waitFor(() -> saved[0] != null);
        return saved[0];
    }

    @Test
    public void viewEditAndDeleteAnExam() throws Exception {
        storeExam("物理", 5);
        ActivityController<FragmentActivity> page = countdownPage();
        RecyclerView list = (RecyclerView) page.get().findViewById(R.id.recycler);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout).performClick();
        Intent next = shadowOf(page.get()).getNextStartedActivity();
        ExamDetailActivity detail = Robolectric.buildActivity(ExamDetailActivity.class, next).setup().get();
        assertEquals("5", ((TextView) detail.findViewById(R.id.day)).getText().toString());

        ((NormalToolBar) detail.findViewById(R.id.toolbar)).getRightImageView().performClick();
        next = shadowOf(detail).getNextStartedActivity();
        EditExamActivity edit = Robolectric.buildActivity(EditExamActivity.class, next).setup().get();
        ((EditText) edit.findViewById(R.id.exam_address_ex)).setText("E105");
        ((NormalToolBar) edit.findViewById(R.id.toolbar)).getRightImageView().performClick();
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("E105", UserEventUtil.getInstance().getUnexpiredEvents().get(0).location);
        assertEquals("E105", Backend.get().syncAllOf(guid).getAsJsonArray("event_info").get(0).getAsJsonObject().get("location").getAsString());

        // the edit closes the detail page too; opened again from the list, the exam is deleted
        shadowOf(detail).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
        page.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        list = (RecyclerView) page.get().findViewById(R.id.recycler);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout).performClick();
        detail = Robolectric.buildActivity(ExamDetailActivity.class, shadowOf(page.get()).getNextStartedActivity()).setup().get();
        ((NormalToolBar) detail.findViewById(R.id.toolbar)).getRightImageView().performClick();
        EditExamActivity delete = Robolectric.buildActivity(EditExamActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        delete.findViewById(R.id.confirm_tx).performClick();
        waitFor(delete::isFinishing);
        assertEquals(0, UserEventUtil.getInstance().getUnexpiredEvents().size());
        assertEquals(0, Backend.get().syncAllOf(guid).getAsJsonArray("event_info").size());
    }

    /** The exam plugin's details (classbox2://exam_calendar) stay on their exam when the exam list syncs under them. */
    @Test
    public void anExamsDetailsKeepTheirExamThroughAListSync() throws Exception {
        Examination exam = new Examination();
        exam.name = "线性代数";
        exam.room = "B102";
        exam.setStartTimeLong(System.currentTimeMillis() + 6L * 24 * 3600 * 1000);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] done = {false};
        new ExamDataAdapter(host, m -> done[0] |= m.what == 72).addExam(exam);
        waitFor(() -> done[0]);
        ExamActivity exams = next(Robolectric.buildActivity(RouteActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("classbox2://exam_calendar"))).setup().get(), ExamActivity.class);
        ListView pending = (ListView) exams.findViewById(R.id.list_view);
        waitFor(() -> pending.getAdapter().getCount() > pending.getHeaderViewsCount() + pending.getFooterViewsCount());
        pending.performItemClick(null, pending.getHeaderViewsCount(), 0);
        ExaminationDetailActivity detail = next(exams, ExaminationDetailActivity.class);

        done[0] = false;
        new ExamDataAdapter(host, m -> done[0] |= m.what == 67).syncExams(); // as the calendar does when it opens
        waitFor(() -> done[0]);
        detail.findViewById(R.id.layout_exam_detail_right).performClick();
        EditExaminationsActivity edit = next(detail, EditExaminationsActivity.class);
        assertEquals("线性代数", ((EditText) edit.findViewById(R.id.name_edit_text)).getText().toString());
    }

    @Test
    public void scoreLookupThroughTheSchoolSystem() throws Exception {
        JsonObject info = new JsonParser().parse("{\"usable\":true,\"login_params\":["
                + "{\"key\":\"username\",\"text\":\"学号\"},{\"key\":\"password\",\"text\":\"密码\"}]}").getAsJsonObject();
        Backend.get().setImportInfo("考试大学", null, info, false);
        Backend.get().addStudent("考试大学", "s7", "pw7", null,
                new JsonParser().parse("[{\"course\":\"高等数学\",\"score\":\"92\",\"gpa\":\"4.0\"}]").getAsJsonArray());
        sync();

        ActivityController<FragmentActivity> page = countdownPage();
        page.get().findViewById(R.id.score_check).performClick();
        ImportScoreActivity form = Robolectric.buildActivity(ImportScoreActivity.class, shadowOf(page.get()).getNextStartedActivity()).setup().get();
        RecyclerView params = (RecyclerView) form.findViewById(R.id.login_params_list);
        ((EditText) params.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_param)).setText("s7");
        ((EditText) params.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.et_param)).setText("wrong");
        form.findViewById(R.id.import_score).performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(form).getNextStartedActivity());

        ((EditText) params.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.et_param)).setText("pw7");
        form.findViewById(R.id.import_score).performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        ShowScoreActivity scores = Robolectric.buildActivity(ShowScoreActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        View row = ((RecyclerView) scores.findViewById(R.id.score_list)).findViewHolderForAdapterPosition(1).itemView; // row 0 is the column header
        assertEquals("高等数学", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("92", ((TextView) row.findViewById(R.id.score)).getText().toString());
    }

    // A school form longer than the screen: rows below it are not laid out, and the lookup still goes through.
    @Test
    public void scoreLookupWithMoreFieldsThanTheScreenHolds() throws Exception {
        StringBuilder fields = new StringBuilder("{\"key\":\"username\",\"text\":\"学号\"},{\"key\":\"password\",\"text\":\"密码\"}");
        for (int i = 0; i < 12; i++) {
            fields.append(",{\"key\":\"note").append(i).append("\",\"text\":\"\"}");
        }
        Backend.get().setImportInfo("考试大学", null, new JsonParser().parse("{\"usable\":true,\"login_params\":[" + fields + "]}").getAsJsonObject(), false);
        Backend.get().addStudent("考试大学", "s8", "pw8", null,
                new JsonParser().parse("[{\"course\":\"大学物理\",\"score\":\"85\",\"gpa\":\"3.5\"}]").getAsJsonArray());
        sync();

        ActivityController<FragmentActivity> page = countdownPage();
        page.get().findViewById(R.id.score_check).performClick();
        ImportScoreActivity form = Robolectric.buildActivity(ImportScoreActivity.class, shadowOf(page.get()).getNextStartedActivity()).setup().get();
        RecyclerView params = (RecyclerView) form.findViewById(R.id.login_params_list);
        assertEquals(null, params.findViewHolderForAdapterPosition(13));
        ((EditText) params.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_param)).setText("s8");
        ((EditText) params.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.et_param)).setText("pw8");
        form.findViewById(R.id.import_score).performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(ShowScoreActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    /** Alarms of the exam reminder that AlarmReceiver has set. */
    static int examAlarms() {
        int n = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (alarm.operation != null && AlarmReceiver.ACTION_EXAM.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void examReminderSettingSetsAndClearsTheAlarm() throws Exception {
        storeExam("英语", 3);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.remind_setting).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        RemindSettingActivity remind = Robolectric.buildActivity(RemindSettingActivity.class, next).setup().get();
        Switch examToggle = (Switch) remind.findViewById(R.id.toggle_remind_before_exam);
        assertEquals(0, examAlarms());
        examToggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AlarmReceiver.isExamReminderOn(remind));
        assertEquals(1, examAlarms());
        examToggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, examAlarms());
    }

    @Test
    public void classesPerDaySettingReachesTheWeekView() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.table_setting).performClick();
        TableSettingActivity table = Robolectric.buildActivity(TableSettingActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(12, DefaultSPHelper.getInstance().getWeekViewTimeSlot());
        table.findViewById(R.id.courses_everyday_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.loop);
        TextView shown = (TextView) table.findViewById(R.id.courses_everyday_tx);
        turn((LoopView) picker, -2, new TextView(table)); // two rows up: 10
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10节", shown.getText().toString());
        assertEquals(10, DefaultSPHelper.getInstance().getWeekViewTimeSlot());
    }

    @Test
    public void confirmingTheShownCurrentWeekKeepsIt() throws Exception {
        WeekUtil.getInstance().setCurrentWeek(3);
        TableSettingActivity table = Robolectric.buildActivity(TableSettingActivity.class).setup().get();
        TextView shown = (TextView) table.findViewById(R.id.current_week_tx);
        assertEquals("第3周", shown.getText().toString());
        table.findViewById(R.id.current_week_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("第3周", shown.getText().toString());
        assertEquals(3, WeekUtil.getInstance().getCurrentWeekIndex());
    }

    @Test
    public void classTimeEditReachesTheServerAndTheTimetable() throws Exception {
        TableSettingActivity table = Robolectric.buildActivity(TableSettingActivity.class).setup().get();
        table.findViewById(R.id.time_slot_layout).performClick();
        ClassTimeActivity times = Robolectric.buildActivity(ClassTimeActivity.class, shadowOf(table).getNextStartedActivity()).setup().get();
        RecyclerView rows = (RecyclerView) times.findViewById(R.id.times_list);
        assertEquals("08:00 ~ 08:45", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.time)).getText().toString());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        List<TimePicker> pickers = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), pickers);
        pickers.get(0).setCurrentMinute(10); // class starts 08:10
        pickers.get(1).setCurrentMinute(55); // ends 08:55
        confirmLatestDialog();
        waitFor(() -> "08:10".equals(Backend.get().syncAllOf(guid).getAsJsonObject("calendar_data")
                .getAsJsonArray("slot_times").get(0).getAsJsonArray().get(0).getAsString()));
        assertEquals("08:55", DefaultSPHelper.getInstance().getClassTimeList().get(0).get(1));
        assertEquals(12, DefaultSPHelper.getInstance().getClassTimeList().size());
    }

    private static void collect(View view, List<TimePicker> into) {
        if (view instanceof TimePicker) {
            into.add((TimePicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void accountRowShowsTheSignedInMobileNumber() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.account_setting).performClick();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        String shown = ((TextView) account.findViewById(R.id.mobile_tx)).getText().toString();
        assertTrue(shown.matches("139\\d{8}"));
        assertEquals(UserUtil.getInstance().getUser().mobile_number, shown);
    }

    @Test
    public void logoutClearsTheAccountAndOpensLogin() throws Exception {
        storeExam("历史", 4);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", App.getInstance().getToken());
        assertEquals(0, UserEventUtil.getInstance().getAllEvents().size());
        assertTrue(settings.isFinishing());
        assertEquals(RegisterActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}

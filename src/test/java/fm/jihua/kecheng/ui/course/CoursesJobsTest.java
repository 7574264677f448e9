package fm.jihua.kecheng.ui.course;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.support.v4.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import backend.Backend;
import com.liulishuo.filedownloader.services.FileDownloadService;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.data.utils.MySelfUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.BaseResult;
import fm.jihua.kecheng.entities.UpdateUserResult;
import fm.jihua.kecheng.entities.course.Course;
import fm.jihua.kecheng.net.AfterSyncCallback;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.ui.LaunchJobsTest;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.ui.adapter.HomeViewPageAdapter;
import fm.jihua.kecheng.ui.home.fragment.TableFragment;
import fm.jihua.kecheng.entities.Semester;
import fm.jihua.kecheng.entities.UpdateUserEventResult;
import fm.jihua.kecheng.entities.UserEvent;
import fm.jihua.kecheng.entities.course.CourseUnit;
import fm.jihua.kecheng.ui.semester.SemesterActivity;
import fm.jihua.kecheng.ui.semester.SemesterEditStartTimeActivity;
import fm.jihua.kecheng.ui.widget.loopview.LoopView;
import fm.jihua.kecheng.utils.CoursesUtils;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.ImportParamsUtil;
import fm.jihua.kecheng.utils.MonitorUtils;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.SkinUtil;
import fm.jihua.kecheng.utils.UserEventUtil;
import fm.jihua.kecheng.utils.UserUtil;
import fm.jihua.kecheng.utils.WeekUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * Course and semester jobs from where the app starts them, signed in against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CoursesJobsTest {
    static final String SCHOOL = "测试大学";
    String guid;

    @After
    public void answered() throws Exception {
        requestsAnswered();
    }

    @Before
    public void signIn() throws Exception {
        guid = signUp(SCHOOL);
    }

    /** Signs a new user up through DataManager, stores it as the login screen does and syncs. */
    public static String signUp(String school) throws Exception {
        startApp();
        register("139" + (10000000 + new java.util.Random().nextInt(89999999)), "\"password\":\"secret1\",\"school_name\":\""
                + school + "\",\"grade\":\"2024\",\"degree\":\"本科\",\"major\":\"数学\"");
        sync();
        return App.getInstance().getUserGuid();
    }

    /** The stand-in started, the app's singletons dropped, its services bound and the app initialised. */
    public static void startApp() throws Exception {
        Backend.start();
        resetSingletons();
        bound(FileDownloadService.SeparateProcessService.class); // the system binds it (from its library manifest) for the app
        if (!App.getInstance().initialized) {
            App.getInstance().init();
        }
    }

    /** A service bound as Android binds it (each service answers the intents that name it). */
    public static <T extends Service> T bound(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, type);
        T service = Robolectric.buildService(type, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        return service;
    }

    /** Asks for the sms code for mobile, then signs up with it and the given user fields; stores the user as the login screen does. */
    public static void register(String mobile, String userFields) throws Exception {
        final Object[] box = new Object[1];
        DataManager.getInstance().getCalendarDetail(mobile, new SimpleCallback<BaseResult>() {
            @Override
            public void onCallback(SimpleResponse<BaseResult> response) {
                box[0] = response;
            }
        });
        waitFor(() -> box[0] != null);
        JsonObject body = new JsonParser().parse("{\"user\":{\"mobile_number\":\"" + mobile + "\"," + userFields + "},\"code\":\""
                + Backend.get().sentSmsCode(mobile) + "\"}").getAsJsonObject();
        box[0] = null;
        DataManager.getInstance().updateUser(body, new SimpleCallback<UpdateUserResult>() {
            @Override
            public void onCallback(SimpleResponse<UpdateUserResult> response) {
                UpdateUserResult r = response.getData();
                UserUtil.getInstance().saveUser(r.user_info);
                App.getInstance().setToken(r.user_info.token);
                App.getInstance().setUserGuid(r.user_info.guid);
                box[0] = r;
            }
        });
        waitFor(() -> box[0] != null);
    }

    /** The app's singletons outlive the Application that Robolectric makes anew for each test: drop them. */
    public static void resetSingletons() throws Exception {
        Class<?>[] holders = {DefaultSPHelper.class, UserUtil.class, CoursesUtils.class, SemesterUtil.class, UserEventUtil.class,
                SkinUtil.class, ImportParamsUtil.class, MonitorUtils.class, DataManager.class, MySelfUtil.class};
        for (Class<?> c : holders) {
            for (Field field : c.getDeclaredFields()) {
                int m = field.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    public static void sync() throws Exception {
        final boolean[] done = {false};
        DefaultSPHelper.getInstance().remove("last_sync_app_data_time"); // stored again once the earlier full data is in
        DataManager.getInstance().syncAppData(new AfterSyncCallback() {
            @Override
            public void onSyncComplete() {
                done[0] = true;
            }
        });
        // the sync also fetches the earlier full data, where the earlier screens find the signed-in user; once it is in,
        // the user's chat account is kept
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        waitFor(() -> done[0] && !DefaultSPHelper.getInstance().getString("last_sync_app_data_time").isEmpty() && MySelfUtil.getInstance().getSelf() != null
                && App.getInstance().getToken().equals(prefs.getString("account_password", null)));
    }

    /**
     * Lets the app's volley requests of a test be answered before the test ends: an answer that comes later is handled
     * while the next test sets up or runs (the full data that a sign-in fetches starts the chat service).
     */
    public static void requestsAnswered() throws Exception {
        com.android.volley.RequestQueue queue = org.robolectric.util.ReflectionHelpers.getField(App.getInstance(), "requestQueue");
        if (queue != null) {
            java.util.Set<?> open = org.robolectric.util.ReflectionHelpers.getField(queue, "mCurrentRequests");
            long end = System.currentTimeMillis() + 10000; // a request still open then is left as it is
            while (!open.isEmpty() && System.currentTimeMillis() < end) {
                fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.settle(20);
            }
        }
    }

    /** Taps the positive button of the dialog shown last (a framework or a support AlertDialog). */
    public static void confirmLatestDialog() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog) {
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static JsonArray json(String s) {
        return new JsonParser().parse(s).getAsJsonArray();
    }

    /** The school's import form as the user fills it in: the first tab of AddCourseActivity. */
    static AddCourseActivity importForm(String username, String password) throws Exception {
        JsonObject info = new JsonParser().parse("{\"usable\":true,\"notice\":\"用学号登录\",\"login_params\":["
                + "{\"key\":\"username\",\"text\":\"学号\"},{\"key\":\"password\",\"text\":\"密码\"}]}").getAsJsonObject();
        Backend.get().setImportInfo(SCHOOL, info, null, false);
        Backend.get().addStudent(SCHOOL, "2024001", "pw", json("[{\"name\":\"线性代数\",\"teacher\":\"李\",\"course_units\":"
                + "[{\"day_of_week\":1,\"weeks\":\"1-16\",\"time_slots\":\"1-2\",\"room\":\"B2\"}]}]"), null);
        sync();

        AddCourseActivity activity = Robolectric.buildActivity(AddCourseActivity.class).setup().get();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.view_page)).getCurrentItem());
        RecyclerView params = (RecyclerView) activity.findViewById(R.id.import_params_list);
        params.measure(0, 0);
        params.layout(0, 0, 1000, 1000);
        ((EditText) params.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_param)).setText(username);
        ((EditText) params.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.et_param)).setText(password);
        return activity;
    }

    @Test
    public void importFromSchoolLoginForm() throws Exception {
        AddCourseActivity activity = importForm("2024001", "pw");
        activity.findViewById(R.id.import_course).performClick();
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        List<Course> stored = CoursesUtils.getInstance().getAllCourses();
        assertEquals(1, stored.size());
        assertEquals("线性代数", stored.get(0).name);
        assertEquals(1, Backend.get().syncAllOf(guid).getAsJsonObject("calendar_data").getAsJsonArray("courses").size());
    }

    @Test
    public void importOnCampusFromTheSchoolPage() throws Exception {
        String page = "<html><body><table><tr class=\"course\"><td>数字电路</td><td>郑</td><td>3</td><td>1-2</td><td>1-16</td>"
                + "<td>E3</td></tr></table></body></html>";
        String url = Backend.get().putFile("intranet/" + guid + ".html", "text/html", page.getBytes("UTF-8"));
        JsonObject info = new JsonParser().parse("{\"usable\":true,\"is_intranet\":true,\"notice\":\"连上校园网后登录教务\","
                + "\"intranet_params\":{\"url\":\"" + url + "\",\"js\":\"document.documentElement.outerHTML\"}}").getAsJsonObject();
        Backend.get().setImportInfo(SCHOOL, info, null, false);
        sync();

        AddCourseActivity host = Robolectric.buildActivity(AddCourseActivity.class).setup().get();
        assertEquals(url, ((EditText) host.findViewById(R.id.import_courses_url_address)).getText().toString());
        host.findViewById(R.id.open_import_url).performClick();
        IntranetImportWebViewActivity web = Robolectric.buildActivity(IntranetImportWebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView view = (WebView) web.findViewById(R.id.inner_webview);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        web.findViewById(R.id.import_button).performClick();
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("HTMLOUT.processHTML(document.documentElement.outerHTML)"));
        // what that script hands back from the page (Robolectric's WebView runs no script)
        ((IntranetImportWebViewActivity.MyJavaScriptInterface) shadowOf(view).getJavascriptInterface("HTMLOUT")).processHTML(page);
        waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);

        ChooseImportResultActivity choose = Robolectric.buildActivity(ChooseImportResultActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        ((NormalToolBar) choose.findViewById(R.id.toolbar)).getRightImageView().performClick();
        waitFor(choose::isFinishing);
        assertEquals("数字电路", CoursesUtils.getInstance().getAllCourses().get(0).name);
        assertEquals("E3", Backend.get().syncAllOf(guid).getAsJsonObject("calendar_data").getAsJsonArray("courses")
                .get(0).getAsJsonObject().getAsJsonArray("course_units").get(0).getAsJsonObject().get("room").getAsString());
    }

    @Test
    public void refusedAddsLeaveTheTimetableAlone() throws Exception {
        // a wrong password at the school system imports nothing
        AddCourseActivity activity = importForm("2024001", "not-it");
        activity.findViewById(R.id.import_course).performClick();
        waitFor(() -> "导入课程失败，请重试或者联系格子君T^T".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!activity.isFinishing());

        // a course without a name is not sent
        NewCourseActivity edit = Robolectric.buildActivity(NewCourseActivity.class).setup().get();
        ((NormalToolBar) edit.findViewById(R.id.toolbar)).getRightParentView().performClick();
        assertEquals("课程名不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());

        // a shared timetable of another semester is not copied into this one
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("classbox2://share_calendar_copy?source_calendar_guid=x&source_semester_name=1999-2000"));
        Activity route = Robolectric.buildActivity(fm.jihua.kecheng.ui.RouteActivity.class, link).setup().get();
        ChooseImportResultActivity choose = Robolectric.buildActivity(ChooseImportResultActivity.class, shadowOf(route).getNextStartedActivity()).setup().get();
        ((NormalToolBar) choose.findViewById(R.id.toolbar)).getRightImageView().performClick();
        assertEquals("要复制的课表学期与当前学期不一致，请切换学期后再复制哟", ShadowToast.getTextOfLatestToast());

        assertEquals(0, CoursesUtils.getInstance().getAllCourses().size());
        assertEquals(0, Backend.get().syncAllOf(guid).getAsJsonObject("calendar_data").getAsJsonArray("courses").size());
    }

    @Test
    public void addCourseFromWeekViewMenu() throws Exception {
        Intent menu = new Intent(RuntimeEnvironment.getApplication(), AddCourseActivity.class).putExtra(AddCourseActivity.EXTRA_IS_ADD_COURSE, true);
        AddCourseActivity host = Robolectric.buildActivity(AddCourseActivity.class, menu).setup().get();
        assertEquals(1, ((ViewPager) host.findViewById(R.id.view_page)).getCurrentItem());
        host.findViewById(R.id.add_course).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(NewCourseActivity.class.getName(), next.getComponent().getClassName());

        NewCourseActivity edit = Robolectric.buildActivity(NewCourseActivity.class, next).setup().get();
        ((EditText) edit.findViewById(R.id.course_name)).setText("概率论");
        ((EditText) edit.findViewById(R.id.teacher_name)).setText("张老师");
        edit.findViewById(R.id.week).performClick(); // the class time's weeks: the odd ones
        Dialog weeks = ShadowDialog.getLatestDialog();
        weeks.findViewById(R.id.cb_single).performClick();
        weeks.findViewById(R.id.btn_save).performClick();
        assertEquals("1-25周(单周)", ((TextView) edit.findViewById(R.id.week)).getText().toString());
        ((NormalToolBar) edit.findViewById(R.id.toolbar)).getRightParentView().performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        confirmLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("概率论", CoursesUtils.getInstance().getAllCourses().get(0).name);
        assertEquals("1,3,5,7,9,11,13,15,17,19,21,23,25", CoursesUtils.getInstance().getAllCourses().get(0).course_units.get(0).weeks);
        sync();
        assertEquals("概率论", CoursesUtils.getInstance().getAllCourses().get(0).name);
        assertEquals("张老师", Backend.get().syncAllOf(guid).getAsJsonObject("calendar_data").getAsJsonArray("courses")
                .get(0).getAsJsonObject().get("teacher").getAsString());
        // the new course is seen in the week grid of the home timetable tab
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.view_page)).setCurrentItem(1);
        waitFor(() -> LaunchJobsTest.showsText(home.getWindow().getDecorView(), "概率"));
        assertTrue(LaunchJobsTest.showsText(home.getWindow().getDecorView(), "概率"));
    }

    @Test
    public void searchClassmatesCourseAndAddIt() throws Exception {
        JsonObject course = new JsonParser().parse("{\"name\":\"操作系统\",\"teacher\":\"钱\",\"course_units\":"
                + "[{\"day_of_week\":4,\"weeks\":\"1-16\",\"time_slots\":\"5-6\",\"room\":\"S9\"}]}").getAsJsonObject();
        Backend.get().addCatalogueCourse(SCHOOL, course);
        Intent menu = new Intent(RuntimeEnvironment.getApplication(), AddCourseActivity.class).putExtra(AddCourseActivity.EXTRA_IS_ADD_COURSE, true);
        AddCourseActivity host = Robolectric.buildActivity(AddCourseActivity.class, menu).setup().get();
        ((EditText) host.findViewById(R.id.search_ex)).setText("操作");
        RecyclerView list = (RecyclerView) host.findViewById(R.id.course_list);
        waitFor(() -> list.getAdapter().getItemCount() == 3); // header, the course, footer
        TextView name = (TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.course_name_tx);
        assertEquals("操作系统", name.getText().toString());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.add).performClick();
        waitFor(() -> CoursesUtils.getInstance().getAllCourses().size() == 1);
        assertEquals("操作系统", CoursesUtils.getInstance().getAllCourses().get(0).name);
        assertEquals("S9", Backend.get().syncAllOf(guid).getAsJsonObject("calendar_data").getAsJsonArray("courses")
                .get(0).getAsJsonObject().getAsJsonArray("course_units").get(0).getAsJsonObject().get("room").getAsString());
    }

    // A search word with "&" is sent whole: only the course of that name is listed.
    @Test
    public void searchWithAnAmpersandFindsThatCourse() throws Exception {
        String school = "图形学院" + System.nanoTime(); // a school of its own: no other test's courses are listed
        signUp(school);
        for (String name : new String[]{"图形&图像处理", "图形学"}) {
            Backend.get().addCatalogueCourse(school, new JsonParser().parse("{\"name\":\"" + name + "\",\"course_units\":"
                    + "[{\"day_of_week\":2,\"weeks\":\"1-16\",\"time_slots\":\"1-2\",\"room\":\"S1\"}]}").getAsJsonObject());
        }
        Intent menu = new Intent(RuntimeEnvironment.getApplication(), AddCourseActivity.class).putExtra(AddCourseActivity.EXTRA_IS_ADD_COURSE, true);
        AddCourseActivity host = Robolectric.buildActivity(AddCourseActivity.class, menu).setup().get();
        RecyclerView list = (RecyclerView) host.findViewById(R.id.course_list);
        waitFor(() -> list.getAdapter().getItemCount() == 4); // before a search: header, both courses, footer
        ((EditText) host.findViewById(R.id.search_ex)).setText("图形&图像");
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        TextView name = (TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.course_name_tx);
        assertEquals("图形&图像处理", name.getText().toString());
    }

    @Test
    public void copyAClassmatesTimetableFromTheSharedLink() throws Exception {
        // a classmate with one course shares the timetable; then this user opens the link
        signUp(SCHOOL);
        CourseUnit unit = new CourseUnit();
        unit.day_of_week = 5;
        unit.time_slots = "7-8";
        unit.weeks = "1-8";
        unit.room = "T7";
        final boolean[] added = {false};
        String shared = DefaultSPHelper.getInstance().getStringPref("share_preference_calendar_guid");
        DataManager.getInstance().addCourse(o -> added[0] = true, shared, "编译原理", "孙", Collections.singletonList(unit));
        waitFor(() -> added[0]);
        guid = signUp(SCHOOL);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("classbox2://share_calendar_copy?source_calendar_guid=" + shared))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity route = Robolectric.buildActivity(fm.jihua.kecheng.ui.RouteActivity.class, link).setup().get();
        Intent next = shadowOf(route).getNextStartedActivity();
        ChooseImportResultActivity choose = Robolectric.buildActivity(ChooseImportResultActivity.class, next).setup().get();
        RecyclerView list = (RecyclerView) choose.findViewById(R.id.course_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1); // the copy arrives over the network
        ((NormalToolBar) choose.findViewById(R.id.toolbar)).getRightImageView().performClick();
        waitFor(() -> CoursesUtils.getInstance().getAllCourses().size() == 1);
        assertEquals("编译原理", CoursesUtils.getInstance().getAllCourses().get(0).name);
        assertEquals(1, Backend.get().syncAllOf(guid).getAsJsonObject("calendar_data").getAsJsonArray("courses").size());
    }

    @Test
    public void switchSemesterAndMoveItsStartDate() throws Exception {
        addCourse("化学", 2);
        SemesterActivity list = Robolectric.buildActivity(SemesterActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.semester_list);
        Semester first = SemesterUtil.getInstance().getVisibleSemesters().get(0);
        assertTrue(first.id != SemesterUtil.getInstance().getActiveSemester().id);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.set_current_semester).performClick();
        confirmLatestDialog();
        waitFor(() -> SemesterUtil.getInstance().getActiveSemester().id == first.id);
        assertEquals(first.id, activeOnServer().get("id").getAsInt());
        // the course stays with the semester it was added to: the home timetable of this one has none
        assertEquals(0, CoursesUtils.getInstance().getAllCourses().size());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.view_page)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!LaunchJobsTest.showsText(home.getWindow().getDecorView(), "化学"));

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit_start_time).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        SemesterEditStartTimeActivity edit = Robolectric.buildActivity(SemesterEditStartTimeActivity.class, next).setup().get();
        TextView label = (TextView) edit.findViewById(R.id.tv_semester);
        String before = label.getText().toString();
        // a tap one row below the middle of the year wheel turns it to the next year
        LoopView years = (LoopView) edit.findViewById(R.id.year_picker);
        float y = years.getHeight() / 2f + years.getHeight() / 7f; // seven rows show
        years.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        years.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, y, 0));
        for (int i = 0; i < 20 && before.equals(label.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            years.computeScroll();
        }
        String after = label.getText().toString();
        assertEquals(Integer.parseInt(before.substring(0, 4)) + 1, Integer.parseInt(after.substring(0, 4)));
        ((NormalToolBar) edit.findViewById(R.id.toolbar)).getRightImageView().performClick();
        waitFor(edit::isFinishing);

        long startAt = new SimpleDateFormat("yyyy-MM-dd").parse(after).getTime() / 1000;
        assertEquals(startAt, SemesterUtil.getInstance().getActiveSemester().start_at);
        assertEquals(startAt, activeOnServer().get("start_at").getAsLong());
        // the weeks count from the new start at once, not from the next sync on
        assertEquals(WeekUtil.getInstance().getWeeksBetween(startAt * 1000, System.currentTimeMillis()), WeekUtil.getInstance().getCurrentWeekIndex());
    }

    @Test
    public void aSemesterSwitchThatCannotReachTheServerSaysItFailed() throws Exception {
        SemesterActivity list = Robolectric.buildActivity(SemesterActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.semester_list);
        int active = SemesterUtil.getInstance().getActiveSemester().id;
        Backend.stop(); // the network is gone
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.set_current_semester).performClick();
        confirmLatestDialog();
        waitFor(() -> "切换学期失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing()); // the loading dialog is gone
        assertEquals(active, SemesterUtil.getInstance().getActiveSemester().id);
    }

    @Test
    public void aLeapDayStartTurnedToTheNextYearShowsTheLastDayOfFebruary() throws Exception {
        Semester[] semesters = SemesterUtil.getInstance().getSemesters();
        for (Semester s : semesters) if (s.is_active) s.start_at = new SimpleDateFormat("yyyy-MM-dd").parse("2024-02-29").getTime() / 1000;
        SemesterUtil.getInstance().saveSemesters(semesters);
        SemesterEditStartTimeActivity edit = Robolectric.buildActivity(SemesterEditStartTimeActivity.class).setup().get();
        TextView label = (TextView) edit.findViewById(R.id.tv_semester);
        assertEquals("2024-02-29", label.getText().toString());
        // a tap one row below the middle of the year wheel turns it to 2025
        LoopView years = (LoopView) edit.findViewById(R.id.year_picker);
        float y = years.getHeight() / 2f + years.getHeight() / 7f;
        years.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        years.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, y, 0));
        for (int i = 0; i < 20 && "2024-02-29".equals(label.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            years.computeScroll();
        }
        assertEquals("2025-02-28", label.getText().toString());
    }

    /** A course in classes 1-2 on day (1 Monday to 7 Sunday) of weeks 1-20 in A1, added to the timetable as the new-course screen adds it. */
    public static void addCourse(String name, int day) throws Exception {
        CourseUnit unit = new CourseUnit();
        unit.day_of_week = day;
        unit.time_slots = "1-2";
        unit.weeks = "1-20";
        unit.room = "A1";
        final boolean[] added = {false};
        DataManager.getInstance().addCourse(o -> added[0] = true, DefaultSPHelper.getInstance().getStringPref("share_preference_calendar_guid"),
                name, "周", Collections.singletonList(unit));
        waitFor(() -> added[0]);
    }

    @Test
    public void shareTheTimetableFromThePlusMenu() throws Exception {
        addCourse("化学", 2);
        sync();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager tabs = (ViewPager) home.findViewById(R.id.view_page);
        tabs.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        TableFragment table = null;
        for (Fragment f : ((HomeViewPageAdapter) tabs.getAdapter()).tabParentFragment.getChildFragmentManager().getFragments()) {
            table = f instanceof TableFragment ? (TableFragment) f : table;
        }
        for (int item : new int[]{0, 6}) { // WeChat friends, then "more"
            table.getView().findViewById(R.id.right_parent).performClick();
            PopupWindow menu = ReflectionHelpers.getField(table, "popupWindow");
            menu.getContentView().findViewById(R.id.share).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the timetable drawn as an image, then uploaded
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        }
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(UserUtil.getInstance().getUser().nickname + "的课表", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    // The week chooser opens at the current week; confirming it untouched keeps that week.
    @Test
    public void confirmingTheWeekChooserUntouchedKeepsTheCurrentWeek() throws Exception {
        WeekUtil.getInstance().setCurrentWeek(3);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TableFragment table = openTimetable(home);
        table.getView().findViewById(R.id.ll_set_current_week).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("第3周", ((TextView) table.getView().findViewById(R.id.center_text)).getText().toString());
        assertEquals(3, WeekUtil.getInstance().getCurrentWeekIndex());
    }

    @Test
    public void courseDetailShowsExamThenEditsAndRemoves() throws Exception {
        addCourse("化学", 2);
        UserEvent exam = new UserEvent();
        exam.name = "化学";
        exam.type = 1;
        exam.setStartTimeLong(System.currentTimeMillis() + 12 * 24 * 3600 * 1000L);
        final boolean[] saved = {false};
        DataManager.getInstance().updateUserEvents(new SimpleCallback<UpdateUserEventResult>() {
            @Override
            public void onCallback(SimpleResponse<UpdateUserEventResult> r) {
                UserEventUtil.getInstance().update(r.getData().events[0]);
                saved[0] = true;
            }
        }, Collections.singletonList(exam));
        waitFor(() -> saved[0]);

        // as the timetable opens a course block
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
                .putExtra(CourseDetailActivity.courseDetailKey, CoursesUtils.getInstance().getAllCourses().get(0));
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, open).setup().get();
        assertEquals("12", ((TextView) detail.findViewById(R.id.tv_day2)).getText().toString()
                + ((TextView) detail.findViewById(R.id.tv_day3)).getText());
        ((NormalToolBar) detail.findViewById(R.id.toolbar)).getRightParentView().performClick();
        NewCourseActivity edit = Robolectric.buildActivity(NewCourseActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("化学", ((EditText) edit.findViewById(R.id.course_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.teacher_name)).setText("吴老师");
        ((NormalToolBar) edit.findViewById(R.id.toolbar)).getRightParentView().performClick();
        waitFor(edit::isFinishing);
        assertEquals("吴老师", CoursesUtils.getInstance().getAllCourses().get(0).teacher);

        open.putExtra(CourseDetailActivity.courseDetailKey, CoursesUtils.getInstance().getAllCourses().get(0));
        detail = Robolectric.buildActivity(CourseDetailActivity.class, open).setup().get();
        detail.findViewById(R.id.delete_course).performClick();
        waitFor(detail::isFinishing);
        assertEquals(0, CoursesUtils.getInstance().getAllCourses().size());
        assertEquals(0, Backend.get().syncAllOf(guid).getAsJsonObject("calendar_data").getAsJsonArray("courses").size());
    }

    // A class in a single period past the ninth shows its times on the course detail too.
    @Test
    public void courseDetailShowsTheTimesOfATwoDigitPeriod() throws Exception {
        signUp("物理学院" + System.nanoTime()); // a school of its own: its course is listed to no other test
        CourseUnit unit = new CourseUnit();
        unit.day_of_week = 3;
        unit.time_slots = "10";
        unit.weeks = "1-20";
        unit.room = "B2";
        final boolean[] added = {false};
        DataManager.getInstance().addCourse(o -> added[0] = true, DefaultSPHelper.getInstance().getStringPref("share_preference_calendar_guid"),
                "物理", "周", Collections.singletonList(unit));
        waitFor(() -> added[0]);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
                .putExtra(CourseDetailActivity.courseDetailKey, CoursesUtils.getInstance().getAllCourses().get(0));
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, open).setup().get();
        List<String> tenth = DefaultSPHelper.getInstance().getClassTimeList().get(9);
        assertEquals(tenth.get(0) + "-" + tenth.get(1) + ", B2", ((TextView) detail.findViewById(R.id.address)).getText().toString());
    }

    /** The timetable tab of the home screen, opened as the user opens it. */
    static TableFragment openTimetable(HomeActivity home) {
        ViewPager tabs = (ViewPager) home.findViewById(R.id.view_page);
        tabs.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        TableFragment table = null;
        for (Fragment f : ((HomeViewPageAdapter) tabs.getAdapter()).tabParentFragment.getChildFragmentManager().getFragments()) {
            table = f instanceof TableFragment ? (TableFragment) f : table;
        }
        return table;
    }

    // Today's class runs until the end of the day: the time line marks now in the grid during the last class too.
    @Test
    public void theTimeLineShowsDuringTheLastClassOfTheDay() throws Exception {
        signUp("化学学院" + System.nanoTime()); // a school of its own: its course is listed to no other test
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("user_class_time", "[[\"00:00\",\"00:01\"],[\"00:01\",\"23:59\"]]").commit();
        addCourse("化学", 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TableFragment table = openTimetable(home);
        waitFor(() -> table.getView().findViewWithTag(fm.jihua.kecheng.ui.table.excelpanel.WeekView.TIMELINE_TAG) != null
                && table.getView().findViewWithTag(fm.jihua.kecheng.ui.table.excelpanel.WeekView.TIMELINE_TAG).isShown());
    }

    // The header marks today's date in green, and in another week no date is marked.
    @Test
    public void onlyTodaysDateIsMarkedInTheWeekHeader() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TableFragment table = openTimetable(home);
        RecyclerView header = (RecyclerView) table.getView().findViewById(R.id.top_view);
        int today = fm.jihua.kecheng.utils.DaysUtils.getDayPosition(fm.jihua.kecheng.utils.DaysUtils.getToday(),
                fm.jihua.kecheng.ui.table.WeekViewParams.getInstance().isFirstDayIsSunday());
        int green = home.getResources().getColor(R.color.main_green);
        assertEquals(green, ((TextView) header.findViewHolderForAdapterPosition(today).itemView.findViewById(R.id.weekday)).getCurrentTextColor());

        table.getView().findViewById(R.id.center_layout).performClick(); // the week switcher opens
        RecyclerView weeks = (RecyclerView) table.getView().findViewById(R.id.list_week);
        int next = WeekUtil.getInstance().getValidCurrentWeek(); // the position of the week after this one
        weeks.scrollToPosition(next);
        shadowOf(Looper.getMainLooper()).idle();
        weeks.findViewHolderForAdapterPosition(next).itemView.findViewById(R.id.container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(green != ((TextView) header.findViewHolderForAdapterPosition(today).itemView.findViewById(R.id.weekday)).getCurrentTextColor());
    }

    private JsonObject activeOnServer() throws Exception {
        for (com.google.gson.JsonElement e : Backend.get().syncAllOf(guid).getAsJsonArray("semester_info")) {
            if (e.getAsJsonObject().get("is_active").getAsBoolean()) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}

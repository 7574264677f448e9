package fm.jihua.kecheng.ui.activity.course;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.KechengAppWidgetProvider;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.CoursesUtils;
import fm.jihua.kecheng.entities.Semester;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.rest.adapter.CommonGenericDataAdapter;
import fm.jihua.kecheng.rest.adapter.CourseGenericDataAdapter;
import fm.jihua.kecheng.rest.entities.LoginResult;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.rest.entities.courses.CourseResult;
import fm.jihua.kecheng.rest.entities.courses.CourseUnit;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.LaunchJobsTest;
import fm.jihua.kecheng.ui.activity.common.FragmentWarpperSubstituteActivity;
import fm.jihua.kecheng.ui.activity.home.CourseListActivity;
import fm.jihua.kecheng.ui.activity.home.WeekActivity;
import fm.jihua.kecheng.ui.activity.mall.MallJobsTest;
import fm.jihua.kecheng.ui.activity.profile.ProfileActivity;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.Recorder;
import fm.jihua.kecheng.ui.activity.setting.TimeModeActivity;
import fm.jihua.kecheng.ui.course.ChooseCourseActivity;
import fm.jihua.kecheng.ui.course.CourseDetailActivity;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.ui.widget.highlightview.HighlightView;
import fm.jihua.kecheng.ui.widget.linearlistview.LinearListView;
import fm.jihua.kecheng.ui.widget.webview.ClassboxWebActivity;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.SemesterUtil;

import static fm.jihua.kecheng.ui.course.CoursesJobsTest.signUp;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.context;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static fm.jihua.kecheng.SystemJobsTest.find;

/**
 * The earlier add-courses screens (free add, import, scanned codes) and the earlier week view, each opened from what
 * reaches it in the running program, signed in against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OldCoursesJobsTest {
    static final String SCHOOL = "旧课表大学";

    @Before
    public void signIn() throws Exception {
        Backend.stop();
        signUpHere();
    }

    static void signUpHere() throws Exception {
        signUp(SCHOOL);
    }

    /** The earlier screens read the user, semesters and import form the earlier full-data load keeps. */
    static void loadFullAppData() throws InterruptedException {
        Recorder recorder = new Recorder();
        new CommonGenericDataAdapter<Context>(context(), recorder).loadFullAppData();
        recorder.await(134);
    }

    /** The 4x1 widget during the term with no course yet shows the add button; its tap opens the pass-through screen. */
    private static Intent tapWidgetAddCourse() throws Exception {
        int id = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .createWidget(KechengAppWidgetProvider.class, R.layout.appwidget_2x1_no_course);
        new KechengAppWidgetProvider().onReceive(RuntimeEnvironment.getApplication(), new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(id)
                .findViewById(R.id.add_course_button).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddCourseAdapterActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    /** Widget -> pass-through screen -> add courses. */
    static AddCoursesActivity openAddCourses() throws Exception {
        AddCourseAdapterActivity pass = Robolectric.buildActivity(AddCourseAdapterActivity.class, tapWidgetAddCourse()).setup().get();
        assertTrue(pass.isFinishing());
        Intent next = shadowOf(pass).getNextStartedActivity();
        assertEquals(AddCoursesActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AddCoursesActivity.class, next).setup().get();
    }

    // Without a semester the widget still offers adding, but the pass-through screen says so and goes home.
    @Test
    public void passThroughWithoutSemesterGoesHome() throws Exception {
        SemesterUtil.getInstance().saveSemesters(new Semester[0]);
        AddCourseAdapterActivity pass = Robolectric.buildActivity(AddCourseAdapterActivity.class, tapWidgetAddCourse()).setup().get();
        assertTrue(pass.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(pass).getNextStartedActivity().getComponent().getClassName());
        assertEquals(pass.getString(R.string.no_semester), ShadowToast.getTextOfLatestToast());
    }

    // Widget -> pass-through -> add courses on the free-add page: classmates' courses are listed,
    // a search narrows them, the "+" adds one to the timetable at the server.
    @Test
    public void widgetOpensAddCoursesWhereASearchedCourseIsAdded() throws Exception {
        JsonObject course = new JsonParser().parse("{\"name\":\"数据结构\",\"teacher\":\"王\",\"course_units\":"
                + "[{\"day_of_week\":2,\"weeks\":\"1-16\",\"time_slots\":\"3-4\",\"room\":\"C1\"}]}").getAsJsonObject();
        String id = Backend.get().addCatalogueCourse(SCHOOL, course);
        Backend.get().addCatalogueCourse(SCHOOL, new JsonParser().parse("{\"name\":\"体育\",\"course_units\":[]}").getAsJsonObject());

        AddCoursesActivity add = openAddCourses();
        final ListView list = (ListView) add.findViewById(R.id.course_list_view);
        waitFor(() -> rowOf(list, "体育") >= 0 && rowOf(list, "数据结构") >= 0);

        ((EditText) add.findViewById(R.id.course_search_input)).setText("数据");
        waitFor(() -> rowOf(list, "体育") < 0 && rowOf(list, "数据结构") >= 0);
        int at = rowOf(list, "数据结构");
        ViewGroup row = (ViewGroup) list.getAdapter().getView(at, null, list);
        TextView plus = (TextView) row.getChildAt(2);
        assertEquals("+", plus.getText().toString());
        plus.performClick();
        waitFor(() -> CoursesUtils.getInstance().hasCourse(id));
        assertTrue(Backend.get().syncAllOf(App.getInstance().getUserGuid()).toString().contains("数据结构"));
        assertEquals("\u2713", ((TextView) ((ViewGroup) list.getAdapter().getView(at, null, list)).getChildAt(2)).getText().toString());

        // the row opens the course screen, which offers to remove it again
        list.performItemClick(row, at, at);
        ShadowActivity.IntentForResult open = waitForStarted(add, CourseActivity.class);
        CourseActivity screen = Robolectric.buildActivity(CourseActivity.class, open.intent).setup().get();
        assertEquals("数据结构", ((TextView) screen.findViewById(R.id.course_name)).getText().toString());
        screen.findViewById(R.id.add_course_button).performClick();
        waitFor(() -> !CoursesUtils.getInstance().hasCourse(id));
        assertFalse(Backend.get().syncAllOf(App.getInstance().getUserGuid()).toString().contains("数据结构"));
        shadowOf(add).receiveResult(open.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("+", ((TextView) ((ViewGroup) list.getAdapter().getView(at, null, list)).getChildAt(2)).getText().toString());
        add.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    /** Position in the list of the search result named so, or -1. */
    static int rowOf(ListView list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Course && name.equals(((Course) item).name)) {
                return i;
            }
        }
        return -1;
    }

    // The import page: the school's login form from the full data, an import that lists the found
    // courses to pick from, and the picked ones added to the timetable at the server.
    @Test
    public void importPageListsTheFoundCoursesAndAddsThePickedOnes() throws Exception {
        JsonObject info = new JsonParser().parse("{\"usable\":true,\"login_params\":["
                + "{\"key\":\"username\",\"text\":\"学号\"},{\"key\":\"password\",\"text\":\"密码\"}]}").getAsJsonObject();
        Backend.get().setImportInfo(SCHOOL, info, null, false);
        Backend.get().addStudent(SCHOOL, "2024001", "pw", new JsonParser().parse("[{\"name\":\"线性代数\",\"course_units\":"
                + "[{\"day_of_week\":1,\"weeks\":\"1-16\",\"time_slots\":\"1-2\",\"room\":\"B2\"}]},{\"name\":\"英语\",\"course_units\":[]}]").getAsJsonArray(), null);
        loadFullAppData();

        AddCoursesActivity add = openAddCourses();
        ((ViewPager) add.findViewById(R.id.viewpager)).setCurrentItem(AddCoursesActivity.PAGE_IMPORT);
        shadowOf(Looper.getMainLooper()).idle();
        ImportCoursesFragment page = importPage(add);
        assertEquals(2, page.listView.getChildCount());
        fill(page, "2024001", "pw");
        page.getView().findViewById(R.id.on_import_click).performClick();
        ShadowActivity.IntentForResult list = waitForStarted(add, CourseListActivity.class);

        // the user leaves English out and confirms
        CourseListActivity pick = Robolectric.buildActivity(CourseListActivity.class, list.intent).setup().get();
        ListView rows = (ListView) ((ViewGroup) pick.findViewById(R.id.btn_ok).getParent()).getChildAt(0);
        assertEquals(2, rows.getAdapter().getCount());
        int english = "英语".equals(((Course) rows.getAdapter().getItem(0)).name) ? 0 : 1;
        rows.performItemClick(null, english, english);
        pick.findViewById(R.id.btn_ok).performClick();
        shadowOf(add).receiveResult(list.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        waitFor(add::isFinishing);
        String timetable = Backend.get().syncAllOf(App.getInstance().getUserGuid()).toString();
        assertTrue(timetable, timetable.contains("线性代数"));
        assertFalse(timetable, timetable.contains("英语"));
        assertEquals(1, CoursesUtils.getInstance().getCourses().size());
    }

    // Import failures. While the school's system does not answer, the page offers adding by hand
    // (the free-add page in its own screen); a wrong password is told and the form stays.
    @Test
    public void importFailuresOfferAddingByHandOrTellTheError() throws Exception {
        JsonObject info = new JsonParser().parse("{\"usable\":true,\"login_params\":["
                + "{\"key\":\"username\",\"text\":\"学号\"},{\"key\":\"password\",\"text\":\"密码\"}]}").getAsJsonObject();
        Backend.get().setImportInfo(SCHOOL, info, null, false);
        Backend.get().addCatalogueCourse(SCHOOL, new JsonParser().parse("{\"name\":\"体育\",\"course_units\":[]}").getAsJsonObject());
        loadFullAppData();
        AddCoursesActivity add = openAddCourses();
        ((ViewPager) add.findViewById(R.id.viewpager)).setCurrentItem(AddCoursesActivity.PAGE_IMPORT);
        shadowOf(Looper.getMainLooper()).idle();
        ImportCoursesFragment page = importPage(add);

        fill(page, "2024001", "pw");
        page.getView().findViewById(R.id.on_import_click).performClick();
        waitFor(() -> page.connectErrorParent.getVisibility() == View.VISIBLE);
        assertEquals("教务系统暂时无法连接", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        find(add.getWindow().getDecorView(), HighlightView.class).findViewById(R.id.btn_ok).performClick();
        ShadowActivity.IntentForResult byHand = waitForStarted(add, FragmentWarpperSubstituteActivity.class);
        FragmentWarpperSubstituteActivity wrapper = Robolectric.buildActivity(FragmentWarpperSubstituteActivity.class, byHand.intent).setup().get();
        ListView list = (ListView) wrapper.findViewById(R.id.course_list_view);
        waitFor(() -> rowOf(list, "体育") >= 0);

        Backend.get().addStudent(SCHOOL, "2024001", "pw", null, null);
        fill(page, "2024001", "wrong");
        page.getView().findViewById(R.id.on_import_click).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals("用户名或密码错误", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertFalse(add.isFinishing());
        for (Intent next; (next = shadowOf(add).getNextStartedActivity()) != null; ) {
            assertFalse(CourseListActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    static ImportCoursesFragment importPage(AddCoursesActivity add) {
        for (Fragment f : add.getSupportFragmentManager().getFragments()) {
            if (f instanceof ImportCoursesFragment) {
                return (ImportCoursesFragment) f;
            }
        }
        return null;
    }

    /** Types the values into the import form's fields, in order. */
    static void fill(ImportCoursesFragment page, String... values) {
        for (int i = 0; i < values.length; i++) {
            ((ImportParamListAdapter.ViewHolder) page.listView.getChildAt(i).getTag()).mEditText.setText(values[i]);
        }
    }

    /** Waits for the screen to start the given one (for a result) and returns that start. */
    static ShadowActivity.IntentForResult waitForStarted(Activity activity, Class<?> type) throws Exception {
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null
                && type.getName().equals(started[0].intent.getComponent().getClassName()));
        return started[0];
    }

    // What the scanner reads decides where the add-courses screen goes: a download link
    // carrying a page opens that page in the app, any other text goes to the browser.
    @Test
    public void scannedTextIsRoutedByItsKind() throws Exception {
        AddCoursesActivity add = openAddCourses();
        // a phone on silent: the scanner loads no beep
        ((AudioManager) context().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        String page = System.getProperty("kecheng.server") + "/web/users/5";
        Intent web = scan(add, "http://www.courses-app.example/download?s=qm&" + page);
        assertEquals(ClassboxWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("URL"));

        Intent other = scan(add, "https://elsewhere.example/x");
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("https://elsewhere.example/x", other.getDataString());
    }

    // A code of plain text, which no app on the phone opens, leaves the add-courses screen as it was.
    @Test
    public void scannedPlainTextOpensNothing() throws Exception {
        AddCoursesActivity add = openAddCourses();
        ((AudioManager) context().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent last = scan(add, "周三 7-8节 A1");
        assertEquals("nothing opens after the scanner", CaptureActivity.class.getName(), last.getComponent().getClassName());
        assertFalse(add.isFinishing());
    }

    /** Menu "scan" -> the scanner, which decodes the text and returns it to the screen; what the screen opens then. */
    static Intent scan(AddCoursesActivity add, String text) throws Exception {
        shadowOf(add).clickMenuItem(R.id.scan_qrcode);
        ShadowActivity.IntentForResult scan = waitForStarted(add, CaptureActivity.class);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        capture.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
        assertTrue(capture.isFinishing());
        shadowOf(add).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        return shadowOf(add).getNextStartedActivity();
    }

    // C10: a classmate's copy code, scanned on the add-courses screen, lists their courses all ticked;
    // copying with none ticked only asks for a pick, and the courses left ticked are copied.
    @Test
    public void scannedCopyCodeCopiesTheTickedCourses() throws Exception {
        LoginResult bob = MallJobsTest.signIn("137" + (10000000 + new java.util.Random().nextInt(89999999)), SCHOOL);
        for (String name : new String[]{"编译原理", "数据库"}) {
            Course course = new Course();
            course.name = name;
            Recorder recorder = new Recorder();
            new CourseGenericDataAdapter<Context>(context(), recorder).addCourse(course, java.util.Collections.singletonList(new CourseUnit(2, "1-2", "D4", "1-20")));
            assertTrue(((CourseResult) recorder.await(3)).success);
        }
        signUpHere();
        AddCoursesActivity add = openAddCourses();
        ((AudioManager) context().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        Intent open = scan(add, AddCoursesActivity.SCAN_RESULT_PATTERN.replace("\\?g=(.*)&s=(.*)", "?g=" + bob.user.gezi_id + "&s=abc"));
        CopyCoursesActivity copy = Robolectric.buildActivity(CopyCoursesActivity.class, open).setup().get();
        waitFor(() -> copy.listView.getChildCount() == 2);

        copy.findViewById(R.id.select_none).performClick();
        shadowOf(copy).clickMenuItem(R.id.copy_to_semester);
        assertEquals("请选择课程", ShadowToast.getTextOfLatestToast());

        copy.findViewById(R.id.select_all).performClick();
        int at = rowOf(copy.listView, "数据库");
        copy.listView.performItemClick(copy.listView.getChildAt(at), at, at);
        shadowOf(copy).clickMenuItem(R.id.copy_to_semester);
        waitFor(() -> "已添加1门课程".equals(ShadowToast.getTextOfLatestToast()));
        String mine = Backend.get().syncAllOf(App.getInstance().getUserGuid()).toString();
        assertTrue(mine.contains("编译原理"));
        assertFalse(mine.contains("数据库"));
    }

    // A copy code of an account that is gone lists nothing; copying then only asks for a pick.
    @Test
    public void copyCodeOfNoAccountLeavesNothingToCopy() throws Exception {
        AddCoursesActivity add = openAddCourses();
        ((AudioManager) context().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        Intent open = scan(add, AddCoursesActivity.SCAN_RESULT_PATTERN.replace("\\?g=(.*)&s=(.*)", "?g=gone&s=abc"));
        CopyCoursesActivity copy = Robolectric.buildActivity(CopyCoursesActivity.class, open).setup().get();
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(copy).clickMenuItem(R.id.copy_to_semester);
        assertEquals("请选择课程", ShadowToast.getTextOfLatestToast());
    }

    // The earlier week view: a classmate's profile (as the exam and BBS screens open it) shows the
    // classmate's timetable from the server; a tap on the slot column opens the class-times editor.
    @Test
    public void profileOpensTheClassmatesWeekWhoseSlotsOpenClassTimes() throws Exception {
        LoginResult bob = MallJobsTest.signIn("137" + (10000000 + new java.util.Random().nextInt(89999999)), SCHOOL);
        Course course = new Course();
        course.name = "操作系统";
        CourseUnit unit = new CourseUnit(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) - 1, "1-2", "D4", "1-20");
        Recorder recorder = new Recorder();
        new CourseGenericDataAdapter<Context>(context(), recorder).addCourse(course, java.util.Collections.singletonList(unit));
        assertTrue(((CourseResult) recorder.await(3)).success);
        signUpHere();

        Gson gson = new Gson();
        User classmate = gson.fromJson(gson.toJson(bob.user), User.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RouteHelper.openProfile(host, classmate);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        profile.findViewById(R.id.tv_courses).performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        assertEquals(WeekActivity.class.getName(), open.getComponent().getClassName());

        WeekActivity week = Robolectric.buildActivity(WeekActivity.class, open).setup().get();
        waitFor(() -> week.getCoursesResult() != null);
        assertEquals(bob.user.name, week.getTitle().toString());
        String shown = texts(week.getWindow().getDecorView());
        assertTrue(shown, shown.contains("操作系统"));

        ViewGroup indicator = (ViewGroup) week.findViewById(R.id.time_slot_indicator_view);
        LinearListView slots = (LinearListView) ((ViewGroup) indicator.getChildAt(0)).getChildAt(0);
        slots.getChildAt(0).performClick();
        Intent times = shadowOf(week).getNextStartedActivity();
        assertEquals(TimeModeActivity.class.getName(), times.getComponent().getClassName());
        TimeModeActivity editor = Robolectric.buildActivity(TimeModeActivity.class, times).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(find(editor.getWindow().getDecorView(), ListView.class).getAdapter().getCount() > 0);
        // the times kept are uploaded and the editor closes
        shadowOf(editor).clickMenuItem(R.id.time_mode_save);
        waitFor(editor::isFinishing);
        assertTrue(DefaultSPHelper.getInstance().getBoolean("is_time_mode_upload"));
    }

    // The current timetable tab: a tap on a cell holding two courses opens the chooser of the two,
    // whose row opens that course's detail page.
    @Test
    public void tableCellWithTwoCoursesOpensTheChooser() throws Exception {
        int today = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) - 1;
        for (String name : new String[]{"化学", "物理"}) {
            fm.jihua.kecheng.entities.course.CourseUnit unit = new fm.jihua.kecheng.entities.course.CourseUnit();
            unit.day_of_week = today == 0 ? 7 : today;
            unit.time_slots = "1-2";
            unit.weeks = "1-20";
            unit.room = "A1";
            final boolean[] added = {false};
            DataManager.getInstance().addCourse(o -> added[0] = true, DefaultSPHelper.getInstance().getStringPref("share_preference_calendar_guid"),
                    name, "周", java.util.Collections.singletonList(unit));
            waitFor(() -> added[0]);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.view_page)).setCurrentItem(1);
        waitFor(() -> LaunchJobsTest.showsText(home.getWindow().getDecorView(), "物理"));
        fm.jihua.kecheng.ui.table.excelpanel.WeekView grid = find(home.getWindow().getDecorView(), fm.jihua.kecheng.ui.table.excelpanel.WeekView.class);
        View block = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            block = LaunchJobsTest.showsText(grid.getChildAt(i), "物理") || LaunchJobsTest.showsText(grid.getChildAt(i), "化学") ? grid.getChildAt(i) : block;
        }
        float x = block.getLeft() + block.getWidth() / 2f, y = block.getTop() + block.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseCourseActivity.class.getName(), open.getComponent().getClassName());

        ChooseCourseActivity chooser = Robolectric.buildActivity(ChooseCourseActivity.class, open).setup().get();
        RecyclerView rows = (RecyclerView) chooser.findViewById(R.id.course_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertEquals(2, rows.getAdapter().getItemCount());
        TextView first = (TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.course_name_tx);
        String name = first.getText().toString();
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(chooser).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(name, ((fm.jihua.kecheng.entities.course.Course) detail.getSerializableExtra(CourseDetailActivity.courseDetailKey)).name);
    }

    // The earlier timetable tab, the first time it holds a course of another week: on a week starting on Monday the
    // grid scrolls right so that course's Sunday column, the last one, is in view for the other-week tutorial.
    @Test
    public void earlierTimetableScrollsToASundayCourseOfAnotherWeek() throws Exception {
        int nextWeek = fm.jihua.kecheng.utils.WeekUtil.getInstance().getCurrentWeekIndex() + 1;
        Course course = new Course();
        course.name = "体育";
        Recorder recorder = new Recorder();
        new CourseGenericDataAdapter<Context>(context(), recorder).addCourse(course, java.util.Collections.singletonList(new CourseUnit(0, "1-2", "D4", String.valueOf(nextWeek))));
        assertTrue(((CourseResult) recorder.await(3)).success);

        fm.jihua.kecheng.ui.activity.home.HomeActivity home = Robolectric.buildActivity(fm.jihua.kecheng.ui.activity.home.HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        fm.jihua.kecheng.ui.widget.KechengWeekView weekView = find(home.getWindow().getDecorView(), fm.jihua.kecheng.ui.widget.KechengWeekView.class);
        View scroll = weekView.getScrollView();
        assertTrue(scroll.getScrollX() + scroll.getWidth() >= weekView.getWeekView().getWidth());
    }

    /** The visible texts under the view. */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}

package fm.jihua.kecheng.ui.register;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.services.FileDownloadService;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.SignUpInfo;
import fm.jihua.kecheng.ui.BaseSplashActivity;
import fm.jihua.kecheng.ui.activity.guide.GuideManager;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.ui.wallet.MyTaskActivity;
import fm.jihua.kecheng.ui.wallet.TasksListActivity;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.WeekUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.Random;

import static fm.jihua.kecheng.ui.LaunchJobsTest.call;
import static fm.jihua.kecheng.ui.LaunchJobsTest.showsText;
import static fm.jihua.kecheng.ui.LaunchJobsTest.signedIn;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static fm.jihua.kecheng.ui.course.CoursesJobsTest.bound;
import static fm.jihua.kecheng.ui.LaunchJobsTest.nextStarted;

/**
 * The sign-up wizard's pickers (school by pinyin, entry year, major) from the confirm screen to home,
 * the timetable's week switcher, and my tasks by status, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpPickersJobsTest {
    Application app;

    @After
    public void answered() throws Exception {
        fm.jihua.kecheng.ui.course.CoursesJobsTest.requestsAnswered();
    }

    @Before
    public void fresh() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        bound(FileDownloadService.SeparateProcessService.class); // the system binds it (from its library manifest) for the app
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        App.getInstance().setToken("");
    }

    /** Taps the list row that shows text, as a person's tap reaches the row's click listener. */
    static void tapRow(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        View shown = find(list, text);
        if (shown == null) throw new AssertionError("no row " + text);
        while (!shown.hasOnClickListeners()) shown = (View) shown.getParent();
        shown.performClick();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps a row of the confirm screen, picks in the picker it opens and returns the confirm screen it goes back to. */
    <T extends Activity> T pick(Activity confirm, int row, Class<T> picker) throws Exception {
        confirm.findViewById(row).performClick();
        Intent intent = nextStarted();
        assertEquals(picker.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(picker, intent).setup().get();
    }

    ConfirmInfoActivity back() throws Exception {
        Intent intent = nextStarted();
        assertEquals(ConfirmInfoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ConfirmInfoActivity.class, intent).setup().get();
    }

    @Test
    public void pickersFillTheConfirmScreenAndTheAccountReachesHome() throws Exception {
        // the app starts as the launcher starts it (the school list is imported then)
        GuideManager.getInstance().markGuideShown();
        Robolectric.buildActivity(BaseSplashActivity.class).setup();
        assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
        String mobile = "135" + (10000000 + new Random().nextInt(89999999));
        call("GET", "/api/v1/sms/code?mobile_number=" + mobile, null, null);
        // what the sign-up screen hands on after the sms code was checked
        SignUpInfo info = new SignUpInfo();
        info.setMobile_number(mobile);
        info.setPassword("secret1");
        info.setCode(Backend.get().sentSmsCode(mobile));
        ConfirmInfoActivity confirm = Robolectric.buildActivity(ConfirmInfoActivity.class,
                new Intent(app, ConfirmInfoActivity.class).putExtra("sign_up_extra", info)).setup().get();

        ChooseSchoolActivity school = pick(confirm, R.id.school_layout, ChooseSchoolActivity.class);
        ((EditText) school.findViewById(R.id.search_ex)).setText("qinghua");
        RecyclerView schools = (RecyclerView) school.findViewById(R.id.schools_list);
        assertNull(find(schools, "北京大学"));
        tapRow(schools, "清华大学");
        confirm = back();
        assertEquals("清华大学", ((TextView) confirm.findViewById(R.id.school_tx)).getText().toString());

        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1);
        ChooseYearActivity years = pick(confirm, R.id.year_layout, ChooseYearActivity.class);
        tapRow((RecyclerView) years.findViewById(R.id.years_list), year);
        confirm = back();

        ChooseProfessionActivity major = pick(confirm, R.id.major_layout, ChooseProfessionActivity.class);
        ((EditText) major.findViewById(R.id.search_ex)).setText("rjgc");
        tapRow((RecyclerView) major.findViewById(R.id.profession_list), "软件工程");
        confirm = back();
        assertEquals("软件工程", ((TextView) confirm.findViewById(R.id.major_tx)).getText().toString());

        confirm.findViewById(R.id.next_tx).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        JsonObject stored = Backend.get().syncAllOf(App.getInstance().getUserGuid()).getAsJsonObject("user_info");
        assertEquals("清华大学", stored.get("school_name").getAsString());
        assertEquals(year, stored.get("grade").getAsString());
        assertEquals("软件工程", stored.get("major").getAsString());
    }

    @Test
    public void aYearPickedInTheWizardGoesOnToTheMajorPicker() throws Exception {
        SignUpInfo info = new SignUpInfo();
        info.setSchool("清华大学");
        // opened by the school picker of the wizard: not for a result, not to reselect
        ChooseYearActivity years = Robolectric.buildActivity(ChooseYearActivity.class,
                new Intent(app, ChooseYearActivity.class).putExtra("sign_up_extra", info)).setup().get();
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1);
        tapRow((RecyclerView) years.findViewById(R.id.years_list), year);
        Intent next = nextStarted();
        assertEquals(ChooseProfessionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(year, ((SignUpInfo) next.getParcelableExtra("sign_up_extra")).getYear());
    }

    @Test
    public void aDeniedLocationPermissionIsNotAskedForAgainRightAway() throws Exception {
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<ChooseSchoolActivity> screen = Robolectric.buildActivity(ChooseSchoolActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen.get()).getLastRequestedPermission();
        // the system's permission dialog covers the screen, the user denies and the screen comes back
        screen.pause();
        screen.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        screen.resume();
        assertTrue(asked == shadowOf(screen.get()).getLastRequestedPermission());
    }

    @Test
    public void theWeekSwitcherShowsThePickedWeeksCourses() throws Exception {
        JsonObject user = signedIn();
        int week = WeekUtil.getInstance().getValidCurrentWeek(), other = week < 25 ? week + 1 : week - 1;
        String token = user.get("token").getAsString();
        String calendar = Backend.get().syncAllOf(user.get("guid").getAsString()).getAsJsonObject("calendar_data").get("guid").getAsString();
        String[][] courses = {{"线性代数", "A1", "" + week}, {"大学物理", "B2", "" + other}};
        for (String[] c : courses) {
            call("POST", "/api/v1/calendars/" + calendar + "/create_course", token, "{\"course\":{\"name\":\"" + c[0]
                    + "\",\"course_units\":[{\"day_of_week\":1,\"weeks\":\"" + c[2] + "\",\"time_slots\":\"1-2\",\"room\":\"" + c[1] + "\"}]}}");
        }
        synced();
        DefaultSPHelper.getInstance().putBooleanPref("hide_other_week_course", true);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.view_page)).setCurrentItem(1);
        waitFor(() -> home.findViewById(R.id.list_week) != null);
        View root = home.getWindow().getDecorView();
        waitFor(() -> showsText(root, "@A1"));
        assertTrue(showsText(root, "@A1") && !showsText(root, "@B2"));

        home.findViewById(R.id.center_layout).performClick();
        RecyclerView weeks = (RecyclerView) home.findViewById(R.id.list_week);
        weeks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        weeks.layout(0, 0, 1080, 300);
        weeks.findViewHolderForAdapterPosition(other - 1).itemView.findViewById(R.id.container).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("第" + other + "周", ((TextView) home.findViewById(R.id.center_text)).getText().toString());
        assertTrue(showsText(root, "@B2") && !showsText(root, "@A1"));
    }

    /** Syncs the signed-in user's data again, as a start of the app does. */
    static void synced() throws Exception {
        final boolean[] synced = {false};
        fm.jihua.kecheng.net.DataManager.getInstance().syncAppData(new fm.jihua.kecheng.net.AfterSyncCallback() {
            @Override
            public void onSyncComplete() {
                synced[0] = true;
            }
        });
        waitFor(() -> synced[0]);
    }

    /** The page of my tasks at this tab position (all pages stay loaded). */
    static View tab(MyTaskActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    @Test
    public void myTasksListTheTakenTasksByStatusWithTheAmountWaitingForSettlement() throws Exception {
        String[] titles = {"下载注册", "填写问卷"};
        JsonObject user = signedIn();
        String token = user.get("token").getAsString();
        for (String title : titles) {
            JsonObject task = new JsonObject();
            task.addProperty("title", title);
            task.addProperty("price", 300);
            task.addProperty("status", 0);
            int id = Backend.get().addTask(task, new JsonArray());
            call("POST", "/api/v1/mew_tasks/apply", token, "{\"task_id\":" + id + "}");
            if (title.equals("填写问卷")) call("POST", "/api/v1/mew_tasks/" + id + "/submit", token, "{}");
        }

        TasksListActivity list = Robolectric.buildActivity(TasksListActivity.class).setup().get();
        ((NormalToolBar) list.findViewById(R.id.toolbar)).getRightParentView().performClick();
        Intent intent = nextStarted();
        assertEquals(MyTaskActivity.class.getName(), intent.getComponent().getClassName());
        MyTaskActivity mine = Robolectric.buildActivity(MyTaskActivity.class, intent).setup().get();
        View root = mine.getWindow().getDecorView();
        waitFor(() -> showsText(root, "待结算金额：3.00元"));
        assertTrue(showsText(root, "待结算金额：3.00元"));
        View all = tab(mine, 0), inProgress = tab(mine, 1), underReview = tab(mine, 2), rest = tab(mine, 3);
        waitFor(() -> showsText(all, "填写问卷") && showsText(inProgress, "下载注册") && showsText(underReview, "填写问卷")
                && rest.findViewById(R.id.empty_tx).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, rest.findViewById(R.id.empty_tx).getVisibility());
        assertTrue(showsText(all, "下载注册") && showsText(all, "填写问卷"));
        assertTrue(showsText(inProgress, "下载注册") && !showsText(inProgress, "填写问卷"));
        assertTrue(showsText(underReview, "填写问卷") && !showsText(underReview, "下载注册"));
        assertFalse(showsText(rest, "下载注册") || showsText(rest, "填写问卷"));
    }
}

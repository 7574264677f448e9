package fm.jihua.kecheng.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liulishuo.filedownloader.services.FileDownloadService;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.net.AfterSyncCallback;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.ui.activity.guide.GuideActivity;
import fm.jihua.kecheng.ui.activity.guide.GuideManager;
import fm.jihua.kecheng.ui.adapter.HomeViewPageAdapter;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.ui.profile.ProfileSettingActivity;
import fm.jihua.kecheng.ui.register.RegisterActivity;
import fm.jihua.kecheng.ui.wallet.TasksListActivity;
import fm.jihua.kecheng.utils.DefaultSPHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static fm.jihua.kecheng.ui.course.CoursesJobsTest.bound;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.waitFor;

/**
 * The launch path as the launcher starts it: splash, guide on first start, register without a token,
 * sync_all and home with a token, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {
    Application app;

    @After
    public void answered() throws Exception {
        fm.jihua.kecheng.ui.course.CoursesJobsTest.requestsAnswered();
    }

    @Before
    public void freshInstall() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO);
        bound(FileDownloadService.SeparateProcessService.class); // the system binds it (from its library manifest) for the app
        DefaultSPHelper.getPreferences().edit().clear().commit();
        App.getInstance().setToken("");
    }

    /** Waits for the next activity started (by anyone) and returns its intent. */
    public static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    Intent launch() throws Exception {
        Robolectric.buildActivity(BaseSplashActivity.class).setup();
        return nextStarted();
    }

    /** A request to the stand-in, signed as the app signs it, as another phone of the user would send it (token may be null). */
    public static JsonObject call(String method, String path, String token, String json) throws Exception {
        String url = Backend.start() + path;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("SIGNATURE", Backend.sign(url));
        if (token != null) c.setRequestProperty("Authorization", "Token token=" + token);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JsonParser().parse(s.next()).getAsJsonObject();
        }
    }

    public static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** An account made on another phone (mobile sign-up with the sms code); returns its user_info. */
    public static JsonObject account() throws Exception {
        String mobile = "137" + (10000000 + new java.util.Random().nextInt(89999999));
        call("GET", "/api/v1/sms/code?mobile_number=" + mobile, null, null);
        return call("POST", "/api/v1/login", null, "{\"user\":{\"mobile_number\":\"" + mobile + "\",\"password\":\"secret1\","
                + "\"school_name\":\"测试大学\",\"grade\":\"2024\",\"degree\":\"本科\",\"major\":\"数学\"},\"code\":\""
                + Backend.get().sentSmsCode(mobile) + "\"}").getAsJsonObject("user_info");
    }

    /** Signs the account in as the login screen does: token and guid stored, then sync_all. */
    public static JsonObject signedIn() throws Exception {
        JsonObject user = account();
        App.getInstance().setToken(user.get("token").getAsString());
        App.getInstance().setUserGuid(user.get("guid").getAsString());
        final boolean[] synced = {false};
        DataManager.getInstance().syncAppData(new AfterSyncCallback() {
            @Override
            public void onSyncComplete() {
                synced[0] = true;
            }
        });
        waitFor(() -> synced[0]);
        return user;
    }

    @Test
    public void firstStartShowsTheGuideWhoseEnterOpensRegister() throws Exception {
        assertEquals(GuideActivity.class.getName(), launch().getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.enter_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(GuideManager.getInstance().shouldShowGuide());
    }

    @Test
    public void withoutATokenTheSplashOpensRegister() throws Exception {
        GuideManager.getInstance().markGuideShown();
        assertEquals(RegisterActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void returningUserSyncsAndSeesTheCoursesInTheTimetable() throws Exception {
        GuideManager.getInstance().markGuideShown();
        JsonObject user = account();
        String token = user.get("token").getAsString();
        String calendar = Backend.get().syncAllOf(user.get("guid").getAsString()).getAsJsonObject("calendar_data").get("guid").getAsString();
        call("POST", "/api/v1/calendars/" + calendar + "/create_course", token,
                "{\"course\":{\"name\":\"线性代数\",\"course_units\":[{\"day_of_week\":1,\"weeks\":\"1-16\",\"time_slots\":\"1-2\",\"room\":\"B2\"}]}}");
        App.getInstance().setToken(token);
        App.getInstance().setUserGuid(user.get("guid").getAsString());

        Intent home = launch();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_page)).setCurrentItem(1);
        // the course block shows name and room (the name shortened when the block is narrow)
        waitFor(() -> showsText(activity.getWindow().getDecorView(), "@B2"));
        assertTrue(showsText(activity.getWindow().getDecorView(), "线性") && showsText(activity.getWindow().getDecorView(), "@B2"));
    }

    @Test
    public void whenTheServerAsksHomeStartsTheEntrySdk() throws Exception {
        GuideManager.getInstance().markGuideShown();
        JsonObject user = account();
        Backend.get().setLoadSth(user.get("guid").getAsString(), true);
        App.getInstance().setToken(user.get("token").getAsString());
        App.getInstance().setUserGuid(user.get("guid").getAsString());

        Intent home = launch(); // the splash syncs, then opens home
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        assertEquals("YOUR_ENTRY_APP_KEY", app.getSharedPreferences("config", 0).getString("app_key", null));
    }

    @Test
    public void homeTabsTurnTheTimetableToExamsAndOpenTheProfileFromMe() throws Exception {
        JsonObject user = signedIn();
        Intent intent = new Intent(app, HomeActivity.class).putExtra(HomeActivity.loginExtra, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        View root = home.getWindow().getDecorView();
        assertTrue(showsText(root, "首页") && showsText(root, "课表") && showsText(root, "我的"));

        ViewPager tabs = (ViewPager) home.findViewById(R.id.view_page);
        tabs.setCurrentItem(1);
        waitFor(() -> home.findViewById(R.id.left_image) != null);
        home.findViewById(R.id.left_image).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, ((HomeViewPageAdapter) tabs.getAdapter()).tabParentFragment.mViewPager.getCurrentItem());

        tabs.setCurrentItem(2);
        waitFor(() -> showsText(root, user.get("nickname").getAsString()));
        assertTrue(showsText(root, user.get("nickname").getAsString()));
        home.findViewById(R.id.profile_layout).performClick();
        assertEquals(ProfileSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void deepLinkNeedsATokenAndThenOpensItsScreen() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("classbox2://task_list"));
        assertTrue(Robolectric.buildActivity(RouteActivity.class, link).setup().get().isFinishing());
        assertEquals(BaseSplashActivity.class.getName(), nextStarted().getComponent().getClassName());

        signedIn();
        Robolectric.buildActivity(RouteActivity.class, link).setup();
        assertEquals(TasksListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}

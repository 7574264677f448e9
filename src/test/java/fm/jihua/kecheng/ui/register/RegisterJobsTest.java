package fm.jihua.kecheng.ui.register;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import backend.Backend;

import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.services.FileDownloadService;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.SignUpInfo;
import fm.jihua.kecheng.ui.LaunchJobsTest;
import fm.jihua.kecheng.ui.feedbackbot.FeedbackJobsTest;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.ui.profile.EditAliasActivity;
import fm.jihua.kecheng.ui.profile.ProfileSettingActivity;
import fm.jihua.kecheng.ui.setting.SetPasswordActivity;
import fm.jihua.kecheng.ui.setting.SettingActivity;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.CoursesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Random;

import static fm.jihua.kecheng.ui.LaunchJobsTest.account;
import static fm.jihua.kecheng.ui.LaunchJobsTest.call;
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
 * Sign-up, login and profile editing from their screens, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {
    Application app;
    String mobile = "136" + (10000000 + new Random().nextInt(89999999));

    @After
    public void answered() throws Exception {
        fm.jihua.kecheng.ui.course.CoursesJobsTest.requestsAnswered();
    }

    @Before
    public void signedOut() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        bound(FileDownloadService.SeparateProcessService.class); // the system binds it (from its library manifest) for the app
        App.getInstance().setToken("");
    }

    /** The sign-up screen as the register screen opens it, with the sms code requested for mobile. */
    SignUpActivity signUpScreenWithCode() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.register_tx).performClick();
        Intent signUp = nextStarted();
        assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class, signUp).setup().get();
        ((EditText) activity.findViewById(R.id.mobile_ex)).setText(mobile);
        activity.findViewById(R.id.send_verify).performClick();
        waitFor(() -> Backend.get().sentSmsCode(mobile) != null);
        ((EditText) activity.findViewById(R.id.password_ex)).setText("secret1");
        return activity;
    }

    @Test
    public void signUpWithTheSmsCodeStoresTheTokenAndReachesHome() throws Exception {
        SignUpActivity signUp = signUpScreenWithCode();
        ((EditText) signUp.findViewById(R.id.verify_ex)).setText(Backend.get().sentSmsCode(mobile));
        assertTrue(signUp.findViewById(R.id.confirm_tx).isEnabled());
        signUp.findViewById(R.id.confirm_tx).performClick();
        Intent confirm = nextStarted();
        assertEquals(ConfirmInfoActivity.class.getName(), confirm.getComponent().getClassName());

        // what the school and major pickers put in before they come back to the confirm screen
        SignUpInfo info = confirm.getParcelableExtra("sign_up_extra");
        info.setSchool("测试大学");
        info.setProfession("数学");
        confirm.putExtra("sign_up_extra", info);
        ConfirmInfoActivity activity = Robolectric.buildActivity(ConfirmInfoActivity.class, confirm).setup().get();
        activity.findViewById(R.id.next_tx).performClick();

        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        String token = App.getInstance().getToken();
        JsonObject stored = Backend.get().syncAllOf(App.getInstance().getUserGuid()).getAsJsonObject("user_info");
        assertEquals(token, stored.get("token").getAsString());
        assertEquals("测试大学", stored.get("school_name").getAsString());
        assertEquals(mobile, stored.get("mobile_number").getAsString());
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndTheWizardDoesNotGoOn() throws Exception {
        SignUpActivity signUp = signUpScreenWithCode();
        String sent = Backend.get().sentSmsCode(mobile);
        ((EditText) signUp.findViewById(R.id.verify_ex)).setText(sent.equals("0000") ? "1111" : "0000");
        signUp.findViewById(R.id.confirm_tx).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(App.getInstance().getToken().isEmpty());
    }

    @Test
    public void loginWithMobileAndPasswordReachesHomeAndAWrongPasswordDoesNot() throws Exception {
        JsonObject account = account();
        String guid = account.get("guid").getAsString();
        mobile = account.get("mobile_number").getAsString();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.mobile_ex)).setText(mobile);
        ((EditText) register.findViewById(R.id.password_ex)).setText("wrong12");
        register.findViewById(R.id.confirm_tx).performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(App.getInstance().getToken().isEmpty());

        ((EditText) register.findViewById(R.id.password_ex)).setText("secret1");
        register.findViewById(R.id.confirm_tx).performClick();
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(guid, App.getInstance().getUserGuid());
        assertFalse(App.getInstance().getToken().isEmpty());
    }

    @Test
    public void profileNicknameEditIsSavedOnTheServer() throws Exception {
        JsonObject user = signedIn();

        ProfileSettingActivity profile = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
        profile.findViewById(R.id.alias_layout).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
        EditAliasActivity alias = Robolectric.buildActivity(EditAliasActivity.class, edit).setup().get();
        ((EditText) alias.findViewById(R.id.alias_edit)).setText("小明");
        ((NormalToolBar) alias.findViewById(R.id.toolbar)).getRightParentView().performClick();
        assertTrue(alias.isFinishing());
        shadowOf(profile).receiveResult(edit, Activity.RESULT_OK, shadowOf(alias).getResultIntent());

        ((NormalToolBar) profile.findViewById(R.id.toolbar)).getRightParentView().performClick();
        waitFor(profile::isFinishing);
        assertTrue(profile.isFinishing());
        assertEquals("小明", Backend.get().syncAllOf(user.get("guid").getAsString()).getAsJsonObject("user_info").get("nickname").getAsString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAvatarPickedFromTheGalleryIsCroppedSquareAndUploaded() throws Exception {
        String guid = signedIn().get("guid").getAsString();
        ProfileSettingActivity profile = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
        profile.findViewById(R.id.avatar_layout).performClick();
        FeedbackJobsTest.pickImage(profile, 400, 300);
        waitFor(() -> !Backend.get().syncAllOf(guid).getAsJsonObject("user_info").get("avatar_url").getAsString().isEmpty());
        try (InputStream in = new URL(Backend.get().syncAllOf(guid).getAsJsonObject("user_info").get("avatar_url").getAsString()).openStream()) {
            Bitmap avatar = BitmapFactory.decodeStream(in);
            assertEquals(300, avatar.getWidth());
            assertEquals(300, avatar.getHeight());
        }
    }

    @Test
    public void afterALogoutAnotherUserSeesOnlyTheirOwnCourses() throws Exception {
        JsonObject first = account();
        String calendar = Backend.get().syncAllOf(first.get("guid").getAsString()).getAsJsonObject("calendar_data").get("guid").getAsString();
        call("POST", "/api/v1/calendars/" + calendar + "/create_course", first.get("token").getAsString(),
                "{\"course\":{\"name\":\"线性代数\",\"course_units\":[{\"day_of_week\":1,\"weeks\":\"1-16\",\"time_slots\":\"1-2\",\"room\":\"B2\"}]}}");
        JsonObject second = account();
        calendar = Backend.get().syncAllOf(second.get("guid").getAsString()).getAsJsonObject("calendar_data").get("guid").getAsString();
        call("POST", "/api/v1/calendars/" + calendar + "/create_course", second.get("token").getAsString(),
                "{\"course\":{\"name\":\"大学物理\",\"course_units\":[{\"day_of_week\":2,\"weeks\":\"1-16\",\"time_slots\":\"3-4\",\"room\":\"C3\"}]}}");
        for (JsonObject user : new JsonObject[]{first, second}) {
            RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            ((EditText) register.findViewById(R.id.mobile_ex)).setText(user.get("mobile_number").getAsString());
            ((EditText) register.findViewById(R.id.password_ex)).setText("secret1");
            register.findViewById(R.id.confirm_tx).performClick();
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, nextStarted()).setup().get();
            ((ViewPager) home.findViewById(R.id.view_page)).setCurrentItem(1);
            String own = user == first ? "@B2" : "@C3";
            waitFor(() -> LaunchJobsTest.showsText(home.getWindow().getDecorView(), own));
            assertTrue(LaunchJobsTest.showsText(home.getWindow().getDecorView(), own));
            assertFalse(LaunchJobsTest.showsText(home.getWindow().getDecorView(), user == first ? "@C3" : "@B2"));
            Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.logout).performClick();
            assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertTrue(CoursesUtils.getInstance().getAllCourses().isEmpty());
        }
    }

    /** Whether the stand-in takes this mobile and password at login. */
    static boolean serverAccepts(String mobile, String password) throws Exception {
        return call("POST", "/api/v1/login", null, "{\"user\":{\"mobile_number\":\"" + mobile + "\",\"password\":\"" + password + "\"}}")
                .get("success").getAsBoolean();
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        mobile = account().get("mobile_number").getAsString();
        ResetByMobileActivity reset = Robolectric.buildActivity(ResetByMobileActivity.class).setup().get();
        ((EditText) reset.findViewById(R.id.mobile_ex)).setText(mobile);
        reset.findViewById(R.id.send_verify).performClick();
        waitFor(() -> Backend.get().sentSmsCode(mobile) != null);
        ((EditText) reset.findViewById(R.id.verify_ex)).setText(Backend.get().sentSmsCode(mobile));
        ((EditText) reset.findViewById(R.id.password_ex)).setText("newpass1");
        reset.findViewById(R.id.confirm_tx).performClick();

        assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(serverAccepts(mobile, "newpass1"));
        assertFalse(serverAccepts(mobile, "secret1"));
    }

    @Test
    public void changingThePasswordSignsOutToRegister() throws Exception {
        JsonObject user = signedIn();
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        ((EditText) set.findViewById(R.id.old_password_ex)).setText("secret1");
        ((EditText) set.findViewById(R.id.new_password_ex)).setText("newpass2");
        ((EditText) set.findViewById(R.id.confirm_password_ex)).setText("newpass2");
        ((NormalToolBar) set.findViewById(R.id.toolbar)).getRightImageView().performClick();
        waitFor(() -> App.getInstance().getToken().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(App.getInstance().getToken().isEmpty());
        assertTrue(serverAccepts(user.get("mobile_number").getAsString(), "newpass2"));
    }
}

package fm.jihua.kecheng.ui.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import butterknife.internal.DebouncingOnClickListener;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.entities.UpdateUserResult;
import fm.jihua.kecheng.ui.RouteActivity;
import com.alibaba.sdk.android.webview.feedback.FeedbackActivity;

import fm.jihua.kecheng.KechengAppWidgetProvider;
import fm.jihua.kecheng.ui.activity.course.AddCourseAdapterActivity;
import fm.jihua.kecheng.ui.activity.course.AddCoursesActivity;
import fm.jihua.kecheng.ui.activity.course.ImportCoursesFragment;
import fm.jihua.kecheng.ui.LaunchJobsTest;
import fm.jihua.kecheng.ui.activity.register.ProfileConfirmActivity;
import fm.jihua.kecheng.ui.activity.register.RegisterStatusUtils;
import fm.jihua.kecheng.ui.register.RegisterActivity;
import fm.jihua.kecheng.ui.register.SignUpActivity;
import fm.jihua.kecheng.entities.SignUpInfo;
import fm.jihua.kecheng.utils.RouteHelper;
import fm.jihua.kecheng.wxapi.WXEntryActivity;
import fm.jihua.kecheng.rest.adapter.CommonGenericDataAdapter;
import fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.ui.wallet.ShowBigImageActivity;
import fm.jihua.kecheng.ui.wallet.TaskDetailActivity;
import fm.jihua.kecheng.ui.wallet.TasksListActivity;
import fm.jihua.kecheng.ui.setting.AboutActivity;
import fm.jihua.kecheng.ui.setting.AccountActivity;
import fm.jihua.kecheng.ui.setting.AgreementActivity;
import fm.jihua.kecheng.ui.setting.MobileSettingActivity;
import fm.jihua.kecheng.ui.setting.NoPasswordActivity;
import fm.jihua.kecheng.ui.setting.SettingActivity;
import fm.jihua.kecheng.utils.UserUtil;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static fm.jihua.kecheng.ui.course.CoursesJobsTest.resetSingletons;
import static fm.jihua.kecheng.ui.course.CoursesJobsTest.signUp;
import static fm.jihua.kecheng.ui.course.CoursesJobsTest.sync;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.waitFor;
import static fm.jihua.kecheng.ui.course.CoursesJobsTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsScreensJobsTest.next;

/**
 * Screens of both generations that no other test opened yet, each opened from the screen, route or
 * system entry that reaches it in the running program, signed in against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OldScreensJobsTest {

    @After
    public void answered() throws Exception {
        fm.jihua.kecheng.ui.course.CoursesJobsTest.requestsAnswered();
    }

    @Before
    public void fresh() {
        Backend.stop();
        // a tap that a debounced click of an earlier test left blocked would be dropped
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** The settings screen as the launcher reaches it: home, the "me" tab, its settings icon. */
    static SettingActivity settingsFromHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra(HomeActivity.loginExtra, true)).setup().get();
        ((ViewPager) home.findViewById(R.id.view_page)).setCurrentItem(2);
        waitFor(() -> home.findViewById(R.id.setting_iv) != null);
        home.findViewById(R.id.setting_iv).performClick();
        return next(home, SettingActivity.class);
    }

    /** Signs up by sms code alone (no password), as a sign-up by a third-party account leaves it. */
    static String signUpWithoutPassword(String mobile) throws Exception {
        signUp("关于大学"); // the app set up and its services bound; then a second, passwordless account
        resetSingletons();
        register(mobile, "\"school_name\":\"关于大学\"");
        sync();
        return App.getInstance().getUserGuid();
    }

    /** Logs in with mobile and password the way the login form sends them; true when the server takes them. */
    static boolean logsIn(String mobile, String password) throws Exception {
        final Object[] box = new Object[1];
        JsonObject body = new JsonParser().parse("{\"user\":{\"mobile_number\":\"" + mobile + "\",\"password\":\"" + password + "\"}}").getAsJsonObject();
        DataManager.getInstance().updateUser(body, new SimpleCallback<UpdateUserResult>() {
            @Override
            public void onCallback(SimpleResponse<UpdateUserResult> response) {
                box[0] = response.hasData() && response.getData().success;
            }
        });
        waitFor(() -> box[0] != null);
        return (Boolean) box[0];
    }

    // ---- settings -> about (version, cache size, privacy policy) ----

    @Test
    public void aboutFromSettingsShowsVersionAndCacheAndOpensThePrivacyPolicy() throws Exception {
        signUp("关于大学");
        SettingActivity settings = settingsFromHome();
        settings.findViewById(R.id.about).performClick();
        AboutActivity about = next(settings, AboutActivity.class);
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals(version == null ? "" : version, ((TextView) about.findViewById(R.id.current_version_tx)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.cache_tx)).getText().toString().matches("\\d+\\.\\d\\d M"));
        about.findViewById(R.id.info_agreement).performClick();
        AgreementActivity policy = next(about, AgreementActivity.class);
        assertEquals("隐私政策", ((fm.jihua.kecheng.ui.widget.NormalToolBar) policy.findViewById(R.id.toolbar)).getTitleTextView().getText().toString());
    }

    // ---- logout of a passwordless account asks for a password first ----

    @Test
    public void logoutWithoutPasswordLeadsToSettingOneThatTheServerThenTakes() throws Exception {
        String mobile = "13712345601";
        signUpWithoutPassword(mobile);
        SettingActivity settings = settingsFromHome();
        settings.findViewById(R.id.logout).performClick();
        NoPasswordActivity set = next(settings, NoPasswordActivity.class);
        assertFalse(App.getInstance().getToken().isEmpty()); // nothing was cleared
        ((EditText) set.findViewById(R.id.password_ex)).setText("abc123");
        ((EditText) set.findViewById(R.id.confirm_password_ex)).setText("abc124");
        set.findViewById(R.id.confirm).performClick();
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) set.findViewById(R.id.confirm_password_ex)).setText("abc123");
        set.findViewById(R.id.confirm).performClick();
        waitFor(set::isFinishing);
        assertTrue(logsIn(mobile, "abc123"));
    }

    // ---- the earlier home's profile confirmation sets the password to log in with ----

    @Test
    public void profileConfirmationSetsThePasswordThatLogsIn() throws Exception {
        signUp("关于大学");
        RegisterStatusUtils.getInstance().setRegisterStatus(2); // the earlier registration, its course import done
        Activity home = Robolectric.buildActivity(fm.jihua.kecheng.ui.activity.home.HomeActivity.class, OldJobsTest.route("classbox://home")).setup().get();
        ProfileConfirmActivity confirm = next(home, ProfileConfirmActivity.class);
        String mobile = "13712345603";
        ((EditText) confirm.findViewById(R.id.mobile_edit_text)).setText(mobile);
        confirm.findViewById(R.id.verify_text).performClick();
        waitFor(() -> Backend.get().sentSmsCode(mobile) != null);
        ((EditText) confirm.findViewById(R.id.temp_password)).setText(Backend.get().sentSmsCode(mobile));
        ((EditText) confirm.findViewById(R.id.password)).setText("newpass3");
        confirm.findViewById(R.id.confirm).performClick();
        waitFor(confirm::isFinishing);

        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.logout).performClick();
        assertEquals(RegisterActivity.class.getName(), LaunchJobsTest.nextStarted().getComponent().getClassName());
        RegisterActivity login = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mobile_ex)).setText(mobile);
        ((EditText) login.findViewById(R.id.password_ex)).setText("secret1"); // the sign-up's password no longer
        login.findViewById(R.id.confirm_tx).performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.password_ex)).setText("newpass3");
        login.findViewById(R.id.confirm_tx).performClick();
        assertEquals(HomeActivity.class.getName(), LaunchJobsTest.nextStarted().getComponent().getClassName());
        assertFalse(App.getInstance().getToken().isEmpty());
    }

    // ---- account -> mobile number ----

    @Test
    public void accountMobileRowBindsANewNumberByCode() throws Exception {
        signUp("关于大学");
        SettingActivity settings = settingsFromHome();
        settings.findViewById(R.id.account_setting).performClick();
        AccountActivity account = next(settings, AccountActivity.class);
        account.findViewById(R.id.mobile_layout).performClick();
        Intent open = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(MobileSettingActivity.class.getName(), open.getComponent().getClassName());
        MobileSettingActivity mobile = Robolectric.buildActivity(MobileSettingActivity.class, open).setup().get();
        ((EditText) mobile.findViewById(R.id.mobile_ex)).setText("13712345602");
        mobile.findViewById(R.id.send_verify).performClick();
        waitFor(() -> Backend.get().sentSmsCode("13712345602") != null);
        // a wrong code is refused: the screen stays, the number is not taken
        ((EditText) mobile.findViewById(R.id.verify_ex)).setText("000000".equals(Backend.get().sentSmsCode("13712345602")) ? "111111" : "000000");
        shadowOf(Looper.getMainLooper()).idle();
        mobile.findViewById(R.id.confirm_tx).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0 && !"发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(mobile.isFinishing());
        ((EditText) mobile.findViewById(R.id.verify_ex)).setText(Backend.get().sentSmsCode("13712345602"));
        shadowOf(Looper.getMainLooper()).idle();
        mobile.findViewById(R.id.confirm_tx).performClick();
        waitFor(mobile::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(mobile).getResultCode());
        assertEquals("13712345602", UserUtil.getInstance().getUser().mobile_number);
    }

    // ---- P: a task's step picture, full screen ----

    @Test
    public void aTaskStepPictureOpensFullScreenFromTheTaskListRoute() throws Exception {
        signUp("关于大学");
        String picture = Backend.get().putFile("tasks/step1.png", "image/png", png());
        JsonObject task = new JsonParser().parse("{\"title\":\"关注公众号\",\"desc\":\"关注并截图\",\"price\":200,\"surplus\":3,"
                + "\"vendor\":2,\"status\":0,\"task_end_time\":" + (System.currentTimeMillis() / 1000 + 86400) + "}").getAsJsonObject();
        Backend.get().addTask(task, new JsonParser().parse("[{\"task_step_no\":1,\"task_step_type\":1,\"task_step_desp\":\"扫码关注\","
                + "\"task_step_imgs\":[\"" + picture + "\"]}]").getAsJsonArray());

        RouteActivity route = Robolectric.buildActivity(RouteActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("classbox2://task_list"))).setup().get();
        TasksListActivity list = next(route, TasksListActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.swipe_target);
        waitFor(() -> rows.getAdapter().getItemCount() > 1);
        layOut(rows);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        TaskDetailActivity detail = next(list, TaskDetailActivity.class);
        RecyclerView steps = (RecyclerView) detail.findViewById(R.id.step_list);
        waitFor(() -> steps.getAdapter() != null && steps.getAdapter().getItemCount() == 1);
        layOut(steps);
        steps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_01).performClick();
        ShowBigImageActivity big = next(detail, ShowBigImageActivity.class);
        assertEquals(picture, big.getIntent().getStringExtra(ShowBigImageActivity.imageUrlKey));
        ImageView image = (ImageView) big.findViewById(R.id.big_image);
        // Picasso hands its images over in batches a little later: the main clock moves on while waiting
        BbsJobsTest.waitFor(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 40);
        image.performClick();
        assertTrue(big.isFinishing());
    }

    static void fillIn(View view, String value) {
        if (view instanceof EditText) {
            ((EditText) view).setText(value);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                fillIn(((android.view.ViewGroup) view).getChildAt(i), value);
            }
        }
    }

    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    public static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    // ---- a school the import cannot serve offers the feedback page ----

    @Test
    public void importAtASchoolWithoutImportOffersTheFeedbackPage() throws Exception {
        signUp("不能导入大学");
        Backend.get().setImportInfo("不能导入大学", new JsonParser().parse("{\"usable\":true,\"login_params\":["
                + "{\"key\":\"username\",\"text\":\"学号\"},{\"key\":\"password\",\"text\":\"密码\"}]}").getAsJsonObject(), null, false);
        BbsJobsTest.Recorder recorder = new BbsJobsTest.Recorder();
        new CommonGenericDataAdapter<Context>(RuntimeEnvironment.getApplication(), recorder).loadFullAppData();
        recorder.await(134);

        // the 4x1 widget, during the term with no course yet, offers to add courses
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int id = shadowOf(widgets).createWidget(KechengAppWidgetProvider.class, R.layout.appwidget_2x1_no_course);
        new KechengAppWidgetProvider().onReceive(RuntimeEnvironment.getApplication(), new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(widgets).getViewFor(id).findViewById(R.id.add_course_button).performClick();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AddCoursesActivity add = next(Robolectric.buildActivity(AddCourseAdapterActivity.class, tap).setup().get(), AddCoursesActivity.class);
        ((ViewPager) add.findViewById(R.id.viewpager)).setCurrentItem(AddCoursesActivity.PAGE_IMPORT);
        shadowOf(Looper.getMainLooper()).idle();
        ImportCoursesFragment page = null;
        for (android.support.v4.app.Fragment f : add.getSupportFragmentManager().getFragments()) {
            page = f instanceof ImportCoursesFragment ? (ImportCoursesFragment) f : page;
        }
        View error = page.getView().findViewById(R.id.connect_error_parent);
        assertEquals(View.GONE, error.getVisibility());
        fillIn(page.getView().findViewById(R.id.id_328), "2024009"); // the school's login form
        page.getView().findViewById(R.id.on_import_click).performClick();
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        page.getView().findViewById(R.id.id_333).performClick();
        FeedbackActivity feedback = next(add, FeedbackActivity.class);
        assertTrue(feedback.isFinishing()); // the SDK's page stands in closed: its service is out of reach
    }

    // ---- E: WeChat sign-in comes back through the WeChat callback screen ----

    @Test
    public void weChatSignInAnswerReachesTheSignUpWithTheOpenId() throws Exception {
        signUp("关于大学"); // the app set up; then signed out, as the register screen finds it
        App.getInstance().setToken("");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.wechart_iv).performClick();

        // WeChat answers the sign-in request by opening the app's callback screen with the auth code:
        // a message of the SDK's channel, with the token WeChat adds to what it sends
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = "auth-code-1";
        answer.state = "classbox_android";
        Bundle bundle = new Bundle();
        answer.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = register.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent callback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), callback.getComponent().getClassName());
        callback.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, callback).setup().get();
        assertTrue(entry.isFinishing());

        // the code is traded for the openid at the stand-in; unknown there, the sign-up opens for it
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        SignUpInfo info = next.getParcelableExtra(RouteHelper.EXTRA_SIGN_UP_INFO);
        assertTrue(info.getIdentifier(), info.getIdentifier().matches("o[0-9a-f]{27}"));
        assertEquals("wx", info.getIdentify_type());
    }

    @Test
    public void weChatSignInCancelledSaysTheSignInFailed() throws Exception {
        signUp("关于大学");
        App.getInstance().setToken("");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.wechart_iv).performClick();

        // the user cancels in WeChat, which answers the sign-in request so
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer.state = "classbox_android";
        Bundle bundle = new Bundle();
        answer.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = register.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent callback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        callback.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXEntryActivity.class, callback).setup();
        assertEquals("登录失败请重试", ShadowToast.getTextOfLatestToast());
    }
}

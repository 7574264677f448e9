package fm.jihua.kecheng.rest;

import fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest;
import fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.Recorder;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.context;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.signIn;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.waitFor;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;

import backend.Backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CommonGenericDataAdapter;
import fm.jihua.kecheng.rest.adapter.CourseGenericDataAdapter;
import fm.jihua.kecheng.rest.entities.LoginResult;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.rest.entities.courses.CourseResult;
import fm.jihua.kecheng.rest.entities.courses.CourseUnit;
import fm.jihua.kecheng.rest.entities.mall.PaymentlResult;
import fm.jihua.kecheng.rest.entities.mall.StickerSetProduct;
import fm.jihua.kecheng.rest.entities.profile.UsersResult;
import fm.jihua.kecheng.rest.service.RestService;
import fm.jihua.kecheng.ui.activity.course.CopyCoursesActivity;
import fm.jihua.kecheng.ui.activity.mall.MallMineActivity;
import fm.jihua.kecheng.ui.activity.mall.MallMinePagerAdapter;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.ui.activity.mobile.BindMobileActivity;
import fm.jihua.kecheng.ui.activity.setting.AccountSettingsActivity;
import fm.jihua.kecheng.ui.course.CoursesJobsTest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Earlier-generation REST requests made by the screens themselves (login, binding a number, course
 * list, my sticker sets) reach the backend stand-in and come back parsed into the screen. The BBS post list is in
 * BbsJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class OldRestScreensTest {

    @After
    public void answered() throws Exception {
        fm.jihua.kecheng.ui.course.CoursesJobsTest.requestsAnswered();
    }

    @Before
    public void start() throws Exception {
        CoursesJobsTest.startApp();
    }

    @Test
    public void loginScreenSignsInWithTheSmsCodeThenThePassword() throws Exception {
        BindMobileActivity activity = codeTyped("13800000021", BindMobileActivity.TYPE.LOGIN);
        ((EditText) activity.findViewById(R.id.password_edt)).setText("secret12");
        activity.findViewById(R.id.confirm).performClick();

        // the code sign-in reached handleBindResult, then relogin's login(account, password) stores its token
        waitFor(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        PreferenceManager.getDefaultSharedPreferences(context()).edit().remove("account_password").commit();
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(context()).getString("account_password", null) != null);
        assertEquals(App.getInstance().getToken(),
                PreferenceManager.getDefaultSharedPreferences(context()).getString("account_password", null));
    }

    /** The login screen has no password row; the sms code alone signs in and goes on home. */
    @Test
    public void loginScreenWithTheSmsCodeAloneReachesHome() throws Exception {
        BindMobileActivity activity = codeTyped("13800000028", BindMobileActivity.TYPE.LOGIN);
        activity.findViewById(R.id.confirm).performClick();

        waitFor(activity::isFinishing);
        assertEquals(fm.jihua.kecheng.ui.home.HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A password reset by sms code signs in with the new password and goes on home. */
    @Test
    public void resettingThePasswordSignsInAndReachesHome() throws Exception {
        BindMobileActivity activity = codeTyped("13800000032", BindMobileActivity.TYPE.RESET_PASSWORD);
        ((EditText) activity.findViewById(R.id.password_edt)).setText("newpass12");
        activity.findViewById(R.id.confirm).performClick();

        waitFor(activity::isFinishing);
        assertEquals(fm.jihua.kecheng.ui.home.HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A signed-up user, signed out, opens the sms code screen of the given type and types the code sent. */
    private static BindMobileActivity codeTyped(String mobile, BindMobileActivity.TYPE type) throws Exception {
        signIn(new Recorder(), mobile, null);
        App.getInstance().setToken(null);
        Intent intent = new Intent(context(), BindMobileActivity.class);
        intent.putExtra("type_key", type);
        BindMobileActivity activity = Robolectric.buildActivity(BindMobileActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.mobile_num_edt)).setText(mobile);
        activity.findViewById(R.id.fetch_btn).performClick();
        waitFor(() -> Backend.get().sentSmsCode(mobile) != null);
        ((EditText) activity.findViewById(R.id.verify_code_edt)).setText(Backend.get().sentSmsCode(mobile));
        return activity;
    }

    @Test
    public void bindingANumberTakesOnlyTheCodeSentToIt() throws Exception {
        String mine = "13800000024", other = "13800000025";
        signIn(new Recorder(), mine, null);
        // the earlier account settings' first row, the number
        AccountSettingsActivity account = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) account.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
        ((EditText) bind.findViewById(R.id.mobile_num_edt)).setText(other);
        bind.findViewById(R.id.fetch_btn).performClick();
        waitFor(() -> Backend.get().sentSmsCode(other) != null);
        String code = Backend.get().sentSmsCode(other);
        ((EditText) bind.findViewById(R.id.verify_code_edt)).setText(code.equals("000000") ? "000001" : "000000");
        bind.findViewById(R.id.confirm).performClick();
        Thread.sleep(500); // the refusal changes nothing on the screen
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mine, MySelf.get().mobile_number);

        ((EditText) bind.findViewById(R.id.verify_code_edt)).setText(code);
        bind.findViewById(R.id.confirm).performClick();
        waitFor(() -> other.equals(MySelf.get().mobile_number));
        assertNull(Backend.get().sentSmsCode(other)); // the code was used up
    }

    /** A bind the server refuses (a code never asked for) says so. */
    @Test
    public void aRefusedBindSaysSo() throws Exception {
        signIn(new Recorder(), "13800000026", null);
        Intent intent = new Intent(context(), BindMobileActivity.class).putExtra("type_key", BindMobileActivity.TYPE.BIND_MOBILE);
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, intent).setup().get();
        ((EditText) bind.findViewById(R.id.mobile_num_edt)).setText("13800000027");
        ((EditText) bind.findViewById(R.id.verify_code_edt)).setText("123456");
        bind.findViewById(R.id.confirm).performClick();
        waitFor(() -> "出现了点小问题.. ( >﹏<。)".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The second page of users by id holds the second user. */
    @Test
    public void usersByIdsComeInTheRequestedPage() throws Exception {
        Recorder recorder = new Recorder();
        BbsJobsTest.register(recorder, "13800000030", "Ivo", null, null);
        String ivo = BbsJobsTest.logIn(recorder, "13800000030").user.id;
        BbsJobsTest.register(recorder, "13800000031", "Jun", null, null);
        String jun = BbsJobsTest.logIn(recorder, "13800000031").user.id;
        List<String> ids = new ArrayList<String>();
        ids.add(ivo);
        ids.add(jun);
        new CommonGenericDataAdapter<Context>(context(), recorder).loadUsersByIds(ids, 1, 2);
        UsersResult page = (UsersResult) recorder.await(19);
        assertEquals(2, page.current_page);
        assertEquals(1, page.users.length);
        assertEquals("Jun", page.users[0].name);
    }

    @Test
    public void courseListScreenShowsTheUsersCourses() throws Exception {
        Recorder recorder = new Recorder();
        LoginResult login = signIn(recorder, "13800000022", null);
        Course course = new Course();
        course.name = "Linear Algebra";
        course.teacher = "Li";
        List<CourseUnit> units = new ArrayList<CourseUnit>();
        units.add(new CourseUnit(1, "1-2", "A101", "1-16"));
        new CourseGenericDataAdapter<Context>(context(), recorder).addCourse(course, units);
        assertTrue(((CourseResult) recorder.await(3)).success);

        Intent intent = new Intent(context(), CopyCoursesActivity.class);
        intent.putExtra("user_id", login.user.id);
        final CopyCoursesActivity activity = Robolectric.buildActivity(CopyCoursesActivity.class, intent).setup().get();
        final Field courses = CopyCoursesActivity.class.getDeclaredField("courses");
        courses.setAccessible(true);
        waitFor(() -> courses.get(activity) != null);
        List<?> shown = (List<?>) courses.get(activity);
        assertEquals(1, shown.size());
        assertEquals("Linear Algebra", ((Course) shown.get(0)).name);
    }

    @Test
    public void myStickersScreenShowsTheSetTheUserGot() throws Exception {
        Recorder recorder = new Recorder();
        signIn(recorder, "13800000023", null);
        JsonObject product = new JsonObject();
        product.addProperty("type", 1);
        product.addProperty("name", "Cats");
        product.addProperty("price", 0);
        product.addProperty("thumb_url", Backend.start() + "/thumb.png");
        JsonArray stickers = new JsonArray();
        JsonObject sticker = new JsonObject();
        sticker.addProperty("id", 71);
        sticker.addProperty("name", "cat1");
        sticker.addProperty("width", 1);
        sticker.addProperty("height", 1);
        sticker.addProperty("category", 3);
        stickers.add(sticker);
        product.add("stickers", stickers);
        int productId = Backend.get().addProduct(product);
        new CommonGenericDataAdapter<Context>(context(), recorder).execute(RestService.getInstance().payProduct(productId, "alipay"));
        assertTrue(((PaymentlResult) recorder.await(0)).success);

        final MallMineActivity activity = Robolectric.buildActivity(MallMineActivity.class).setup().get();
        Field pager = MallMineActivity.class.getDeclaredField("mViewPager");
        pager.setAccessible(true);
        final android.support.v4.view.ViewPager viewPager = (android.support.v4.view.ViewPager) pager.get(activity);
        final Field products = fm.jihua.kecheng.ui.activity.mall.MyProductFregment.class.getDeclaredField("products");
        products.setAccessible(true);
        waitFor(() -> {
            Object fragment = ((MallMinePagerAdapter) viewPager.getAdapter()).instantiateItem(viewPager, 0);
            List<?> list = (List<?>) products.get(fragment);
            return list != null && !list.isEmpty();
        });
        Object fragment = ((MallMinePagerAdapter) viewPager.getAdapter()).instantiateItem(viewPager, 0);
        StickerSetProduct shown = (StickerSetProduct) ((List<?>) products.get(fragment)).get(0);
        assertEquals("cat1", shown.getItem().stickers[0].name);
    }
}

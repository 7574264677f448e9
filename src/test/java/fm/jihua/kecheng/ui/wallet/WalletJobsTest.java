package fm.jihua.kecheng.ui.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.net.AfterSyncCallback;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.ui.setting.MemberActivity;
import fm.jihua.kecheng.utils.RouteHelper;
import com.pingplusplus.android.PaymentActivity;
import android.view.View;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.waitFor;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsScreensJobsTest.next;

/** The wallet and a withdrawal, the wallet's task plugin, a task's detail, taking it and submitting its step, a VIP purchase (stays unpaid). */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    String guid;

    /** One stand-in for the whole run: the app reads its address once, when its network classes load. */
    @After
    public void answered() throws Exception {
        fm.jihua.kecheng.ui.course.CoursesJobsTest.requestsAnswered();
    }

    @Before
    public void signIn() throws Exception {
        // a click debounced in an earlier test is let go only by a runnable that the looper reset dropped
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        guid = signUp("139" + (10000000 + (int) (Math.random() * 89999999)));
    }

    /** Signs up at the stand-in over loopback and lets the app sync as after its own login; returns the user guid. */
    public static String signUp(String mobile) throws Exception {
        String base = Backend.start();
        call("GET", base + "/api/v1/sms/code?mobile_number=" + mobile, null);
        JsonObject res = call("POST", base + "/api/v1/login", "{\"code\":\"" + Backend.get().sentSmsCode(mobile)
                + "\",\"user\":{\"mobile_number\":\"" + mobile + "\",\"password\":\"pw1234\"}}");
        JsonObject user = res.getAsJsonObject("user_info");
        App.getInstance().setToken(user.get("token").getAsString());
        App.getInstance().setUserGuid(user.get("guid").getAsString());
        final AtomicBoolean synced = new AtomicBoolean();
        DataManager.getInstance().syncAppData(new AfterSyncCallback() {
            @Override
            public void onSyncComplete() {
                synced.set(true);
            }
        });
        waitFor(synced::get);
        return user.get("guid").getAsString();
    }

    static JsonObject call(String method, String url, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("SIGNATURE", Backend.sign(url));
        if (!App.getInstance().getToken().isEmpty()) {
            c.setRequestProperty("Authorization", "Token token=" + App.getInstance().getToken());
        }
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JsonParser().parse(s.next()).getAsJsonObject();
        }
    }

    @Test
    public void walletShowsBalanceAndWithdrawsToAlipay() throws Exception {
        Backend.get().credit(guid, 8000);
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        RouteHelper.openWallet(me);
        WalletActivity wallet = next(me, WalletActivity.class);
        waitFor(() -> "80.00".contentEquals(((TextView) wallet.findViewById(R.id.money_num_tx)).getText()));

        wallet.mToolbar.getRightTextView().performClick();
        WithDrawActivity withdraw = next(wallet, WithDrawActivity.class);
        withdraw.findViewById(R.id.confirm).performClick();
        EditWithDrawActivity form = next(withdraw, EditWithDrawActivity.class);
        ((EditText) form.findViewById(R.id.name_ex)).setText("张三");
        ((EditText) form.findViewById(R.id.zhifubao_ex)).setText("zs@example.com");
        ((EditText) form.findViewById(R.id.password_ex)).setText("pw1234");
        form.findViewById(R.id.confirm).performClick();
        waitFor(form::isFinishing);
        assertEquals("申请中，请等待结果", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00", balance());
    }

    /** As on a device, the closed withdraw screen is destroyed only after the wallet has resumed and asked for its balance again. */
    @Test
    public void walletShowsTheBalanceLeftWhenTheUserComesBackFromAWithdrawal() throws Exception {
        Backend.get().credit(guid, 8000);
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        RouteHelper.openWallet(me);
        ActivityController<WalletActivity> wallet = Robolectric.buildActivity(WalletActivity.class, shadowOf(me).getNextStartedActivity()).setup();
        TextView money = (TextView) wallet.get().findViewById(R.id.money_num_tx);
        waitFor(() -> "80.00".contentEquals(money.getText()));

        wallet.get().mToolbar.getRightTextView().performClick();
        wallet.pause().stop();
        ActivityController<WithDrawActivity> withdraw = Robolectric.buildActivity(WithDrawActivity.class, shadowOf(wallet.get()).getNextStartedActivity()).setup();
        withdraw.get().findViewById(R.id.confirm).performClick();
        EditWithDrawActivity form = next(withdraw.get(), EditWithDrawActivity.class);
        ((EditText) form.findViewById(R.id.name_ex)).setText("张三");
        ((EditText) form.findViewById(R.id.zhifubao_ex)).setText("zs@example.com");
        ((EditText) form.findViewById(R.id.password_ex)).setText("pw1234");
        form.findViewById(R.id.confirm).performClick();
        waitFor(form::isFinishing);

        withdraw.get().onBackPressed();
        withdraw.pause();
        wallet.restart().start().resume();
        withdraw.stop().destroy();
        waitFor(() -> "0.00".contentEquals(money.getText()));
        assertEquals("0.00", money.getText().toString());
    }

    String balance() throws Exception {
        return call("GET", Backend.start() + "/api/v1/users/" + guid + "/sync_mine_page", null)
                .getAsJsonObject("wallet").get("balance").getAsString();
    }

    @Test
    public void withdrawIsOfferedFromSixtyYuan() throws Exception {
        assertFalse(Robolectric.buildActivity(WithDrawActivity.class, new Intent().putExtra(WithDrawActivity.EXTRA_CURRENT, 59.9f))
                .setup().get().findViewById(R.id.confirm).isClickable());
        assertTrue(Robolectric.buildActivity(WithDrawActivity.class, new Intent().putExtra(WithDrawActivity.EXTRA_CURRENT, 60f))
                .setup().get().findViewById(R.id.confirm).isClickable());
    }

    @Test
    public void walletTaskPluginOpensTheTaskWhoseStepIsSubmitted() throws Exception {
        JsonObject task = openTask("写一条评价", 300);
        task.addProperty("desc", "在应用商店写一条评价");
        JsonObject step = new JsonObject();
        step.addProperty("task_step_no", 0);
        step.addProperty("task_step_type", 2);
        step.addProperty("task_step_desp", "把评价贴在这里");
        JsonArray steps = new JsonArray();
        steps.add(step);
        Backend.get().addTask(task, steps);

        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        RouteHelper.openWallet(me);
        WalletActivity wallet = next(me, WalletActivity.class);
        RecyclerView plugins = (RecyclerView) wallet.findViewById(R.id.plugin_list);
        waitFor(() -> plugins.getAdapter().getItemCount() == 1);
        plugins.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        plugins.layout(0, 0, 1080, plugins.getMeasuredHeight());
        plugins.findViewHolderForAdapterPosition(0).itemView.performClick(); // 任务赚钱
        Intent link = shadowOf(wallet).getNextStartedActivity(); // the plugin's url, which the system resolves through the manifest
        String route = wallet.getPackageManager().resolveActivity(link, 0).activityInfo.name;
        TasksListActivity list = next(Robolectric.buildActivity(Class.forName(route).asSubclass(Activity.class), link).setup().get(), TasksListActivity.class);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.swipe_target);
        waitFor(() -> rv.getAdapter().getItemCount() > 1);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick(); // the first task under the header
        TaskDetailActivity detail = next(list, TaskDetailActivity.class);
        TextView apply = (TextView) detail.findViewById(R.id.apply_tx);
        waitFor(() -> "领取任务".contentEquals(apply.getText()));
        assertEquals("写一条评价", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        apply.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            ShadowActivity.IntentForResult r = shadowOf(detail).getNextStartedActivityForResult();
            if (r != null && TaskStepActivity.class.getName().equals(r.intent.getComponent().getClassName())) started[0] = r.intent;
            return started[0] != null;
        });
        TaskStepActivity stepScreen = Robolectric.buildActivity(TaskStepActivity.class, started[0]).setup().get();
        ((EditText) stepScreen.findViewById(R.id.feedback_ex)).setText("很好用的课表");
        ((fm.jihua.kecheng.ui.widget.NormalToolBar) stepScreen.findViewById(R.id.toolbar)).getRightTextView().performClick();
        waitFor(stepScreen::isFinishing);
        assertEquals("提交成功，正在审核", ShadowToast.getTextOfLatestToast());
        JsonObject review = call("GET", Backend.start() + "/api/v1/mew_tasks/applied?user_task_type=2&page=1", null); // under review
        assertEquals("写一条评价", review.getAsJsonArray("tasks").get(0).getAsJsonObject().get("title").getAsString());
    }

    // A picture step submitted before any picture was added asks for one instead of closing the app.
    @Test
    public void pictureStepSubmittedWithoutAPictureAsksForOne() throws Exception {
        JsonObject task = openTask("晒一张截图", 100);
        JsonObject step = new JsonObject();
        step.addProperty("task_step_no", 0);
        step.addProperty("task_step_type", 4);
        JsonArray steps = new JsonArray();
        steps.add(step);
        int id = Backend.get().addTask(task, steps);

        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class,
                new Intent().putExtra("task_id", id).putExtra("task_vendor", 2)).setup().get();
        waitFor(() -> "晒一张截图".contentEquals(((TextView) detail.findViewById(R.id.title)).getText())
                && ((RecyclerView) detail.findViewById(R.id.step_list)).getAdapter().getItemCount() == 1);
        detail.findViewById(R.id.apply_tx).performClick(); // 领取任务
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        TaskStepActivity stepScreen = Robolectric.buildActivity(TaskStepActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        ((fm.jihua.kecheng.ui.widget.NormalToolBar) stepScreen.findViewById(R.id.toolbar)).getRightTextView().performClick();
        assertEquals("提交的图片不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(stepScreen.isFinishing());
    }

    // A taken task counts down in the task list; once the user leaves the list, its countdown stops.
    @Test
    public void leavingTheTaskListStopsTheCountdownOfATakenTask() throws Exception {
        JsonObject task = openTask("关注公众号", 200);
        int id = Backend.get().addTask(task, new JsonArray());
        call("POST", Backend.start() + "/api/v1/mew_tasks/apply", "{\"task_id\":" + id + "}");

        ActivityController<TasksListActivity> list = Robolectric.buildActivity(TasksListActivity.class).setup();
        RecyclerView rv = (RecyclerView) list.get().findViewById(R.id.swipe_target);
        RecyclerView taken = (RecyclerView) list.get().findViewById(R.id.task_list_gezi);
        waitFor(() -> taken.getAdapter().getItemCount() == 1);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        TextView remain = (TextView) taken.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remain_time);
        waitFor(() -> remain.getText().toString().startsWith("剩余时间："));
        list.pause().stop().destroy();
        String shown = remain.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, remain.getText().toString());
    }

    @Test
    public void buyingVipWithTheUnpaidStandInLeavesTheUserANonMember() throws Exception {
        // the 我 page shows a non-member its 会员 row, which opens the member page
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(App.getInstance(), HomeActivity.class).putExtra(HomeActivity.loginExtra, true)).setup().get();
        ((android.support.v4.view.ViewPager) home.findViewById(R.id.view_page)).setCurrentItem(2);
        waitFor(() -> home.findViewById(R.id.member) != null && home.findViewById(R.id.member).isShown());
        home.findViewById(R.id.member).performClick();
        MemberActivity member = Robolectric.buildActivity(MemberActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        member.findViewById(R.id.pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> shadowOf(member).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadowOf(member).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), pay.intent.getComponent().getClassName());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay.intent).setup().get();
        shadowOf(member).receiveResult(pay.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, member.findViewById(R.id.pay).getVisibility());
        assertFalse(Backend.get().syncAllOf(guid).getAsJsonObject("user_info").get("is_member").getAsBoolean());
    }

    /** A task of vendor 2 with places left, open for a day. */
    static JsonObject openTask(String title, int price) {
        JsonObject task = new JsonObject();
        task.addProperty("title", title);
        task.addProperty("price", price);
        task.addProperty("surplus", 5);
        task.addProperty("vendor", 2);
        task.addProperty("status", 0);
        task.addProperty("task_end_time", System.currentTimeMillis() / 1000 + 86400);
        return task;
    }
}

package fm.jihua.kecheng.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.GridView;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import com.google.gson.JsonObject;
import kankan.wheel.widget.WheelView;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.CalendarItemsUtil;
import fm.jihua.kecheng.entities.ShareParam;
import fm.jihua.kecheng.rest.entities.examination.Examination;
import fm.jihua.kecheng.rest.adapter.ExamDataAdapter;
import fm.jihua.kecheng.rest.entities.examination.AddExaminationResult;
import fm.jihua.kecheng.ui.activity.plugin.examination.ChooseExaminationActivity;
import fm.jihua.kecheng.ui.activity.plugin.examination.ChooseNationalExamFragment;
import fm.jihua.kecheng.ui.activity.plugin.examination.EditExaminationsActivity;

import android.webkit.WebView;

import fm.jihua.kecheng.ui.LaunchJobsTest;
import fm.jihua.kecheng.ui.activity.mall.MallJobsTest;
import fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest;
import fm.jihua.kecheng.ui.activity.secretpost.BbsScreensJobsTest;
import fm.jihua.kecheng.ui.activity.sticker.ChooseStickerActiviy;
import fm.jihua.kecheng.ui.activity.sticker.ChooseStickerFragment;
import fm.jihua.kecheng.ui.view.KechengActionbar;
import fm.jihua.kecheng.ui.widget.weekview.lite.PasterView;
import fm.jihua.kecheng.ui.activity.secretpost.PostCommentActivity;
import fm.jihua.kecheng.ui.activity.secretpost.board.BBSBoardsActivity;
import fm.jihua.kecheng.ui.course.NewCourseActivity;
import fm.jihua.kecheng.ui.share.ShareAdapterActivity;
import fm.jihua.kecheng.ui.widget.webview.ClassboxWebActivity;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.ui.setting.AgreementActivity;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.ui.activity.plugin.examination.ExamActivity;

import static fm.jihua.kecheng.SystemJobsTest.bridgeCall;
import static fm.jihua.kecheng.ui.course.CoursesJobsTest.confirmLatestDialog;
import static fm.jihua.kecheng.ui.course.CoursesJobsTest.signUp;
import static fm.jihua.kecheng.ui.course.CoursesJobsTest.sync;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of the earlier generation that the current app still reaches: routes, widgets and views that start them.
 */
@RunWith(RobolectricTestRunner.class)
public class OldJobsTest {

    @After
    public void answered() throws Exception {
        fm.jihua.kecheng.ui.course.CoursesJobsTest.requestsAnswered();
    }

    @Before
    public void signIn() throws Exception {
        // a fresh server: the exams of one test are not the classmates' exams of the next
        Backend.stop();
        signUp("旧版大学");
    }

    /** Opens a link as the system hands it to the router the manifest names for its scheme; returns what the router starts. */
    public static Intent route(String url) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        String router = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name;
        Activity route = Robolectric.buildActivity(Class.forName(router).asSubclass(Activity.class), view).setup().get();
        return shadowOf(route).getNextStartedActivity();
    }

    /** The exam screen's add button: the chooser of a new exam. */
    static ChooseExaminationActivity openChooser(ExamActivity exams) {
        shadowOf(exams).clickMenuItem(R.id.action_add);
        Intent next = shadowOf(exams).getNextStartedActivity();
        assertEquals(ChooseExaminationActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ChooseExaminationActivity.class, next).setup().get();
    }

    @Test
    public void examCalendarRouteOpensTheExamPlugin() throws Exception {
        Intent open = route("classbox2://exam_calendar");
        assertEquals(ExamActivity.class.getName(), open.getComponent().getClassName());
        ExamActivity exams = Robolectric.buildActivity(ExamActivity.class, open).setup().get();
        ListView pending = (ListView) exams.findViewById(R.id.list_view);
        assertEquals(0, pending.getAdapter().getCount() - pending.getHeaderViewsCount());

        // the add button opens the chooser; its own-exam page sends a new exam to the server
        ChooseExaminationActivity choose = openChooser(exams);
        ((ViewPager) choose.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) choose.findViewById(R.id.input_name)).setText("高等数学期末");
        ((EditText) choose.findViewById(R.id.input_room)).setText("A101");
        choose.findViewById(R.id.btn_edit_time).performClick();
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_view_date)).setCurrentItem(3);
        confirmLatestDialog();
        choose.findViewById(R.id.action_button).performClick();
        waitFor(choose::isFinishing);

        // back on the exam screen the pending tab lists it, counted in the tab title
        waitFor(() -> pending.getAdapter().getCount() - pending.getHeaderViewsCount() == 1);
        Examination shown = (Examination) pending.getAdapter().getItem(pending.getHeaderViewsCount());
        assertEquals("高等数学期末", shown.name);
        assertEquals("A101", shown.room);
        assertTrue(shown.id > 0);
    }

    @Test
    public void ownExamNeedsANameAndATimeStillAhead() throws Exception {
        ChooseExaminationActivity choose = openChooser(Robolectric.buildActivity(ExamActivity.class, route("classbox2://exam_calendar")).setup().get());
        ((ViewPager) choose.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View add = choose.findViewById(R.id.action_button);
        add.performClick();
        assertEquals("请输入考试名称", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) choose.findViewById(R.id.input_name)).setText("线性代数");
        add.performClick();
        assertEquals("请设置考试时间", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // today at 00:00 has gone by
        choose.findViewById(R.id.btn_edit_time).performClick();
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_view_date)).setCurrentItem(0);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_view_h0)).setCurrentItem(0);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_view_m0)).setCurrentItem(0);
        confirmLatestDialog();
        add.performClick();
        assertEquals("考试时间已经过了", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle(); // lets the click debouncer take taps again
        assertTrue(!choose.isFinishing());
    }

    @Test
    public void classmatesExamsPageListsTheirExamsAndOpensOneToJoin() throws Exception {
        // a classmate at the same school has put an exam in
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Examination theirs = new Examination();
        theirs.name = "大学英语四级";
        theirs.room = "B205";
        theirs.setStartTimeLong(System.currentTimeMillis() + 5L * 24 * 3600 * 1000);
        final boolean[] added = {false};
        new ExamDataAdapter(host, m -> added[0] = m.what == 72 && ((AddExaminationResult) m.obj).success).addExam(theirs);
        waitFor(() -> added[0]);
        signUp("旧版大学");

        ExamActivity exams = Robolectric.buildActivity(ExamActivity.class, route("classbox2://exam_calendar")).setup().get();
        ChooseExaminationActivity choose = openChooser(exams);
        ((ViewPager) choose.findViewById(R.id.viewpager)).setCurrentItem(1);
        ListView list = null;
        for (android.support.v4.app.Fragment page : choose.getSupportFragmentManager().getFragments()) {
            if (page instanceof ChooseNationalExamFragment) {
                list = (ListView) page.getView().findViewById(R.id.list_view);
            }
        }
        final ListView classmates = list;
        waitFor(() -> classmates.getAdapter().getCount() - classmates.getHeaderViewsCount() == 1);
        Examination shown = (Examination) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("大学英语四级", shown.name);

        // a tap opens it in the exam editor, where joining it is one save away
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent edit = shadowOf(choose).getNextStartedActivity();
        assertEquals(EditExaminationsActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(shown.id, ((Examination) edit.getSerializableExtra("EXAMINATION")).id);
    }

    // Two exams edited in a row, as a tap on the unconfirmed ones opens them: a save-and-next refused for want of a time,
    // then a time and a plain save, which saves the first exam and closes the editor.
    @Test
    public void plainSaveAfterARefusedSaveAndNextClosesTheExamEditor() throws Exception {
        ArrayList<Examination> exams = new ArrayList<>();
        for (String name : new String[]{"高等数学期末", "大学物理期末"}) {
            Examination exam = new Examination();
            exam.name = name;
            exams.add(exam);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        fm.jihua.kecheng.ui.activity.route.RouteHelper.openEditExaminations(host, exams);
        EditExaminationsActivity edit = Robolectric.buildActivity(EditExaminationsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.next_text_view).performClick();
        assertEquals("请设置考试时间", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle(); // lets the click debouncer take taps again
        ((WheelView) edit.findViewById(R.id.wheel_view_date)).setCurrentItem(3);
        edit.findViewById(R.id.on_save_click).performClick();
        waitFor(edit::isFinishing);
    }

    // A classbox:// link tapped in a BBS post goes to the earlier router, which opens its screen; its share link opens
    // the share dialog; a key it doesn't know opens the earlier home.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the text's layout finds the tapped link
    public void classboxLinksOfTheEarlierCodeReachTheEarlierRoutersScreens() throws Exception {
        int board = Backend.get().addBoard("讲座", "talks");
        PostCommentActivity post = BbsJobsTest.openPost(BbsJobsTest.createPost(new BbsJobsTest.Recorder(), board, "讲座都在 classbox://boards 里"));
        TextView content = (TextView) post.findViewById(R.id.emojiTextView);
        Spanned text = (Spanned) content.getText();
        int at = text.getSpanStart(text.getSpans(0, text.length(), URLSpan.class)[0]) + 3;
        Layout layout = content.getLayout();
        float x = layout.getPrimaryHorizontal(at) + content.getTotalPaddingLeft();
        float y = layout.getLineBaseline(layout.getLineForOffset(at)) + content.getTotalPaddingTop();
        content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        Intent link = shadowOf(post).getNextStartedActivity();
        assertEquals("classbox://boards", link.getDataString());
        assertEquals(BBSBoardsActivity.class.getName(), route(link.getDataString()).getComponent().getClassName());

        Intent share = route("classbox://share?share_message=" + Uri.encode("来听讲座") + "&weixin_title=t&weixin_desc=d"
                + "&weixin_social_title=t&weixin_social_desc=d&redirect_url=" + Uri.encode("http://127.0.0.1/talks"));
        Robolectric.buildActivity(ShareAdapterActivity.class, share).setup();
        assertEquals(6, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
        assertEquals("来听讲座", ((ShareParam) share.getSerializableExtra("SHARE_PARAM")).share_message);

        assertEquals(fm.jihua.kecheng.ui.activity.home.HomeActivity.class.getName(), route("classbox://no_such_page").getComponent().getClassName());
    }

    // A share link with a picture opens the share dialog once the picture is in, though the collector runs meanwhile.
    @Test
    public void shareLinkWithAPictureOpensTheDialogOnceThePictureIsIn() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Intent share = route("classbox://share?share_message=" + Uri.encode("来听讲座") + "&weixin_title=t&weixin_desc=d&weixin_social_title=t"
                + "&weixin_social_desc=d&redirect_url=" + Uri.encode("http://127.0.0.1/talks") + "&share_image_url=" + Uri.encode(Backend.get().putFile("talk.png", "image/png", png.toByteArray())));
        Robolectric.buildActivity(ShareAdapterActivity.class, share).setup();
        System.gc(); // Picasso holds the screen's target only weakly
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(6, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
    }

    // A share link whose picture can't be fetched tells so, and its screen closes.
    @Test
    public void shareLinkWhosePictureIsMissingClosesTheScreen() throws Exception {
        Intent share = route("classbox://share?share_message=" + Uri.encode("来听讲座") + "&redirect_url=" + Uri.encode("http://127.0.0.1/talks")
                + "&share_image_url=" + Uri.encode(System.getProperty("kecheng.server") + "/files/missing.png"));
        ShareAdapterActivity screen = Robolectric.buildActivity(ShareAdapterActivity.class, share).setup().get();
        System.gc(); // Picasso holds the screen's target only weakly
        waitFor(screen::isFinishing);
    }

    // The earlier web page (classbox://webview) asks to add its calendar item: the new-course form opens with the item's
    // name and sends it with the picked time to the page's add address; asked to edit an item the page stored, the form
    // shows the item's times; an item the app doesn't hold opens nothing.
    @Test
    public void webPagesCalendarItemsOpenTheCourseFormThatSendsThemToThePage() throws Exception {
        Intent open = route("classbox://webview?url=" + Uri.encode(Backend.get().putFile("club.html", "text/html", "<p>摄影社</p>".getBytes("UTF-8"))));
        ClassboxWebActivity web = Robolectric.buildActivity(ClassboxWebActivity.class, open).setup().get();
        WebView page = (WebView) web.findViewById(R.id.webview);
        String addUrl = System.getProperty("kecheng.server") + "/api/v2/users/" + App.getInstance().getUserGuid() + "/calendar_items.json";
        bridgeCall(page, "doAddCalendarItem", "{\"item_id\":\"club-1\",\"item_type\":\"club\",\"name\":\"摄影社外拍\",\"add_url\":\"" + addUrl + "\"}");
        NewCourseActivity add = Robolectric.buildActivity(NewCourseActivity.class, shadowOf(web).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("摄影社外拍", ((TextView) add.findViewById(R.id.course_name)).getText().toString());
        ((NormalToolBar) add.findViewById(R.id.toolbar)).getRightParentView().performClick();
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode()); // the page reloads
        assertEquals("1-1", CalendarItemsUtil.getInstance().findItem("club-1", "club").time_units.get(0).time_slots);

        bridgeCall(page, "doAddCalendarItemShortcut", "{\"guid\":\"club-2\",\"item_type\":\"club\",\"name\":\"读书会\","
                + "\"time_units\":[{\"day_of_week\":3,\"time_slots\":\"3-4\",\"weeks\":\"1-16\",\"room\":\"A1\"}]}");
        bridgeCall(page, "doEditCalendarItem", "{\"item_id\":\"club-2\",\"item_type\":\"club\",\"edit_url\":\"" + addUrl + "\"}");
        NewCourseActivity edit = Robolectric.buildActivity(NewCourseActivity.class, shadowOf(web).getNextStartedActivityForResult().intent).setup().get();
        assertTrue(LaunchJobsTest.showsText(edit.getWindow().getDecorView(), "周三 3-4节"));
        ((TextView) edit.findViewById(R.id.course_name)).setText("读书会（改期）");
        ((NormalToolBar) edit.findViewById(R.id.toolbar)).getRightParentView().performClick();
        waitFor(edit::isFinishing);
        assertEquals("读书会（改期）", CalendarItemsUtil.getInstance().findItem("club-2", "club").name);
        assertEquals(2, CalendarItemsUtil.getInstance().getAllItems().size());

        shadowOf(web).clearNextStartedActivities();
        bridgeCall(page, "doEditCalendarItem", "{\"item_id\":\"club-9\",\"item_type\":\"club\",\"edit_url\":\"" + addUrl + "\"}");
        assertNull(shadowOf(web).getNextStartedActivityForResult());
    }

    // The earlier web page gives its left button a back action and its right one a share, then asks to remove the right
    // one: the share button leaves the bar. It blocks the screen while it works, and asks to hide the bar: the progress
    // shows while it is blocked, and the bar goes.
    @Test
    public void webPageRemovesItsRightButtonBlocksTheScreenAndHidesTheBar() throws Exception {
        Intent open = route("classbox://webview?url=" + Uri.encode(Backend.get().putFile("poll.html", "text/html", "<p>投票</p>".getBytes("UTF-8"))));
        ClassboxWebActivity web = Robolectric.buildActivity(ClassboxWebActivity.class, open).setup().get();
        WebView page = (WebView) web.findViewById(R.id.webview);
        bridgeCall(page, "doConfig", "{\"navBar\":{\"left\":{\"func\":\"funcBack\"},\"right\":{\"func\":\"funcShare\"}}}");
        bridgeCall(page, "doRemoveRightButton", "{}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(false, shadowOf(web).getOptionsMenu().findItem(R.id.action_nav_right).isVisible());
        bridgeCall(page, "doBlockUI", "{}");
        assertEquals(Integer.valueOf(fm.jihua.common.ui.helper.UIUtil.DIALOG_PROGRESS), shadowOf(web).getLastShownDialogId());
        bridgeCall(page, "doHideNavigationBar", "{}");
        assertEquals(false, web.getSupportActionBar().isShowing());
    }

    // A campus web page is told its boxes' red dots; once its screen is closed, the dots no longer hold the page.
    @Test
    public void aClosedCampusWebPageIsLetGo() throws Exception {
        JsonObject box = new JsonObject();
        box.addProperty("name", "map");
        Backend.get().addCampusItem("盒子学院", true, box);
        signUp("盒子学院");
        ActivityController<ClassboxWebActivity> web = Robolectric.buildActivity(ClassboxWebActivity.class,
                route("classbox://webview?url=" + Uri.encode(Backend.get().putFile("boxes.html", "text/html", "<p>校园</p>".getBytes("UTF-8"))))).setup();
        WeakReference<WebView> page = new WeakReference<>((WebView) web.get().findViewById(R.id.webview));
        bridgeCall(page.get(), "doGetCampusData", "{}");
        assertTrue(shadowOf(page.get()).getLastLoadedUrl().contains("onRemindMarksChanged({\"map\":"));
        web.pause().stop().destroy();
        web = null;
        waitFor(() -> { System.gc(); return page.get() == null; });
    }

    /**
     * The earlier home as the widget's BBS button opens it: a tap on each tab shows its page (the week, goals, campus, me),
     * and the timetable tab, tapped again, its own action bar.
     */
    @Test
    public void earlierHomeFromTheWidgetShowsEachTab() throws Exception {
        android.support.v7.app.AppCompatActivity home = Robolectric.buildActivity(fm.jihua.kecheng.ui.activity.home.HomeActivity.class,
                fm.jihua.kecheng.ui.activity.secretpost.BbsScreensJobsTest.bbsButtonOfTheWidget()).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        android.view.ViewGroup tabs = (android.view.ViewGroup) home.findViewById(R.id.home_actionbar);
        // the week view's course, then the action bar titles: the other tabs', then the timetable's week
        String[] shown = {"高数", "目标", "校园", "我", "第" + fm.jihua.kecheng.utils.WeekUtil.getInstance().getCurrentWeek() + "周"};
        for (int i = 0; i < shown.length; i++) {
            tabs.getChildAt(i % 4).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i % 4, pager.getCurrentItem());
            View page = i == 0 ? pager : home.getSupportActionBar().getCustomView();
            assertTrue(shown[i], fm.jihua.kecheng.ui.LaunchJobsTest.showsText(page, shown[i]));
        }
        // the course block has a colour of the theme
        java.util.ArrayList<View> blocks = new java.util.ArrayList<>();
        pager.findViewsWithText(blocks, "高数", View.FIND_VIEWS_WITH_TEXT);
        int color = ((fm.jihua.kecheng.ui.widget.weekview.lite.CourseBlockView) blocks.get(0)).getCourseBlock().backColor;
        assertTrue(Integer.toHexString(color), color != android.graphics.Color.BLACK);
    }

    /** The earlier home's 我 tab lists its own rows: the friends row opens the friends list. */
    @Test
    public void earlierMeTabsFriendsRowOpensTheFriendsList() throws Exception {
        android.support.v7.app.AppCompatActivity home = Robolectric.buildActivity(fm.jihua.kecheng.ui.activity.home.HomeActivity.class,
                fm.jihua.kecheng.ui.activity.secretpost.BbsScreensJobsTest.bbsButtonOfTheWidget()).setup().get();
        ((android.view.ViewGroup) home.findViewById(R.id.home_actionbar)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View friends = home.findViewById(R.id.id_165);
        assertTrue(friends.isShown() && friends.getHeight() > 0 && LaunchJobsTest.showsText(friends, "我的好友"));
        shadowOf(home).clearNextStartedActivities();
        friends.performClick();
        assertEquals(fm.jihua.kecheng.ui.activity.friend.MyFriendsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The earlier week view's menu -> 贴纸 -> a sticker of a set the user took: in sticker mode 完成 places it; after a
     * sync the earlier home, opened again, shows it on the grid.
     */
    @Test
    public void aStickerPlacedOnTheEarlierWeekViewIsShownAfterASync() throws Exception {
        MallJobsTest.takeStickerSet("Owls", "owl");
        Intent widget = BbsScreensJobsTest.bbsButtonOfTheWidget();
        AppCompatActivity home = Robolectric.buildActivity(fm.jihua.kecheng.ui.activity.home.HomeActivity.class, widget).setup().get();
        ((ViewGroup) home.findViewById(R.id.home_actionbar)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((KechengActionbar) home.getSupportActionBar().getCustomView()).getRightButton().performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.home_slide_menu_paster).performClick();
        ShadowActivity.IntentForResult choose;
        do { // after the boards the home opened
            choose = shadowOf(home).getNextStartedActivityForResult();
        } while (!ChooseStickerActiviy.class.getName().equals(choose.intent.getComponent().getClassName()));
        ChooseStickerActiviy chooser = Robolectric.buildActivity(ChooseStickerActiviy.class, choose.intent).setup().get();
        ((GridView) MallJobsTest.find(chooser, ChooseStickerFragment.class).getView().findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
        shadowOf(home).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> done = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(done, "完成", View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();
        waitFor(() -> App.getInstance().getUserStickers().size() == 1); // the server took it
        sync();

        ViewGroup week = (ViewGroup) Robolectric.buildActivity(fm.jihua.kecheng.ui.activity.home.HomeActivity.class, widget).setup().get().findViewById(R.id.week_view);
        PasterView shown = null;
        for (int i = 0; i < week.getChildCount(); i++) {
            shown = week.getChildAt(i) instanceof PasterView ? (PasterView) week.getChildAt(i) : shown;
        }
        assertEquals("owl", shown.getSticker().sticker.name);
        assertTrue(shown.getRect().top >= 0); // on the grid
        PasterView image = shown;
        waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void userAgreementFromTheMeTabShowsTheBundledPage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra(HomeActivity.loginExtra, true)).setup().get();
        ((ViewPager) home.findViewById(R.id.view_page)).setCurrentItem(2);
        waitFor(() -> home.findViewById(R.id.user_agreement) != null);
        home.findViewById(R.id.user_agreement).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), open.getComponent().getClassName());

        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, open).setup().get();
        assertEquals("用户协议", ((NormalToolBar) page.findViewById(R.id.toolbar)).getTitleTextView().getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/"));
        // the page it loads is one of the app's assets
        try (java.io.InputStream in = page.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(in.read() != -1);
        }
    }
}

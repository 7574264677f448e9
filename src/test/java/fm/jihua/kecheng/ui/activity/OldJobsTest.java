package fm.jihua.kecheng.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import kankan.wheel.widget.WheelView;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.examination.Examination;
import fm.jihua.kecheng.rest.adapter.ExamDataAdapter;
import fm.jihua.kecheng.rest.entities.examination.AddExaminationResult;
import fm.jihua.kecheng.ui.activity.plugin.examination.ChooseExaminationActivity;
import fm.jihua.kecheng.ui.activity.plugin.examination.ChooseNationalExamFragment;
import fm.jihua.kecheng.ui.activity.plugin.examination.EditExaminationsActivity;

import android.webkit.WebView;

import fm.jihua.kecheng.ui.RouteActivity;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.ui.setting.AgreementActivity;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.ui.activity.plugin.examination.ExamActivity;

import static fm.jihua.kecheng.ui.course.CoursesJobsTest.confirmLatestDialog;
import static fm.jihua.kecheng.ui.course.CoursesJobsTest.signUp;
import static fm.jihua.kecheng.ui.course.CoursesJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of the earlier generation that the current app still reaches: routes, widgets and views that start them.
 */
@RunWith(RobolectricTestRunner.class)
public class OldJobsTest {

    @Before
    public void signIn() throws Exception {
        // a fresh server: the exams of one test are not the classmates' exams of the next
        Backend.stop();
        signUp("旧版大学");
    }

    /** Opens a classbox2 link as the system hands it to RouteActivity and returns what the route starts. */
    static Intent route(String url) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class, view).setup().get();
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

    /** The earlier home as the widget's BBS button opens it: a tap on each tab shows its page (the week, goals, campus, me). */
    @Test
    public void earlierHomeFromTheWidgetShowsEachTab() throws Exception {
        android.support.v7.app.AppCompatActivity home = Robolectric.buildActivity(fm.jihua.kecheng.ui.activity.home.HomeActivity.class,
                fm.jihua.kecheng.ui.activity.secretpost.BbsScreensJobsTest.bbsButtonOfTheWidget()).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        android.view.ViewGroup tabs = (android.view.ViewGroup) home.findViewById(R.id.home_actionbar);
        String[] shown = {"高数", "目标", "校园", "我"}; // the week view's course, then the other tabs' action bar titles
        for (int tab = 0; tab < shown.length; tab++) {
            tabs.getChildAt(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tab, pager.getCurrentItem());
            View page = tab == 0 ? pager : home.getSupportActionBar().getCustomView();
            assertTrue(shown[tab], fm.jihua.kecheng.ui.LaunchJobsTest.showsText(page, shown[tab]));
        }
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

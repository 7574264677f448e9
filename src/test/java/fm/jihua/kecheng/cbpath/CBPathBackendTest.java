package fm.jihua.kecheng.cbpath;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import backend.CBPathServerApi;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.cbpath.bean2.CBPathUser;
import fm.jihua.kecheng.cbpath.bean2.MyProject;
import fm.jihua.kecheng.cbpath.bean2.MyProjects;
import fm.jihua.kecheng.cbpath.bean2.ProjectDetails;
import fm.jihua.kecheng.cbpath.bean2.RemindProject;
import fm.jihua.kecheng.cbpath.bean2.RemindProjects;
import fm.jihua.kecheng.cbpath.bean2.Tasks;
import fm.jihua.kecheng.cbpath.presenter.EditPresenter;
import fm.jihua.kecheng.cbpath.presenter.MyProjectDetailPresenter;
import fm.jihua.kecheng.cbpath.presenter.MyProjectPresenter;
import fm.jihua.kecheng.cbpath.presenter.NewProjectDetailsPresenter;
import fm.jihua.kecheng.cbpath.receive.AlarmReceiver;
import fm.jihua.kecheng.cbpath.utils.JsonUtils;
import fm.jihua.kecheng.cbpath.view.ui.fragment.AlarmSettingFragment;
import fm.jihua.kecheng.cbpath.view.view.EditView;
import fm.jihua.kecheng.cbpath.view.view.MyProjectDetailsView;
import fm.jihua.kecheng.cbpath.view.view.MyProjectView;
import fm.jihua.kecheng.cbpath.view.view.NewProjectDetailsView;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kankan.wheel.widget.WheelView;

import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The goal planner against the backend stand-in, through the presenters the goal screens use: the timed check-in of
 * an accumulative project and giving a project up; then a reminder set on AlarmSettingFragment is scheduled and moves
 * to tomorrow once today is checked in. The plain Application keeps the app's own start-up out of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CBPathBackendTest {

    @Before
    public void startBackend() {
        // before BaseModel is loaded: it reads kecheng.cbpath.server once
        CBPathServerApi.install();
    }

    /** Runs the main looper (where retrofit delivers) until the callback has stored a value. */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer from the goal server", ref.get());
        return ref.get();
    }

    /** A MyProjectView that keeps what it is handed. */
    static class ProjectsView implements MyProjectView {
        final AtomicReference<Response<CBPathUser>> user = new AtomicReference<>();
        final AtomicReference<Response<MyProjects>> projects = new AtomicReference<>();
        final AtomicReference<Response<ResponseBody>> action = new AtomicReference<>();

        @Override
        public void showLoading() {
        }

        @Override
        public void showUser(Response<CBPathUser> userResponse) {
            user.set(userResponse);
        }

        @Override
        public void showMyProjects(Response<MyProjects> projectsResponse) {
            projects.set(projectsResponse);
        }

        @Override
        public void onActionResult(Response<ResponseBody> actionResultResponse) {
            action.set(actionResultResponse);
        }
    }

    static class DetailsView implements MyProjectDetailsView, NewProjectDetailsView {
        final AtomicReference<Response<ProjectDetails>> details = new AtomicReference<>();
        final AtomicReference<Response<Tasks>> tasks = new AtomicReference<>();
        final AtomicReference<Response<ResponseBody>> updated = new AtomicReference<>();

        @Override
        public void showProjectDetails(Response<ProjectDetails> projectDetailsResponse) {
            details.set(projectDetailsResponse);
        }

        @Override
        public void showTasks(Response<Tasks> tasksResponse) {
            tasks.set(tasksResponse);
        }

        @Override
        public void onTaskUpdated(Response<ResponseBody> responseBodyResponse) {
            updated.set(responseBodyResponse);
        }

        @Override
        public void onProjectUpdated(Response<ResponseBody> projectdetails) {
            updated.set(projectdetails);
        }

        @Override
        public void dismissLoading() {
        }
    }

    private static List<MyProject> myProjects(String token) throws InterruptedException {
        ProjectsView view = new ProjectsView();
        new MyProjectPresenter().loadMyProjects(token, view);
        Response<MyProjects> response = await(view.projects);
        assertEquals(200, response.code());
        return response.body().getProjects();
    }

    private static void favor(String token, String projectId) throws InterruptedException {
        DetailsView view = new DetailsView();
        new NewProjectDetailsPresenter().modifyProject(token, projectId, view);
        assertEquals(200, await(view.updated).code());
    }

    @Test
    public void anAccumulativeCheckInCountsItsMinutesAndAProjectIsGivenUp() throws InterruptedException {
        String reading = CBPathJobsTest.seedGoals()[1];
        ProjectsView login = new ProjectsView();
        new MyProjectPresenter().loadUser("4711", login);
        String token = await(login.user).body().getUser().getToken();
        favor(token, reading);

        // an accumulative project counts the minutes sent with the check-in
        DetailsView timed = new DetailsView();
        new MyProjectDetailPresenter().checkinWithDuration(token, reading, 120, timed);
        assertEquals(200, await(timed.updated).code());
        assertEquals(2, myProjects(token).get(0).getMy_duration());

        // given up with EditActivity's delete button
        final AtomicReference<Response<ResponseBody>> removed = new AtomicReference<>();
        new EditPresenter().updateProject(token, reading, new EditView() {
            @Override
            public void onSaveResult(Response<ResponseBody> response) {
                removed.set(response);
            }

            @Override
            public void onDeleteResult(Response<ResponseBody> response) {
            }

            @Override
            public void onRequestFailed() {
            }
        });
        assertEquals(200, await(removed).code());
        assertTrue(myProjects(token).isEmpty());
    }

    @Test
    public void aReminderSetForAProjectIsScheduledAndMovesToTomorrowOnCheckIn() {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        AlarmSettingFragment fragment = AlarmSettingFragment.newInstance("p1", "晨跑");
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();

        // switch on, 07:30, every day (the default), done
        View root = fragment.getView();
        ((ToggleButton) root.findViewById(R.id.remind_setting)).setChecked(true);
        ((WheelView) root.findViewById(R.id.hour)).setCurrentItem(7);
        ((WheelView) root.findViewById(R.id.mins)).setCurrentItem(3);
        root.findViewById(R.id.complete_text).performClick();

        RemindProjects stored = JsonUtils.fromJson(app.getSharedPreferences("CBPath", Context.MODE_PRIVATE)
                .getString("project_remind", ""), RemindProjects.class);
        assertEquals(1, stored.getRemindProjects().size());
        RemindProject remind = stored.getRemindProjects().get(0);
        assertEquals("p1", remind.getId());
        assertEquals(7, remind.getRemindHour());
        assertEquals(30, remind.getRemindmins());

        // scheduled at the next 07:30
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        Calendar expected = Calendar.getInstance();
        expected.set(Calendar.HOUR_OF_DAY, 7);
        expected.set(Calendar.MINUTE, 30);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        if (expected.getTimeInMillis() < System.currentTimeMillis()) {
            expected.add(Calendar.DAY_OF_MONTH, 1);
        }
        assertEquals(expected.getTimeInMillis(), alarm.getTriggerAtMs());

        // checked in today: today's reminder moves to tomorrow
        AlarmReceiver.getInstance().skipToday(app, "p1");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 7);
        tomorrow.set(Calendar.MINUTE, 30);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        assertEquals(tomorrow.getTimeInMillis(), alarms.getNextScheduledAlarm().getTriggerAtMs());
    }
}

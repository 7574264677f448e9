package fm.jihua.kecheng.cbpath;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import backend.CBPathServerApi;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.cbpath.bean2.CBPathUser;
import fm.jihua.kecheng.cbpath.bean2.MyProject;
import fm.jihua.kecheng.cbpath.bean2.MyProjects;
import fm.jihua.kecheng.cbpath.bean2.Project;
import fm.jihua.kecheng.cbpath.bean2.ProjectDetails;
import fm.jihua.kecheng.cbpath.bean2.Projects;
import fm.jihua.kecheng.cbpath.bean2.RemindProject;
import fm.jihua.kecheng.cbpath.bean2.RemindProjects;
import fm.jihua.kecheng.cbpath.bean2.Tasks;
import fm.jihua.kecheng.cbpath.bean2.body.ProjectIdOrderBody;
import fm.jihua.kecheng.cbpath.presenter.CategoryPresenter;
import fm.jihua.kecheng.cbpath.presenter.EditPresenter;
import fm.jihua.kecheng.cbpath.presenter.MyProjectDetailPresenter;
import fm.jihua.kecheng.cbpath.presenter.MyProjectPresenter;
import fm.jihua.kecheng.cbpath.presenter.NewProjectDetailsPresenter;
import fm.jihua.kecheng.cbpath.receive.AlarmReceiver;
import fm.jihua.kecheng.cbpath.utils.JsonUtils;
import fm.jihua.kecheng.cbpath.view.adapter.MyProjectAdapter;
import fm.jihua.kecheng.cbpath.view.ui.fragment.AlarmSettingFragment;
import fm.jihua.kecheng.cbpath.view.view.CategoryView;
import fm.jihua.kecheng.cbpath.view.view.EditView;
import fm.jihua.kecheng.cbpath.view.view.MyProjectDetailsView;
import fm.jihua.kecheng.cbpath.view.view.MyProjectView;
import fm.jihua.kecheng.cbpath.view.view.NewProjectDetailsView;

import java.util.ArrayList;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The goal planner against the backend stand-in, through the presenters the goal screens use:
 * login, categories, taking projects up, check-in and its undo, reordering and giving up; then a
 * reminder set on AlarmSettingFragment is scheduled and, when it rings, posts its notification.
 * The plain Application keeps the app's own start-up out of it.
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
    public void loginCategoriesFavorCheckinUndoAndReorder() throws InterruptedException {
        String[] seeded = CBPathJobsTest.seedGoals();
        // login: the app's user id is traded for a token
        ProjectsView login = new ProjectsView();
        new MyProjectPresenter().loadUser("4711", login);
        CBPathUser user = await(login.user).body();
        String token = user.getUser().getToken();
        assertNotNull(token);
        assertNotNull(user.getUser().getAvatar_url());
        assertTrue(myProjects(token).isEmpty());

        // categories with their projects; nothing taken up yet, so no per-user state
        final AtomicReference<Response<Projects>> categories = new AtomicReference<>();
        new CategoryPresenter().loadCategory(token, new CategoryView() {
            @Override
            public void showProjects(Response<Projects> projectsResponse) {
                categories.set(projectsResponse);
            }
        });
        Projects projects = await(categories).body();
        Projects.CategoriesBean study = projects.categories.get(projects.categories.size() - 1);
        Project words = study.projects.get(0);
        Project reading = study.projects.get(1);
        assertEquals(seeded[0], words.getId());
        assertEquals("每天背单词", words.getName());
        assertNull(words.getMy_count());

        // details and tasks of a project, as NewProjectDetailsActivity loads them
        DetailsView newDetails = new DetailsView();
        new NewProjectDetailsPresenter().loadProjectDetails(token, words.getId(), newDetails);
        assertFalse(await(newDetails.details).body().getProject().isIs_favor());
        new NewProjectDetailsPresenter().loadTasks(token, words.getId(), newDetails);
        assertEquals(2, await(newDetails.tasks).body().getTasks().size());

        // take two projects up
        favor(token, words.getId());
        favor(token, reading.getId());
        List<MyProject> mine = myProjects(token);
        assertEquals(2, mine.size());
        assertEquals(words.getId(), mine.get(0).getId());
        assertFalse(mine.get(0).isToday_checkin());

        // check in from the goals tab (MyProjectPresenter.checkin)
        ProjectsView checkin = new ProjectsView();
        new MyProjectPresenter().checkin(token, words.getId(), checkin);
        assertEquals(200, await(checkin.action).code());
        MyProject checked = myProjects(token).get(0);
        assertTrue(checked.isToday_checkin());
        assertEquals(1, checked.getMy_count());
        assertEquals(1, checked.getCurrent_task_progress());

        // the project screen shows the user among today's check-ins, then undoes the check-in
        DetailsView details = new DetailsView();
        new MyProjectDetailPresenter().loadProjectDetails(token, words.getId(), details);
        ProjectDetails.ProjectBean bean = await(details.details).body().getProject();
        assertTrue(bean.isToday_checkin());
        assertEquals(1, bean.getToday_users_count());
        assertEquals(user.getUser().getAvatar_url(), bean.getToday_users().get(0).getAvatar_url());
        DetailsView undo = new DetailsView();
        new MyProjectDetailPresenter().deleteProject(token, words.getId(), undo);
        assertEquals(200, await(undo.updated).code());
        MyProject undone = myProjects(token).get(0);
        assertFalse(undone.isToday_checkin());
        assertEquals(0, undone.getMy_count());

        // an accumulative project counts the minutes sent with the check-in
        DetailsView timed = new DetailsView();
        new MyProjectDetailPresenter().checkinWithDuration(token, reading.getId(), 120, timed);
        assertEquals(200, await(timed.updated).code());
        assertEquals(2, myProjects(token).get(1).getMy_duration());

        // reorder (EditActivity's done button), then give one up (its delete button)
        final AtomicReference<Response<ResponseBody>> reordered = new AtomicReference<>();
        final AtomicReference<Response<ResponseBody>> removed = new AtomicReference<>();
        EditView editView = new EditView() {
            @Override
            public void onSaveResult(Response<ResponseBody> response) {
                removed.set(response);
            }

            @Override
            public void onDeleteResult(Response<ResponseBody> response) {
                reordered.set(response);
            }
        };
        new EditPresenter().reorderProjects(token, new ProjectIdOrderBody(new String[]{reading.getId(), words.getId()}), editView);
        assertEquals(200, await(reordered).code());
        mine = myProjects(token);
        assertEquals(reading.getId(), mine.get(0).getId());
        assertEquals(words.getId(), mine.get(1).getId());
        new EditPresenter().updateProject(token, reading.getId(), editView);
        assertEquals(200, await(removed).code());
        mine = myProjects(token);
        assertEquals(1, mine.size());
        assertEquals(words.getId(), mine.get(0).getId());

        // the list row of the goals tab
        ArrayList<MyProject> rows = new ArrayList<>(mine);
        Context context = RuntimeEnvironment.getApplication();
        View row = new MyProjectAdapter(rows, context).getView(0, null, new FrameLayout(context));
        assertEquals("每天背单词", ((TextView) row.findViewById(R.id.cbpath_project_name)).getText().toString());
    }

    @Test
    public void aReminderSetForAProjectRingsWithANotification() {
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

        // it rings: the notification names the project and the next alarm is set
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new AlarmReceiver().onReceive(app, fired);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification("p1".hashCode());
        assertNotNull(notification);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("晨跑"));
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertNotNull(next);
        assertTrue(next.getTriggerAtMs() > System.currentTimeMillis());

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

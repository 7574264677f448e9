/*
 * Shows a project's details screen. On create it reads a token from shared preferences and the
 * project id and name from the intent, and asks the presenter for the project details. When the
 * details arrive it asks for that project's tasks, and only when the tasks arrive does it fill the
 * views. Joining from the join view asks the presenter to modify the project, reloads the details,
 * posts a `ChangeProjectEvent` and sends the finish broadcast. Every registered receiver of that
 * broadcast, this activity included, answers by finishing. The EventBus registration and the
 * finish receiver are set up during creation and both released in `onDestroy`.
 */
package fm.jihua.kecheng.cbpath.view.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.cbpath.bean2.ProjectDetails;
import fm.jihua.kecheng.cbpath.bean2.Task;
import fm.jihua.kecheng.cbpath.bean2.Tasks;
import fm.jihua.kecheng.cbpath.bean2.User;
import fm.jihua.kecheng.cbpath.eventbus.ChangeProjectEvent;
import fm.jihua.kecheng.cbpath.eventbus.RemindSettingChanageEvent;
import fm.jihua.kecheng.cbpath.presenter.NewProjectDetailsPresenter;
import fm.jihua.kecheng.cbpath.utils.JsonUtils;
import fm.jihua.kecheng.cbpath.view.adapter.UserAdapter;
import fm.jihua.kecheng.cbpath.view.ui.cutom.CBPathHorizontalListView;
import fm.jihua.kecheng.cbpath.view.view.NewProjectDetailsView;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.view.KechengActionbar;
import fm.jihua.kecheng.utils.CustomLinkMovementMethod;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class NewProjectDetailsActivity extends BaseActivity implements NewProjectDetailsView {
    // Views are set by NewProjectDetailsActivity$$ViewInjector
    TextView projectText;
    TextView userNumText;
    TextView joinText;
    CBPathHorizontalListView userListView;
    TextView checkinNumText;
    TextView showAllTaskText;
    TextView minText;
    TextView maxText;
    TextView showAllIntroductionText;
    LinearLayout todayCheckinLayout;
    private NewProjectDetailsPresenter presenter;
    private ProjectDetails projectDetails;
    private List<User> todayUsers;
    private String projectId;
    private String projectName;
    private SharedPreferences preferences;
    private KechengActionbar actionbar;
    /**
     * The sender and the receiver filter both use this action, so they must stay equal for the
     * finish broadcast to arrive.
     */
    private final String finishAction3 = "finish_action";
    /**
     * Filled by `showTasks` and serialized to JSON for `AllTasksActivity` when the show-all-task
     * view is clicked.
     */
    private ArrayList<Task> tasks;
    /**
     * An empty token means none was stored in the preferences; every presenter call is skipped
     * when it is empty.
     */
    private String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903149);
        // Must follow `setContentView` so the injector can find the views it assigns.
        ButterKnife.inject(this);
        EventBus.getDefault().register(this);
        // The presenter must exist before `initialize`, because `loadProjectData` calls it.
        presenter = new NewProjectDetailsPresenter();
        preferences = getSharedPreferences("目标", MODE_PRIVATE);
        initialize();
    }

    private void initialize() {
        loadProjectData();
        registerFinishReceiver();
        // The progress indicator is shown only when a details request was actually sent;
        // `showProjectDetails` dismisses it.
        if (isNetworkAvailable() && !token.equals("")) {
            UIUtil.showProgress(this);
        }
    }

    private void loadProjectData() {
        // The token has to be read before the empty check below decides whether to request
        // anything.
        loadToken();
        if (getIntent() != null) {
            Intent intent = getIntent();
            projectId = intent.getStringExtra("projectId");
            projectName = intent.getStringExtra("projectName");
        }
        // Empty placeholders keep `tasks` non-null for `showTasks` and `onClick` before any
        // response arrives.
        projectDetails = new ProjectDetails();
        tasks = new ArrayList<Task>();
        if (!token.equals("")) {
            presenter.loadProjectDetails(token, projectId, this);
        } else {
            // No request is sent in this branch, so the screen stays unfilled until a later load
            // runs.
            loadToken();
        }
    }

    /**
     * Called only from `showTasks`, so the details and tasks have both arrived; assumes
     * `getProject()` is non-null.
     */
    private void showProject() {
        ProjectDetails.ProjectBean project = projectDetails.getProject();
        projectText.setText(project.getName());
        joinText.setText(project.isIs_favor() ? 2131231504 : 2131231501);
        joinText.setTextColor(getResources().getColor(project.isIs_favor() ? 2131624060 : 2131623987));
        userNumText.setText(project.getUsers_count() + "人加入");
        checkinNumText.setText("共" + project.getToday_users_count() + "人");
        // Both texts hold the same HTML introduction. `maxText` is hidden below, and the
        // show-all-introduction click swaps it in for `minText`.
        minText.setText(Html.fromHtml(project.getIntroduction()));
        maxText.setText(Html.fromHtml(project.getIntroduction()));
        showAllTaskText.setText("查看全部任务");
        todayUsers = project.getToday_users();
        UserAdapter userAdapter = new UserAdapter(todayUsers, activityContext);
        userListView.setAdapter(userAdapter);
        // Once the project is favoured, the join view loses its background and ignores taps, so it
        // cannot be joined twice.
        if (project.isIs_favor()) {
            joinText.setBackgroundResource(0);
            joinText.setClickable(false);
        } else {
            joinText.setClickable(true);
        }
        // Zero tasks hides the show-all-task link, e.g. `tasks_count` 0 gives GONE and 5 gives
        // VISIBLE.
        if (projectDetails.getProject().getTasks_count() == 0) showAllTaskText.setVisibility(View.GONE);
        else showAllTaskText.setVisibility(View.VISIBLE);
        maxText.setVisibility(View.GONE);
        CustomLinkMovementMethod customLinkMovementMethod = new CustomLinkMovementMethod();
        maxText.setMovementMethod(customLinkMovementMethod);
        minText.setMovementMethod(customLinkMovementMethod);
        if (project.getToday_users_count() == 0) {
            todayCheckinLayout.setVisibility(View.GONE);
        } else {
            todayCheckinLayout.setVisibility(View.VISIBLE);
        }
        // The show-all link is hidden when the full introduction spans fewer than four lines, e.g.
        // 3 lines hides it and 4 keeps it.
        if (maxText.getLineCount() < 4) {
            showAllIntroductionText.setVisibility(View.GONE);
        }
    }

    /**
     * The action bar is built once and reused, but it is reattached on every resume.
     */
    void setupActionBar() {
        if (actionbar == null) {
            actionbar = new KechengActionbar(this);
            actionbar.setLeftImage(2130837596);
            actionbar.setTitle("项目详情");
            actionbar.getLeftButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(actionbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupActionBar();
    }

    @Override
    public void showProjectDetails(Response<ProjectDetails> projectDetailsResponse) {
        UIUtil.dismissProgress(this);
        // Assumes a non-null body; it replaces the placeholder made in `loadProjectData`.
        projectDetails = projectDetailsResponse.body();
        if (!token.equals("")) {
            // The task request uses the id from the response, not the `projectId` taken from the
            // intent.
            presenter.loadTasks(token, projectDetails.getProject().getId(), this);
        } else {
            loadToken();
        }
    }

    @Override
    public void showTasks(Response<Tasks> taskResponse) {
        Tasks mTasks = taskResponse.body();
        // The details are reloaded after joining, so drop the tasks of the previous load
        tasks.clear();
        tasks.addAll(mTasks.getTasks());
        // The views are filled here, after both requests have completed.
        showProject();
    }

    @Override
    public void onTaskUpdated(Response<ResponseBody> taskResponseBodyResponse) {
        int code = taskResponseBodyResponse.code();
        // Status 200 shows a success hint; any status above 399 has its error body read.
        if (taskResponseBodyResponse.code() == 200) {
            Hint.show(this, "已成功加入该项目");
        }
        if (taskResponseBodyResponse.code() > 399) {
            try {
                String string = taskResponseBodyResponse.errorBody().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dismissLoading() {
        // The presenter's failure callback shows a short toast.
        Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the same preferences file opened in `onCreate`, and gives an empty string when no
     * token is stored.
     */
    private void loadToken() {
        SharedPreferences preferences = getSharedPreferences("目标", MODE_PRIVATE);
        token = preferences.getString("token", "");
    }

    /**
     * Reached through the injector's debouncing listeners for the three clickable views.
     */
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_all_introducation_tv:
                minText.setVisibility(View.GONE);
                showAllIntroductionText.setVisibility(View.GONE);
                maxText.setVisibility(View.VISIBLE);
                break;
            case R.id.show_all_task_text:
                // Wraps the loaded task list in `Tasks` and passes it as JSON under the "AllTask"
                // extra.
                Tasks mTasks = new Tasks();
                mTasks.setTasks(tasks);
                String tasksJson = JsonUtils.toJson(mTasks);
                Intent intent = new Intent(activityContext, AllTasksActivity.class);
                intent.putExtra("AllTask", tasksJson);
                startActivity(intent);
                break;
            case R.id.join_text:
                // The reload that follows the join request refetches the details and tasks, and
                // `showProject` then repaints. The broadcast at the end also reaches this
                // activity's own receiver, so the screen finishes right after joining.
                presenter.modifyProject(token, projectDetails.getProject().getId(), this);
                joinText.setBackgroundResource(0);
                presenter.loadProjectDetails(token, projectId, this);
                EventBus.getDefault().post(new ChangeProjectEvent());
                joinText.setClickable(false);
                sendFinishBroadcast();
                break;
        }
    }

    public void onEventMainThread(RemindSettingChanageEvent event) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with `registerReceiver` in `registerFinishReceiver`; unregistering a receiver that
        // was never registered throws `IllegalArgumentException`.
        unregisterFinishReceiver();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Finishes on any intent that matches its filter, whatever the intent carries.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(finishAction3);
        registerReceiver(finishReceiver, filter);
    }

    public void unregisterFinishReceiver() {
        unregisterReceiver(finishReceiver);
    }

    private void sendFinishBroadcast() {
        Intent intent = new Intent();
        intent.setAction(finishAction3);
        sendBroadcast(intent);
    }
}

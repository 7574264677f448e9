/*
 * Screen that shows one project's details and lets the user check in or undo today's check-in. The
 * project id and name come from the launching intent, and the token comes from the "目标"
 * preferences file. Loading is a chain: loadProject asks the presenter for details,
 * showProjectDetails stores them and requests the task list, and showTasks reorders and trims
 * today's users and then renders everything through showProject. showProject reads both
 * projectDetails and tasks, so it runs only at the end of that chain. The click handlers and
 * update callbacks go back through the same presenter, and each update restarts the chain so the
 * whole screen is rendered again.
 */
package fm.jihua.kecheng.cbpath.view.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.cbpath.bean2.ProjectDetails;
import fm.jihua.kecheng.cbpath.bean2.Task;
import fm.jihua.kecheng.cbpath.bean2.Tasks;
import fm.jihua.kecheng.cbpath.bean2.User;
import fm.jihua.kecheng.cbpath.presenter.MyProjectDetailPresenter;
import fm.jihua.kecheng.cbpath.utils.JsonUtils;
import fm.jihua.kecheng.cbpath.view.adapter.UserAdapter;
import fm.jihua.kecheng.cbpath.view.ui.cutom.CBPathHorizontalListView;
import fm.jihua.kecheng.cbpath.view.view.MyProjectDetailsView;
import fm.jihua.kecheng.ui.view.KechengActionbar;
import fm.jihua.kecheng.utils.CustomLinkMovementMethod;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Implements the view callbacks that MyProjectDetailPresenter calls with Retrofit responses, and
 * keeps the last loaded project and task list as fields that later clicks read.
 */
public class ProjectDetailsActivity extends BaseActivity implements MyProjectDetailsView {
    @InjectView(R.id.project_photo_checkin)
    ImageView checkinImage;//check图片

    //我的总次数
    @InjectView(R.id.my_all_count_text)
    TextView allCountText;
    //我的连续次数
    @InjectView(R.id.my_continuous_count_text)
    TextView continuousCountText;
    //我的累计时间
    @InjectView(R.id.duration_text)
    TextView durationText;

    @InjectView(R.id.gv_checkin_users)
    CBPathHorizontalListView horizontalListView;//图片列表

    @InjectView(R.id.project_all_checkin_num_text)
    TextView allUserNumText;//今日用户数

    @InjectView(R.id.min_et_project_details)
    TextView minText;//最小化text

    @InjectView(R.id.tv_show_info)
    TextView showText;//展示text控件

    @InjectView(R.id.max_et_project_details)
    TextView maxText;//最大化text

    @InjectView(R.id.today_show_task_Text)
    TextView todayTaskText;//任务text

    @InjectView(R.id.project_details_task_name_Text)
    TextView todayTaskNameText;//任务名字

    @InjectView(R.id.project_details_task_introduction_Text)
    TextView taskIntroductionText;//任务介绍

    @InjectView(R.id.mSV)
    ScrollView scrollView;

    @InjectView(R.id.today_show_task_imageView)
    ImageView showTaskImage;//任务展示的图片控件

    /**
     * Read from the "ProjectId" intent extra and passed to every presenter request and reload.
     */
    private String projectId;
    /**
     * Read from preferences in loadProject. An empty value means no request is made.
     */
    private String token;
    private KechengActionbar actionBar;
    private MyProjectDetailPresenter presenter;
    private String projectName;
    UserAdapter userAdapter;
    private ProjectDetails projectDetails;
    private boolean dataLoaded = false;
    @InjectView(R.id.continue_image)
    ImageView continueImage;
    @InjectView(R.id.duration_image)
    ImageView durationImage;
    /**
     * Last task list received. showProject searches it for the current task, and the task-image
     * click sends it as JSON to AllTasksActivity.
     */
    private Tasks tasks;
    @InjectView(R.id.task_LinearLayotu)
    LinearLayout taskLayout;
    @InjectView(R.id.today_checkin_layout)
    LinearLayout todayCheckinLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_details);
        ButterKnife.inject(this);
        init();
    }


    /**
     * The progress indicator is shown only when a network is available. It is dismissed in
     * showTasks, or right away in loadProject when there is nothing to request.
     */
    private void init() {
        if (isNetworkAvailable()) {
            UIUtil.showProgress(this);
        }
        presenter = new MyProjectDetailPresenter();
         /*加载Project*/
        loadProject();


    }

    /**
     * 展示project
     */
    private void showProject() {
        // Needs projectDetails and tasks to be set already. Only showTasks calls it, after both
        // responses have arrived.
        ProjectDetails.ProjectBean projectBean = projectDetails.getProject();

        //是否设置今日已打卡
        checkinImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                projectBean.isToday_checkin() ? R.drawable.project_details_already_checkin_Image : R.drawable.project_details_no_checkin_Image));
        //连续次数
        continuousCountText.setText(projectBean.getMy_continuous_count() + "天连续");
        //总共次数
        allCountText.setText(projectBean.getMy_count() + "次打卡");
        //总共时间
        durationText.setText(projectBean.getMy_duration() + "小时累计");
        //今日用户数
        allUserNumText.setText("共 " + projectBean.getToday_users_count() + "人");

        //最小化，最大化的文字
        minText.setText(Html.fromHtml(projectBean.getIntroduction()));
        // Both text views get the same HTML introduction. Only their visibility decides whether
        // the short or the expanded form is shown.
        maxText.setText(Html.fromHtml(projectBean.getIntroduction()));

        //任务完成数/总数
        todayTaskText.setText("任务" + "\n" + projectBean.getCurrent_task_progress() + "/" + projectBean.getTasks_count());

        // A new adapter is made on every render. The notifyDataSetChanged call in showTasks then
        // acts on this new instance.
        userAdapter = new UserAdapter(projectBean.getToday_users(), activityContext);
        horizontalListView.setAdapter(userAdapter);
        //如果不是定量的,就不显示时长图片和数字
        if (!projectBean.isIs_accumulative()) {
            durationText.setVisibility(View.GONE);
            durationImage.setVisibility(View.GONE);
        } else {
            durationText.setVisibility(View.VISIBLE);
            durationImage.setVisibility(View.VISIBLE);
        }
        // A streak below 2 is hidden. For example, 1 day hides the streak text and icon, and 2
        // days shows them.
        if (projectBean.getMy_continuous_count() < 2) {
            continuousCountText.setVisibility(View.GONE);
            continueImage.setVisibility(View.GONE);
        } else {
            continuousCountText.setVisibility(View.VISIBLE);
            continueImage.setVisibility(View.VISIBLE);
        }
        if (projectBean.getTasks_count() == 0) {
            taskLayout.setVisibility(View.GONE);
        } else {
            taskLayout.setVisibility(View.VISIBLE);
        }
        // If ids repeat, the last matching task wins. When nothing matches, the name and
        // introduction texts keep whatever a previous render set.
        Task task = null;
        if (projectBean.getCurrent_task_id() != null) {
            for (Task vtask : tasks.getTasks()) {
                if (projectBean.getCurrent_task_id().equals(vtask.getId()))
                    task = vtask;
            }
        }
        if (task != null) {
            todayTaskNameText.setText(task.getName());
            taskIntroductionText.setText(Html.fromHtml(task.getIntroduction()));
        }
        //最大限度文字
        maxText.setVisibility(View.GONE);
        minText.setVisibility(View.VISIBLE);
        showText.setVisibility(View.VISIBLE);
        // The "show more" text stays visible only when maxText reports four or more lines. For
        // example, 3 lines hides it and 4 keeps it.
        if (maxText.getLineCount() < 4) {
            showText.setVisibility(View.GONE);
        }

        //如果今天没有打卡
        if (projectBean.getToday_users().size() == 0) {
            todayCheckinLayout.setVisibility(View.GONE);
        } else {
            todayCheckinLayout.setVisibility(View.VISIBLE);
        }

        // One link-handling instance is shared by all three HTML text views, so their links
        // respond to taps.
        CustomLinkMovementMethod customLinkMovementMethod = new CustomLinkMovementMethod();
        taskIntroductionText.setMovementMethod(customLinkMovementMethod);
        maxText.setMovementMethod(customLinkMovementMethod);
        minText.setMovementMethod(customLinkMovementMethod);
        // A new listener is installed on every render and replaces the previous one. Its stored
        // positions start again at zero.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            // positions are kept from the down event to the up event
            float xDown = 0;
            float yDown = 0;
            float xMove = 0;
            float yMove = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        xDown = event.getX();
                        yDown = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // On ACTION_UP the touch is consumed when horizontal travel exceeds 25 px
                        // in either direction, or when vertical travel is under 25 px. For
                        // example, down at (100,100) with a last move at (140,110) gives dx 40 and
                        // is consumed. Down at (100,100) with a last move at (105,200) gives dx 5
                        // and dy 100, so false is returned and the ScrollView handles the gesture.
                        if ((int) (xMove - xDown) > 0 && Math.abs(xDown - xMove) > 25) {
                            return true;

                        } else if ((xMove - xDown) < 0 && Math.abs(xDown - xMove) > 25) {
                            return true;

                        }
                        if (Math.abs(xMove - xDown) > 25) {
                            return true;

                        }
                        if (Math.abs(yDown - yMove) < 25) {
                            return true;

                        }
                        break;
                    case MotionEvent.ACTION_MOVE:

                        xMove = event.getX();
                        yMove = event.getY();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 加载project
     */
    private void loadProject() {
        // The name is kept for the action bar title. The id is required by the check that follows.
        if (getIntent() != null) {
            projectId = getIntent().getStringExtra("ProjectId");
            projectName = getIntent().getStringExtra("ProjectName");
        }
        SharedPreferences sharedPreferences = getSharedPreferences("目标", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        // A request is made only when both token and project id are non-empty. Otherwise the
        // progress indicator is dismissed and the screen stays unfilled.
        if (!token.equals("") & !projectId.equals("")) {
            presenter.loadProjectDetails(token, projectId, ProjectDetailsActivity.this);
        } else {
            UIUtil.dismissProgress(ProjectDetailsActivity.this);
        }
    }

    /**
     * The custom action bar is built once, with the title taken from projectName, and is
     * re-attached on each onResume.
     */
    void setupActionBar() {
        if (actionBar == null) {
            actionBar = new KechengActionbar(this);
            actionBar.setLeftImage(R.drawable.resource_gohome);
            actionBar.setTitle(projectName);
            actionBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }


        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(actionBar);

    }

    @Override
    protected void onResume() {
        super.onResume();
        setupActionBar();
    }


    @Override
    public void showProjectDetails(Response<ProjectDetails> projectDetailsResponse) {
        // The body is stored, then tasks are requested using the id from the response. Nothing is
        // drawn until showTasks runs.
        projectDetails = projectDetailsResponse.body();
        presenter.loadTasks(token, projectDetails.getProject().getId(), ProjectDetailsActivity.this);

    }

    @Override
    public void showTasks(Response<Tasks> tasksResponse) {
        // From this point clicks on the check-in image are accepted, because dataLoaded stays true
        // for the rest of the activity's life.
        tasks = tasksResponse.body();
        UIUtil.dismissProgress(ProjectDetailsActivity.this);
        dataLoaded = true;
        // If the user checked in today and a saved avatar URL exists, the first today-user with
        // that URL is removed. A new User holding only that avatar is then inserted at index 0, so
        // the current user always shows first. An empty saved avatar leaves the list unchanged.
        if (projectDetails.getProject().isToday_checkin()) {
            User user = new User();
            SharedPreferences sharedPreferences = getSharedPreferences("目标", Context.MODE_PRIVATE);
            String avatar_url = sharedPreferences.getString("user_avatar", "");
            user.setAvatar_url(avatar_url);
            if (!avatar_url.equals("")) {
                List<User> tempUserList = projectDetails.getProject().getToday_users();
                for (int i = 0; i < tempUserList.size(); i++) {
                    if (avatar_url.equals(tempUserList.get(i).getAvatar_url())) {
                        tempUserList.remove(i);
                        break;
                    }
                }
                projectDetails.getProject().getToday_users().add(0, user);
            }
        }
        List<User> tempUserList = new ArrayList<>();
        // Only the first six users are kept. For example, 9 users become indices 0 to 5. A list of
        // exactly 6 or fewer is left as is.
        if (projectDetails.getProject().getToday_users().size() > 6) {
            for (int i = 0; i < 6; i++) {
                tempUserList.add(projectDetails.getProject().getToday_users().get(i));
            }
            projectDetails.getProject().setToday_users(tempUserList);
        }
        showProject();
        userAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTaskUpdated(Response<ResponseBody> responseBodyResponse) {
        int statusCode = responseBodyResponse.code();

        // A task update reloads the project details, which again requests tasks and re-renders the
        // whole screen.
        presenter.loadProjectDetails(token, projectId, ProjectDetailsActivity.this);

    }

    @Override
    public void onProjectUpdated(Response<ResponseBody> response) {
        int statusCode = response.code();
        // A project update, such as a check-in or its removal, goes through the same full reload
        // chain.
        presenter.loadProjectDetails(token, projectId, ProjectDetailsActivity.this);
    }

    @Override
    public void dismissLoading() {

    }

    /**
     * 点击事件
     *
     * @param view
     */
    @OnClick({R.id.project_photo_checkin, R.id.tv_show_info, R.id.today_show_task_imageView})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.project_photo_checkin://打卡
                // Before the first full load the click only shows a "please wait" toast, so
                // projectDetails is never read while it is null.
                if (dataLoaded) {
                    if (isNetworkAvailable()) {
                        // An existing check-in for today is undone with deleteProject. Otherwise
                        // accumulative projects call checkinWithDuration with a fixed 20, and all
                        // others call plain checkin.
                        if (projectDetails.getProject().isToday_checkin()) {
                            presenter.deleteProject(token, projectId, ProjectDetailsActivity.this);
                        } else {
                            if (projectDetails.getProject().isIs_accumulative()) {
                                presenter.checkinWithDuration(token, projectId, 20, ProjectDetailsActivity.this);
                            } else {
                                presenter.checkin(token, projectId, ProjectDetailsActivity.this);
                            }
                        }
                    } else {
                        Toast.makeText(activityContext, "请检查网络", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activityContext, "正在请求数据\n请稍等。。。", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tv_show_info://info展示
                // Swaps the short introduction for the full one. The short form comes back only on
                // the next showProject render.
                minText.setVisibility(View.GONE);
                showText.setVisibility(View.GONE);
                maxText.setVisibility(View.VISIBLE);
                break;
            case R.id.today_show_task_imageView://跳转到 allTask页面
                // The task list is passed to AllTasksActivity as a JSON string under the "AllTask"
                // extra.
                String str = JsonUtils.toJson(tasks);
                Intent intent = new Intent(activityContext, AllTasksActivity.class);
                intent.putExtra("AllTask", str);
                startActivity(intent);
                break;

        }
    }

    @Override
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only when there is an active network and it reports itself available.
        // Either no active network or an unavailable one gives false.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            String name = activeNetInfo.getTypeName();
            return true;

        } else {
            return false;
        }
    }
}

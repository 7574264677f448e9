/*
 * Lists reward tasks in two sections inside one pull-to-load RecyclerView: a header holding a
 * preview of the user's own tasks, and the paged list of all tasks below it. loadTasks fetches one
 * page and fills three lists: tasks for the main adapter, selfTasks with every own task received,
 * and previewTasks, which holds at most the first three own tasks until the show-all row is
 * tapped. onLoadMore advances the page counter, and loadTasks moves it back if the request fails.
 * Tapping a task in either list opens its detail screen; the toolbar right text opens the user's
 * own tasks.
 */
package fm.jihua.kecheng.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.TrackEvent;
import fm.jihua.kecheng.entities.wallet.Task;
import fm.jihua.kecheng.entities.wallet.TasksDataResult;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.adapter.HeaderAndFooterWrapper;
import fm.jihua.kecheng.ui.adapter.OnItemClickListener;
import fm.jihua.kecheng.ui.adapter.TaskAdapter;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.MonitorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务领赏页面
 */
public class TasksListActivity extends BaseActivity implements OnLoadMoreListener {
    private TaskAdapter taskAdapter;
    private TaskAdapter previewAdapter;
    private HeaderAndFooterWrapper headerWrapper;

    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;
    @BindView(R.id.swipe_target)
    RecyclerView mTasksList;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;

    private RecyclerView previewList;
    private TextView previewTitle;
    private TextView allTasksTitle;
    private LinearLayout showAllLayout;

    private List<Task> tasks = new ArrayList<>();
    private List<Task> previewTasks = new ArrayList<>();
    /**
     * Holds every own task received; previewTasks is filled from it when show-all is tapped.
     */
    private List<Task> selfTasks = new ArrayList<>();

    /**
     * Once true, later pages append own tasks straight to the preview, and the show-all row stays
     * hidden.
     */
    private boolean showAllExpanded = false;
    /**
     * The last page requested. It starts at 1, and loadTasks moves it back when a later page
     * fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasks_list);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        setToolBarDefaultBack(mToolbar);
        mToolbar.setTitleText("赚钱小任务");
        taskAdapter = new TaskAdapter(this, R.layout.item_task, tasks);
        // The main adapter is wrapped so that the inflated header, with the preview list and the
        // section titles, scrolls as the first row of mTasksList.
        headerWrapper = new HeaderAndFooterWrapper(taskAdapter);
        mToolbar.setRightText("我的任务");
        mToolbar.getRightTextView().setTextColor(getResources().getColor(R.color.textcolor_4c));
        View header = LayoutInflater.from(this).inflate(R.layout.header_task_list, null);
        previewList = (RecyclerView) header.findViewById(R.id.task_list_gezi);
        previewTitle = (TextView) header.findViewById(R.id.title_gezi);
        allTasksTitle = (TextView) header.findViewById(R.id.title_task);
        showAllLayout = (LinearLayout) header.findViewById(R.id.show_all);
        previewList.setLayoutManager(new LinearLayoutManager(this));
        previewAdapter = new TaskAdapter(this, R.layout.item_task, previewTasks);
        previewList.setAdapter(previewAdapter);
        headerWrapper.addHeaderView(header);
        mTasksList.setLayoutManager(new LinearLayoutManager(this));
        mTasksList.setAdapter(headerWrapper);
        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_tasks, mSwipeToLoadLayout, false);

        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        mSwipeToLoadLayout.setLoadMoreFooterView(footerView);

        taskAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Task task = tasks.get(position);
                Intent intent = new Intent(currentActivity, TaskDetailActivity.class);
                intent.putExtra("task_id", task.task_id);
                intent.putExtra("task_vendor", task.vendor);
                startActivity(intent);
            }
        });
        previewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Task task = previewTasks.get(position);
                Intent intent = new Intent(currentActivity, TaskDetailActivity.class);
                intent.putExtra("task_id", task.task_id);
                intent.putExtra("task_vendor", task.vendor);
                startActivity(intent);
                MonitorUtils.getInstance().logEvent(new TrackEvent("taskClick", "" + task.task_id));
            }
        });

        mToolbar.getRightParentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(currentActivity, MyTaskActivity.class);
                startActivity(intent);
            }
        });
        page = 1;
        loadTasks(page);

        // Expands the preview to every own task received so far and hides the row; showAllExpanded
        // keeps it hidden on later pages.
        showAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllLayout.setVisibility(View.GONE);
                previewTasks.clear();
                previewTasks.addAll(selfTasks);
                previewAdapter.notifyDataSetChanged();
                showAllExpanded = true;
            }
        });
    }

    /**
     * The page parameter shadows the field. The parameter is the page this request was made for,
     * while the field is the value onLoadMore will increment next.
     */
    public void loadTasks(final int page) {
        DataManager.getInstance().getTasks(new SimpleCallback<TasksDataResult>() {
            @Override
            public void onCallback(SimpleResponse<TasksDataResult> response) {
                mSwipeToLoadLayout.setLoadingMore(false);
                // On failure or missing data, the field is moved back one page so the next load
                // retries it. For example, a failed page 3 leaves the field at 2, and the next
                // onLoadMore asks for 3 again; a failed page 1 leaves it at 1.
                if (!response.hasData() || !response.getData().success) {
                    if (page > 1) {
                        TasksListActivity.this.page = page - 1;
                    }
                }
                if (response.hasData()) {
                    TasksDataResult taskDataResult = response.getData();
                    if (!taskDataResult.success) {
                        return;
                    }
                    // A first page replaces all three lists, so a reload from page 1 does not
                    // duplicate entries.
                    if (page == 1) {
                        tasks.clear();
                        previewTasks.clear();
                        selfTasks.clear();
                    }
                    mSwipeToLoadLayout.setLoadingMore(false);
                    tasks.addAll(taskDataResult.tasks);
                    if (!showAllExpanded) {
                        if (page == 1) {
                            // Only the first page decides the preview. With 5 own tasks, selfTasks
                            // gets all 5, the preview gets the first 3, and the show-all row
                            // appears. With 3 or fewer, all of them go to the preview and the row
                            // is hidden. Own tasks from later pages go only to selfTasks until
                            // show-all is tapped.
                            if (taskDataResult.self_tasks.size() <= 3) {
                                previewTasks.addAll(taskDataResult.self_tasks);
                                selfTasks.addAll(taskDataResult.self_tasks);
                                showAllLayout.setVisibility(View.GONE);
                            } else {
                                selfTasks.addAll(taskDataResult.self_tasks);
                                for (int i = 0; i < 3; ++i) {
                                    previewTasks.add(taskDataResult.self_tasks.get(i));
                                }
                                showAllLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            selfTasks.addAll(taskDataResult.self_tasks);
                        }
                    } else {
                        previewTasks.addAll(taskDataResult.self_tasks);
                        selfTasks.addAll(taskDataResult.self_tasks);
                        showAllLayout.setVisibility(View.GONE);
                    }

                    // Each section title is hidden while its list is empty.
                    if (tasks.size() == 0) {
                        allTasksTitle.setVisibility(View.GONE);
                    } else {
                        allTasksTitle.setVisibility(View.VISIBLE);
                    }
                    if (previewTasks.size() == 0) {
                        previewTitle.setVisibility(View.GONE);
                    } else {
                        previewTitle.setVisibility(View.VISIBLE);
                    }
                    taskAdapter.notifyDataSetChanged();
                    previewAdapter.notifyDataSetChanged();
                    // A page with neither tasks nor own tasks swaps in a new footer carrying the
                    // end-of-list text. The page counter is not moved back in that case.
                    if (taskDataResult.tasks.size() == 0 && taskDataResult.self_tasks.size() == 0) {
                        View footerView1 = LayoutInflater.from(currentActivity).inflate(R.layout.footer_tasks, mSwipeToLoadLayout, false);
                        TextView tvFooter = (TextView) footerView1.findViewById(R.id.text);
                        tvFooter.setText("哎呀，没有更多啦");
                        mSwipeToLoadLayout.setLoadMoreFooterView(footerView1);
                    }
                }
            }
        }, page);
    }

    @Override
    public void onLoadMore() {
        // The counter is advanced before the request, and loadTasks undoes the step if the request
        // fails.
        mSwipeToLoadLayout.setLoadingMore(true);
        page++;
        loadTasks(page);
    }

    @Override
    protected void onResume() {
        super.onResume();
//monitor event
        MonitorUtils.getInstance().logEvent(new TrackEvent("makeMoneyPagePv", ""));
    }

    @Override
    protected void onDestroy() {
        // The timers held by both adapters are cancelled before the activity is torn down.
        taskAdapter.cancelTimers();
        previewAdapter.cancelTimers();
        super.onDestroy();
    }
}

package fm.jihua.kecheng.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.wallet.MyTaskResult;
import fm.jihua.kecheng.entities.wallet.Task;
import fm.jihua.kecheng.eventbus.UpdateWaitSettlementEvent;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.adapter.OnItemClickListener;
import fm.jihua.kecheng.ui.adapter.TaskAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One tab of MyTaskActivity: the tasks the user applied for, in the state the tab's position
 * stands for (passed to the server as the status). Pages load as the list nears its end; each
 * reply's wait_settlement goes to the activity's header through UpdateWaitSettlementEvent.
 */
public class MyTaskFragment extends Fragment {
    private static final String STATUS_KEY = "status";

    @BindView(R.id.task_list)
    RecyclerView mTaskList;
    @BindView(R.id.empty_tx)
    TextView mEmptyTx;

    private List<Task> tasks = new ArrayList<>();
    private TaskAdapter taskAdapter;
    private int status;
    private int page = 1;
    private boolean loading;
    private boolean hasMore = true;

    public static MyTaskFragment newInstance(int status) {
        MyTaskFragment fragment = new MyTaskFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(STATUS_KEY, status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_task, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        status = getArguments() == null ? 0 : getArguments().getInt(STATUS_KEY);
        taskAdapter = new TaskAdapter(getActivity(), R.layout.item_task, tasks);
        taskAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Task task = tasks.get(position);
                Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                intent.putExtra("task_id", task.task_id);
                intent.putExtra("task_vendor", task.vendor);
                startActivity(intent);
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mTaskList.setLayoutManager(layoutManager);
        mTaskList.setAdapter(taskAdapter);
        mTaskList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && hasMore && !loading
                        && layoutManager.findLastVisibleItemPosition() >= tasks.size() - 2) {
                    loadTasks(page + 1);
                }
            }
        });
        loadTasks(1);
    }

    private void loadTasks(final int pageToLoad) {
        loading = true;
        DataManager.getInstance().getMyTasks(new SimpleCallback<MyTaskResult>() {
            @Override
            public void onCallback(SimpleResponse<MyTaskResult> response) {
                loading = false;
                if (!isAdded() || mTaskList == null) {
                    return;
                }
                if (response.hasData() && response.getData().success) {
                    MyTaskResult result = response.getData();
                    page = pageToLoad;
                    if (pageToLoad == 1) {
                        tasks.clear();
                        hasMore = true;
                    }
                    if (result.tasks == null || result.tasks.isEmpty()) {
                        hasMore = false;
                    } else {
                        tasks.addAll(result.tasks);
                    }
                    taskAdapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new UpdateWaitSettlementEvent(result.wait_settlement));
                }
                mEmptyTx.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, status, pageToLoad);
    }

    @Override
    public void onDestroyView() {
        taskAdapter.cancelTimers();
        super.onDestroyView();
    }
}

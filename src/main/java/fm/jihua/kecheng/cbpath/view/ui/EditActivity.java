/*
 * Lets the user reorder and delete their own projects. The projects arrive as JSON in the
 * "MyProjects" intent extra. They fill a list shared with EditAdapter, and the DragSortListView
 * drop and remove listeners edit that same list. The delete button in a row removes the project
 * locally and calls presenter.updateProject. The done button sends the current order as an id
 * array through reorderProjects and then closes the screen. Save and delete responses with code
 * 200 post a ChangeProjectEvent on the EventBus.
 */
package fm.jihua.kecheng.cbpath.view.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.mobeta.android.dslv.DragSortListView;

import de.greenrobot.event.EventBus;

import fm.jihua.kecheng.cbpath.bean2.MyProject;
import fm.jihua.kecheng.cbpath.bean2.MyProjects;
import fm.jihua.kecheng.cbpath.bean2.body.ProjectIdOrderBody;
import fm.jihua.kecheng.cbpath.eventbus.ChangeProjectEvent;
import fm.jihua.kecheng.cbpath.presenter.EditPresenter;
import fm.jihua.kecheng.cbpath.utils.JsonUtils;
import fm.jihua.kecheng.cbpath.view.adapter.EditAdapter;

import fm.jihua.kecheng.cbpath.view.view.EditView;
import fm.jihua.kecheng.ui.view.KechengActionbar;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class EditActivity extends BaseActivity implements EditAdapter.OnDeleteClickListener, EditView {

    DragSortListView listView;
    LinearLayout errorLayout;

    private KechengActionbar actionBar;

    EditAdapter adapter;
    ArrayList<MyProject> projects;
    EditPresenter presenter;
    String token;
    EditView editView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903146);

        setupActionBar();

        ButterKnife.inject(this);

        // Read once; while it is empty, onDeleteClick ignores taps.
        token = getToken();

        // When offline, initialize is skipped, so the adapter, presenter and project list are
        // never created.
        if (isNetworkAvailable()) {
            listView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            initialize();
        } else {
            listView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initialize() {

        // Passed to the presenter calls so their results come back to onSaveResult, onDeleteResult
        // and onRequestFailed.
        editView = this;

        presenter = new EditPresenter();

        loadProjectsFromIntent();
        setupListView();
    }

    private void setupListView() {
        // The adapter gets the same list object, so removals here and its own moveItem change the
        // data both sides read.
        adapter = new EditAdapter(projects, activityContext);
        listView.setAdapter(adapter);
        listView.setDropListener(dropListener);
        listView.setRemoveListener(removeListener);
        listView.setDragEnabled(true);
        adapter.setDeleteListener(this);
    }

    private void loadProjectsFromIntent() {
        // A fresh list is built, then filled with the parsed projects, so later edits change this
        // list and not the parsed MyProjects.
        projects = new ArrayList<>();
        if (getIntent() != null) {
            String projectsString = getIntent().getStringExtra("MyProjects");
            MyProjects availableProjects = JsonUtils.fromJson(projectsString, MyProjects.class);
            projects.addAll(availableProjects.getProjects());
        }
    }

    void setupActionBar() {
        if (actionBar == null) {
            actionBar = new KechengActionbar(this);
            actionBar.setLeftText("完成");
            actionBar.setTitle("CBPath");
            // The left text button ("完成") is the one that saves the order.
            actionBar.getLeftTextButton().setOnClickListener(new DoneClickListener(this));
        }
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(actionBar);
    }

    public String getToken() {
        SharedPreferences preferences = getSharedPreferences("目标", Context.MODE_PRIVATE);
        String token = preferences.getString("token", "");
        return token;
    }

    @Override
    public void onSaveResult(Response<ResponseBody> response) {
        try {
            // error responses carry no body
            if (response.body() != null) {
                // The body is read in full and its text discarded; an IOException from that read
                // is only logged.
                response.body().string();
            }
            int code = response.code();
            // Only a 200 response notifies listeners; any other code is dropped silently.
            if (code == 200) {
                EventBus.getDefault().post(new ChangeProjectEvent());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleteResult(Response<ResponseBody> response) {
        // Unlike onSaveResult, the body is not read here; only the status code matters.
        int code = response.code();
        if (code == 200) {
            EventBus.getDefault().post(new ChangeProjectEvent());
        }
    }

    @Override
    public void onRequestFailed() {
        // the application context: the order is sent as the screen finishes
        Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
    }


    DragSortListView.DropListener dropListener = new ProjectDropListener(this);

    DragSortListView.RemoveListener removeListener = new ProjectRemoveListener(this);

    @Override
    public void onDeleteClick(MyProject project) {
        // The row disappears from the list before the server answers, and it is not restored if
        // the request fails.
        if (!token.equals("")) {
            projects.remove(project);
            adapter.notifyDataSetChanged();
            presenter.updateProject(token, project.getId(), editView);
        }
    }

    @Override
    public boolean isNetworkAvailable() {
        // Same check as BaseActivity.isNetworkAvailable.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            String name = activeNetworkInfo.getTypeName();
            return true;
        }
        return false;
    }

    static class DoneClickListener implements View.OnClickListener {
        final EditActivity activity;

        DoneClickListener(EditActivity editActivity) {
            activity = editActivity;
        }

        @Override
        public void onClick(View view) {
            if (activity.isNetworkAvailable()) {
                // The ids follow the current list order: if A, B, C become C, A, B after a drag,
                // the body carries C, A, B.
                String[] ids = new String[activity.projects.size()];
                for (int i = 0; i < activity.projects.size(); i++) {
                    ids[i] = activity.projects.get(i).getId();
                }
                activity.presenter.reorderProjects(activity.token, new ProjectIdOrderBody(ids), activity.editView);
            }
            // The screen closes whether or not the order was sent; offline, the reorder is simply
            // lost.
            activity.finish();
        }
    }

    static class ProjectDropListener implements DragSortListView.DropListener {
        final EditActivity activity;

        ProjectDropListener(EditActivity editActivity) {
            activity = editActivity;
        }

        @Override
        public void drop(int from, int to) {
            // A drop onto the same slot changes nothing. Otherwise the adapter data is moved and
            // the list's check states are moved to match.
            if (from != to) {
                DragSortListView list = activity.listView;
                activity.adapter.moveItem(from, to);
                list.moveCheckState(from, to);
            }
        }
    }

    static class ProjectRemoveListener implements DragSortListView.RemoveListener {
        final EditActivity activity;

        ProjectRemoveListener(EditActivity editActivity) {
            activity = editActivity;
        }

        @Override
        public void remove(int which) {
            // A remove by gesture changes only the local list; unlike onDeleteClick, it sends
            // nothing to the server.
            activity.projects.remove(which);
            activity.adapter.notifyDataSetChanged();
        }
    }
}

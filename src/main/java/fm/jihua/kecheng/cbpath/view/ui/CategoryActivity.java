/*
 * Lists project categories, each with its projects, so the user can open one. onCreate shows
 * either the list with a progress indicator or an error layout, depending on connectivity. It then
 * registers a receiver that finishes the screen on a "finish_action" broadcast and builds the
 * list. Data comes from CategoryPresenter.loadCategory, which calls back showProjects; there the
 * adapter is refilled and every group expanded. Tapping a project opens NewProjectDetailsActivity.
 * Group clicks are consumed, so groups stay expanded. The reload button retries the request once
 * the network is back.
 */
package fm.jihua.kecheng.cbpath.view.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.cbpath.bean2.Project;
import fm.jihua.kecheng.cbpath.bean2.Projects;
import fm.jihua.kecheng.cbpath.presenter.CategoryPresenter;
import fm.jihua.kecheng.cbpath.view.adapter.ProjectTypeAdapter;
import fm.jihua.kecheng.cbpath.view.view.CategoryView;
import fm.jihua.kecheng.ui.view.KechengActionbar;

import retrofit2.Response;

public class CategoryActivity extends BaseActivity implements
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener,
        CategoryView {

    private ProjectTypeAdapter adapter;
    private Projects projects;
    private Context context;
    private CategoryPresenter presenter;

    private final String finishAction = "finish_action";

    ExpandableListView expandableListView;
    LinearLayout errorLayout;
    Button reloadButton;

    KechengActionbar actionBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903145);
        ButterKnife.inject(this);
        presenter = new CategoryPresenter();
        // When offline, no progress is shown and no request is made; the error layout with its
        // reload button is shown instead.
        if (isNetworkAvailable()) {
            UIUtil.showProgress(this);
            errorLayout.setVisibility(View.GONE);
            expandableListView.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.GONE);
        }

        registerFinishReceiver();
        context = this;
        // The projects field is assigned only in showProjects, so the adapter starts with null,
        // which ProjectTypeAdapter treats as empty.
        setupList();
    }

    public void setupList() {
        loadProjects();
        adapter = new ProjectTypeAdapter(this, projects);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnChildClickListener(this);
        expandableListView.setOnGroupClickListener(this);
        // Does nothing on the empty first pass; showProjects calls it again once data has arrived.
        expandAllGroups();
    }

    public void expandAllGroups() {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    public void loadProjects() {
        if (isNetworkAvailable()) {
            requestProjects();
        }
    }

    private void requestProjects() {
        // The token comes from the "目标" preferences file, the same one EditActivity reads. A
        // missing token gives an empty string, so no request is sent.
        SharedPreferences preferences = getSharedPreferences("目标", Context.MODE_PRIVATE);
        String token = preferences.getString("token", "");
        if (!token.equals("")) {

            presenter.loadCategory(token, this);
        } else {
            // The progress is dismissed here because without a request no showProjects callback
            // would do it.
            UIUtil.dismissProgress(this);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view,
                                int group, int child, long l) {
        // Passes the chosen project's id and name to the details screen as the "projectId" and
        // "projectName" extras.
        Project project = (Project) adapter.getChild(group, child);
        Intent intent = new Intent(this, NewProjectDetailsActivity.class);
        intent.putExtra("projectId", project.getId());
        intent.putExtra("projectName", project.getName());
        startActivity(intent);
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        // Returning true consumes the click, so groups expanded by expandAllGroups cannot be
        // collapsed.
        return true;
    }

    void setupActionBar() {
        if (actionBar == null) {
            actionBar = new KechengActionbar(this);
            actionBar.setLeftImage(2130838181);
            actionBar.setTitle("添加项目");
            actionBar.getLeftButton().setOnClickListener(new BackClickListener(this));
        }
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(actionBar);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume; setupActionBar creates the bar only once and afterwards just
        // attaches it again.
        setupActionBar();
    }

    @Override
    public void showProjects(Response<Projects> response) {
        UIUtil.dismissProgress(this);
        // A null body leaves the current list unchanged, but the progress is dismissed in either
        // case.
        if (response.body() != null) {
            projects = response.body();
            adapter.updateProjects(projects);
            expandAllGroups();
        }
    }

    public void click(View view) {

        // Only the reload button is handled. A retry while offline only shows a network toast.
        switch (view.getId()) {
            case R.id.reload_btn:
                if (isNetworkAvailable()) {
                    expandableListView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    requestProjects();
                } else {
                    Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerFinishReceiver in onCreate, so the receiver is released together with
        // the screen.
        unregisterFinishReceiver();
    }

    public void registerFinishReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(finishAction);
        registerReceiver(finishReceiver, intentFilter);
    }

    public void unregisterFinishReceiver() {
        unregisterReceiver(finishReceiver);
    }

    /**
     * The field initializer runs before onCreate, so the receiver already exists when
     * registerFinishReceiver is called.
     */
    private BroadcastReceiver finishReceiver = new FinishReceiver(this);


    static class BackClickListener implements View.OnClickListener {
        final CategoryActivity activity;

        BackClickListener(CategoryActivity categoryActivity) {
            activity = categoryActivity;
        }

        @Override
        public void onClick(View view) {
            activity.finish();
        }
    }

    /**
     * Any broadcast carrying finish_action closes this screen, whatever its extras.
     */
    static class FinishReceiver extends BroadcastReceiver {
        final CategoryActivity activity;

        FinishReceiver(CategoryActivity categoryActivity) {
            activity = categoryActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.finish();
        }
    }
}

/*
 * Shows every task in an expandable list where at most one group is open at a time. onCreate sets
 * the layout, injects the views, sets up the action bar, then parses the Tasks JSON from the
 * "AllTask" intent extra and builds an AllTaskAdapter from it. onGroupClick takes over expansion
 * from the list's default toggling.
 */
package fm.jihua.kecheng.cbpath.view.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.cbpath.bean2.Tasks;
import fm.jihua.kecheng.cbpath.utils.JsonUtils;
import fm.jihua.kecheng.cbpath.view.adapter.AllTaskAdapter;
import fm.jihua.kecheng.ui.view.KechengActionbar;

public class AllTasksActivity extends BaseActivity implements ExpandableListView.OnGroupClickListener {

    private Tasks tasks;
    private AllTaskAdapter adapter;
    private KechengActionbar actionBar;

    ExpandableListView expandableListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903143);
        // Must run before init, because setupList uses expandableListView, which is only assigned
        // by the injection.
        ButterKnife.inject(this);
        setupActionBar();
        init();
    }

    private void init() {
        loadTasksFromIntent();
        setupList();
    }

    private void setupList() {
        // Relies on loadTasksFromIntent having already set tasks.
        adapter = new AllTaskAdapter(tasks.getTasks(), this);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnGroupClickListener(this);
    }

    private void loadTasksFromIntent() {
        if (getIntent() != null) {
            String tasksString = getIntent().getStringExtra("AllTask");
            tasks = JsonUtils.fromJson(tasksString, Tasks.class);
        }
    }

    void setupActionBar() {
        // The custom bar is built once; later calls only attach it again.
        if (actionBar == null) {
            actionBar = new KechengActionbar(this);
            actionBar.setLeftImage(2130838181);
            actionBar.setTitle("任务列表");
            actionBar.getLeftButton().setOnClickListener(new BackClickListener(this));
        }
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(actionBar);
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        // Accordion behaviour: with 3 groups and group 1 clicked, groups 0 and 2 are collapsed and
        // group 1 toggles open or closed.
        int groupCount = this.expandableListView.getExpandableListAdapter().getGroupCount();
        for (int j = 0; j < groupCount; j++) {
            if (j == i) {
                if (this.expandableListView.isGroupExpanded(j)) {
                    this.expandableListView.collapseGroup(j);
                } else {
                    this.expandableListView.expandGroup(j);
                }
            } else {
                this.expandableListView.collapseGroup(j);
            }
        }
        return true; // indicate that we have consumed the click
    }

    static class BackClickListener implements View.OnClickListener {
        final AllTasksActivity activity;

        BackClickListener(AllTasksActivity allTasksActivity) {
            this.activity = allTasksActivity;
        }

        @Override
        public void onClick(View view) {
            this.activity.finish();
        }
    }
}

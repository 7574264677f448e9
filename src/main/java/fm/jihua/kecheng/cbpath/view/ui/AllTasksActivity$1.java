package fm.jihua.kecheng.cbpath.view.ui;

import android.view.View;

/**
 * The action bar's left button just closes the task list.
 */
class AllTasksActivity$1 implements View.OnClickListener {
    final AllTasksActivity activity;

    AllTasksActivity$1(AllTasksActivity allTasksActivity) {
        this.activity = allTasksActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}

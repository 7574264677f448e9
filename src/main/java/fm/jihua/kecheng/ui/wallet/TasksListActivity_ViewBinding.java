/*
 * Binds the toolbar, the task RecyclerView and the SwipeToLoadLayout that TasksListActivity marks
 * with @BindView. The constructor that takes only the activity searches from its window's decor
 * view. Each view must exist with the expected type, or the lookup fails and names the field.
 */
package fm.jihua.kecheng.ui.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class TasksListActivity_ViewBinding implements Unbinder {
    private TasksListActivity target;

    @UiThread
    public TasksListActivity_ViewBinding(TasksListActivity target) {
        // Uses the whole window as the search root for the ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TasksListActivity_ViewBinding(TasksListActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
        target.mTasksList = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'mTasksList'", RecyclerView.class);
        target.mSwipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'mSwipeToLoadLayout'", SwipeToLoadLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TasksListActivity target = this.target;
        // A second unbind throws, because the target reference has already been cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is dropped before the fields are nulled, so this binding no longer holds
        // the activity.
        this.target = null;

        target.mToolbar = null;
        target.mTasksList = null;
        target.mSwipeToLoadLayout = null;
    }
}

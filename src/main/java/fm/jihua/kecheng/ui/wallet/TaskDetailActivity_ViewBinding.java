/*
 * Connects TaskDetailActivity's view fields to the views in its layout and later clears them. The
 * constructor looks up each view by id in a source view and assigns it to the matching activity
 * field. unbind nulls them all, and it can run only once.
 */
package fm.jihua.kecheng.ui.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class TaskDetailActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets it to null, which is how a second unbind is detected.
     */
    private TaskDetailActivity target;

    @UiThread
    public TaskDetailActivity_ViewBinding(TaskDetailActivity target) {
        // With no source view given, the window's decor view is searched, so the layout must
        // already be set, as onCreate does before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TaskDetailActivity_ViewBinding(TaskDetailActivity target, View source) {
        this.target = target;

        // Each lookup needs the view to exist with the given type; the quoted field name goes into
        // the error raised when it does not.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
        target.mPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", TextView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mSurplus = Utils.findRequiredViewAsType(source, R.id.surplus, "field 'mSurplus'", TextView.class);
        target.mPublishTime = Utils.findRequiredViewAsType(source, R.id.publish_time, "field 'mPublishTime'", TextView.class);
        target.mRepeatNum = Utils.findRequiredViewAsType(source, R.id.repeat_num, "field 'mRepeatNum'", TextView.class);
        target.mEndTimeTx = Utils.findRequiredViewAsType(source, R.id.end_time_tx, "field 'mEndTimeTx'", TextView.class);
        target.mTaskDesTx = Utils.findRequiredViewAsType(source, R.id.task_des_tx, "field 'mTaskDesTx'", TextView.class);
        target.mTaskCheckDes = Utils.findRequiredViewAsType(source, R.id.task_check_des, "field 'mTaskCheckDes'", TextView.class);
        target.mTaskOverDes = Utils.findRequiredViewAsType(source, R.id.task_over_des, "field 'mTaskOverDes'", TextView.class);
        target.mStepList = Utils.findRequiredViewAsType(source, R.id.step_list, "field 'mStepList'", RecyclerView.class);
        target.mApplyTx = Utils.findRequiredViewAsType(source, R.id.apply_tx, "field 'mApplyTx'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TaskDetailActivity target = this.target;
        // A second call fails with an exception instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's references to its views.
        target.mToolbar = null;
        target.mIcon = null;
        target.mPrice = null;
        target.mTitle = null;
        target.mSurplus = null;
        target.mPublishTime = null;
        target.mRepeatNum = null;
        target.mEndTimeTx = null;
        target.mTaskDesTx = null;
        target.mTaskCheckDes = null;
        target.mTaskOverDes = null;
        target.mStepList = null;
        target.mApplyTx = null;
    }
}

/*
 * Binds the three views that TaskStepActivity marks with @BindView. The constructor that takes
 * only the activity looks them up under its window's decor view. Each view must exist with the
 * expected type, or the lookup fails with the quoted field name.
 */
package fm.jihua.kecheng.ui.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class TaskStepActivity_ViewBinding implements Unbinder {
    private TaskStepActivity target;

    @UiThread
    public TaskStepActivity_ViewBinding(TaskStepActivity target) {
        // Uses the whole window as the search root for the ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TaskStepActivity_ViewBinding(TaskStepActivity target, View source) {
        this.target = target;

        target.mItemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'mItemLayout'", LinearLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
        target.mStepViewpage = Utils.findRequiredViewAsType(source, R.id.step_viewpage, "field 'mStepViewpage'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TaskStepActivity target = this.target;
        // Bindings can be cleared only once; a second unbind throws instead of silently doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mItemLayout = null;
        target.mToolbar = null;
        target.mStepViewpage = null;
    }
}

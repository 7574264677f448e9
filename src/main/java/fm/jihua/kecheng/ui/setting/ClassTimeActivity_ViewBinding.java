/*
 * Fills ClassTimeActivity's toolbar and times RecyclerView fields from the layout by id. A single
 * allowed unbind sets both back to null. No listeners are attached.
 */
package fm.jihua.kecheng.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class ClassTimeActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null marks the binding as finished.
     */
    private ClassTimeActivity target;

    @UiThread
    public ClassTimeActivity_ViewBinding(ClassTimeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ClassTimeActivity_ViewBinding(ClassTimeActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
        // The lookup throws when the id is missing or the view is not a RecyclerView.
        target.mTimesList = Utils.findRequiredViewAsType(source, R.id.times_list, "field 'mTimesList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClassTimeActivity target = this.target;
        // Guards against calling unbind twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mTimesList = null;
    }
}

/*
 * Binds ExamDetailActivity's seven view fields by id from a root view, which defaults to the
 * window's decor view. Every lookup is required and type-checked, so a missing or mistyped view
 * fails at bind time. No click handlers are installed here, because the activity sets its toolbar
 * listener itself.
 */
package fm.jihua.kecheng.ui.exam;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class ExamDetailActivity_ViewBinding implements Unbinder {
    private ExamDetailActivity target;



    @UiThread
    public ExamDetailActivity_ViewBinding(ExamDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ExamDetailActivity_ViewBinding(final ExamDetailActivity target, View source) {
        this.target = target;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
        target.mTitleTx = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTx'", TextView.class);
        target.mDaysLayout = Utils.findRequiredViewAsType(source, R.id.days_layout, "field 'mDaysLayout'", LinearLayout.class);
        target.mExpireTx = Utils.findRequiredViewAsType(source, R.id.expire_tx, "field 'mExpireTx'", TextView.class);
        target.mDateTx = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDateTx'", TextView.class);
        target.mAddressTx = Utils.findRequiredViewAsType(source, R.id.address, "field 'mAddressTx'", TextView.class);
        target.mDayTx = Utils.findRequiredViewAsType(source, R.id.day, "field 'mDayTx'", TextView.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        ExamDetailActivity target = this.target;
        // Only one unbind is allowed; the first call nulls target and every bound field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mToolbar = null;
        target.mTitleTx = null;
        target.mDaysLayout = null;
        target.mExpireTx = null;
        target.mDateTx = null;
        target.mAddressTx = null;
        target.mDayTx = null;
    }
}

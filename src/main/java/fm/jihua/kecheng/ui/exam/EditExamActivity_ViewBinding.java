/*
 * Binds EditExamActivity's view fields by id from a root view, which defaults to the window's
 * decor view, and routes clicks on the confirm view to the activity's onClick through a debouncing
 * listener. Every lookup is required and type-checked, so a missing or mistyped view fails at bind
 * time rather than later. unbind clears every field and the click listener, and it may run only
 * once.
 */
package fm.jihua.kecheng.ui.exam;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.ui.widget.loopview.LoopView;

public class EditExamActivity_ViewBinding implements Unbinder {
    private EditExamActivity target;

    /**
     * Kept so that unbind can detach the click listener installed on it.
     */
    private View confirmView;

    @UiThread
    public EditExamActivity_ViewBinding(EditExamActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EditExamActivity_ViewBinding(final EditExamActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
        target.mExamNameTx = Utils.findRequiredViewAsType(source, R.id.exam_name_tx, "field 'mExamNameTx'", TextView.class);
        target.mExamTimeTx = Utils.findRequiredViewAsType(source, R.id.exam_time_tx, "field 'mExamTimeTx'", TextView.class);
        target.mExamAddressEx = Utils.findRequiredViewAsType(source, R.id.exam_address_ex, "field 'mExamAddressEx'", EditText.class);
        View view;
        // The confirm view is looked up once and serves both as the bound field and as the click
        // source.
        view = Utils.findRequiredView(source, R.id.confirm_tx, "field 'mConfirmTx' and method 'onClick'");
        target.mConfirmTx = Utils.castView(view, R.id.confirm_tx, "field 'mConfirmTx'", TextView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mDay = Utils.findRequiredViewAsType(source, R.id.day, "field 'mDay'", LoopView.class);
        target.mHour = Utils.findRequiredViewAsType(source, R.id.hour, "field 'mHour'", LoopView.class);
        target.mMin = Utils.findRequiredViewAsType(source, R.id.min, "field 'mMin'", LoopView.class);
        target.mTimeParent = Utils.findRequiredViewAsType(source, R.id.time_parent, "field 'mTimeParent'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        EditExamActivity target = this.target;
        // A second unbind is an error, because the first call nulls target.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mToolbar = null;
        target.mExamNameTx = null;
        target.mExamTimeTx = null;
        target.mExamAddressEx = null;
        target.mConfirmTx = null;
        target.mDay = null;
        target.mHour = null;
        target.mMin = null;
        target.mTimeParent = null;

        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}

/*
 * Binds KechengAppWidgetSettingsActivity's three value labels and its toolbar by id. It then
 * attaches debounced click listeners to the three setting rows and to the reset view, and each
 * calls the matching no-argument handler on the activity. The four clicked views are kept so that
 * unbind can detach their listeners. unbind clears everything and can run only once, because it
 * sets target to null.
 */
package fm.jihua.kecheng.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class KechengAppWidgetSettingsActivity_ViewBinding implements Unbinder {
    /**
     * Null once unbound.
     */
    private KechengAppWidgetSettingsActivity target;

    /**
     * These four references are held only for unbind.
     */
    private View textSizeParentView;
    private View bgAlphaParentView;
    private View courseBgAlphaParentView;
    private View resetAllView;

    @UiThread
    public KechengAppWidgetSettingsActivity_ViewBinding(KechengAppWidgetSettingsActivity target) {
        // Searches the decor view, which covers the activity's whole layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public KechengAppWidgetSettingsActivity_ViewBinding(final KechengAppWidgetSettingsActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view is not the given class; the string
        // names the field in that error.
        target.mTextSizeTextView = Utils.findRequiredViewAsType(source, R.id.text_size, "field 'mTextSizeTextView'", TextView.class);
        target.mBgAlphaTextView = Utils.findRequiredViewAsType(source, R.id.bg_alpha, "field 'mBgAlphaTextView'", TextView.class);
        target.mCourseBgAlphaTextView = Utils.findRequiredViewAsType(source, R.id.course_bg_alpha, "field 'mCourseBgAlphaTextView'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
        // The quoted method name appears in the error if this row is missing from the layout.
        view = Utils.findRequiredView(source, R.id.text_size_parent, "method 'onTextSizeClick'");
        textSizeParentView = view;
        // Debouncing stops a quick double tap from opening two picker dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTextSizeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.bg_alpha_parent, "method 'onBgAlphaClick'");
        bgAlphaParentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBgAlphaClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.course_bg_alpha_parent, "method 'onCourseBgAlphaClick'");
        courseBgAlphaParentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCourseBgAlphaClick();
            }
        });
        // The reset view is debounced too, so one tap removes and reloads the values once.
        view = Utils.findRequiredView(source, R.id.tv_reset_all, "method 'onResetClick'");
        resetAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onResetClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        KechengAppWidgetSettingsActivity target = this.target;
        // target serves as the bound flag, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextSizeTextView = null;
        target.mBgAlphaTextView = null;
        target.mCourseBgAlphaTextView = null;
        target.mToolbar = null;

        // Removing the listeners drops the closures that hold the activity.
        textSizeParentView.setOnClickListener(null);
        textSizeParentView = null;
        bgAlphaParentView.setOnClickListener(null);
        bgAlphaParentView = null;
        courseBgAlphaParentView.setOnClickListener(null);
        courseBgAlphaParentView = null;
        resetAllView.setOnClickListener(null);
        resetAllView = null;
    }
}

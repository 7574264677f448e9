package fm.jihua.kecheng.ui.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class ChooseCourseActivity_ViewBinding implements Unbinder {
    private ChooseCourseActivity target;

    @UiThread
    public ChooseCourseActivity_ViewBinding(ChooseCourseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChooseCourseActivity_ViewBinding(ChooseCourseActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
        target.mCourseList = Utils.findRequiredViewAsType(source, R.id.course_list, "field 'mCourseList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseCourseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mCourseList = null;
    }
}

package fm.jihua.kecheng.ui.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class AddCourseActivity_ViewBinding implements Unbinder {
    private AddCourseActivity target;

    @UiThread
    public AddCourseActivity_ViewBinding(AddCourseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddCourseActivity_ViewBinding(AddCourseActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
        target.mCourseTab = Utils.findRequiredViewAsType(source, R.id.course_tab, "field 'mCourseTab'", TabLayout.class);
        target.mViewPage = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'mViewPage'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddCourseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mCourseTab = null;
        target.mViewPage = null;
    }
}

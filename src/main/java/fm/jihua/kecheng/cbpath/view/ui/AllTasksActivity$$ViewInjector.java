/*
 * Binds AllTasksActivity's expandableListView to the view with id ex_list_view through
 * ButterKnife's Finder, which fails if that view is missing from the layout. reset clears the
 * reference again.
 */
package fm.jihua.kecheng.cbpath.view.ui;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;
import fm.jihua.kecheng.R;

public class AllTasksActivity$$ViewInjector<T extends AllTasksActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T activity, Object source) {
        activity.expandableListView = ((ExpandableListView) finder.castView((View) finder.findRequiredView(source, R.id.ex_list_view, "field 'mExListView'"), R.id.ex_list_view, "field 'mExListView'"));
    }

    @Override
    public void reset(T activity) {
        activity.expandableListView = null;
    }
}

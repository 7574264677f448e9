/*
 * Binds EditActivity's DragSortListView and error layout through the Finder, both required, and
 * nulls both in reset.
 */
package fm.jihua.kecheng.cbpath.view.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.mobeta.android.dslv.DragSortListView;
import fm.jihua.kecheng.R;

public class EditActivity$$ViewInjector<T extends EditActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T activity, Object source) {
        activity.listView = ((DragSortListView) finder.castView((View) finder.findRequiredView(source, 2131689981, "field 'mListView'"), 2131689981, "field 'mListView'"));
        activity.errorLayout = ((LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.load_error_layout, "field 'mLoadErrorView'"), R.id.load_error_layout, "field 'mLoadErrorView'"));
    }

    @Override
    public void reset(T activity) {
        activity.listView = null;
        activity.errorLayout = null;
    }
}

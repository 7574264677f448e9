package fm.jihua.kecheng.ui.activity.friend;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class UsersFragment$$ViewInjector<T extends UsersFragment> implements ButterKnife.Injector<T> {
    /**
     * Both ids are required, so a layout lacking either fails here. The list's item clicks are
     * wired to the fragment.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list_view, "field 'mListView' and method 'onItemClick'");
        target.listView = finder.castView(view, R.id.list_view, "field 'mListView'");
        ((AdapterView<?>) view).setOnItemClickListener(new UsersFragment$$ViewInjector$1(this, target));
        view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
        target.emptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
    }

    /**
     * Drops the bound views so none outlive the fragment's view.
     */
    @Override public void reset(T target) {
        target.listView = null;
        target.emptyView = null;
    }
}

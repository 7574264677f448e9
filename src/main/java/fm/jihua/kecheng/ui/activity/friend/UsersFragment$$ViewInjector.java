/*
 * Binds the users list screen's views onto a UsersFragment. inject looks up the list and empty
 * views in the source and stores them in the fragment's fields. It also routes list item clicks to
 * the fragment's onItemClick. reset clears the fields again.
 */
package fm.jihua.kecheng.ui.activity.friend;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class UsersFragment$$ViewInjector<T extends UsersFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description when the id is missing, so the layout
        // must contain both list_view and empty_view.
        view = finder.findRequiredView(source, R.id.list_view, "field 'mListView' and method 'onItemClick'");
        target.listView = finder.castView(view, R.id.list_view, "field 'mListView'");
        ((AdapterView<?>) view).setOnItemClickListener(new ListItemClickListener(this, target));
        view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
        target.emptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
    }

    @Override public void reset(T target) {
        target.listView = null;
        target.emptyView = null;
    }

    /**
     * Holds the fragment directly and forwards every click to it with its arguments unchanged; the
     * injector reference is kept but not read here.
     */
    static class ListItemClickListener implements AdapterView.OnItemClickListener {
        final UsersFragment$$ViewInjector injector;
        final UsersFragment fragment;

        ListItemClickListener(UsersFragment$$ViewInjector injector, UsersFragment fragment) {
            this.injector = injector;
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            fragment.onItemClick(parent, view, position, id);
        }
    }
}

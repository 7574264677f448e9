/*
 * Binds the fragment's pull-to-refresh list to the required view with the given id in the inflated
 * layout, casting it to PullToRefreshListView, and clears that reference on reset so no stale view
 * is kept.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class BBSBaseListFragment$$ViewInjector<T extends BBSBaseListFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131689880, "field 'mListView'");
        target.listView = (PullToRefreshListView) finder.castView(view, 2131689880, "field 'mListView'");
    }

    @Override
    public void reset(T target) {
        target.listView = null;
    }
}

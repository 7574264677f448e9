/*
 * Binds the list view and empty view of AddFriendsBySnsActivity by resource id; reset sets both
 * fields back to null.
 */
package fm.jihua.kecheng.ui.activity.friend;

import android.view.View;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class AddFriendsBySnsActivity$$ViewInjector<T extends AddFriendsBySnsActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing, so the activity's layout must contain
        // both lv_list and empty_view.
        view = finder.findRequiredView(source, R.id.lv_list, "field 'mListView'");
        target.listView = finder.castView(view, R.id.lv_list, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
        target.emptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
    }

    @Override
    public void reset(T target) {
        target.listView = null;
        target.emptyView = null;
    }
}

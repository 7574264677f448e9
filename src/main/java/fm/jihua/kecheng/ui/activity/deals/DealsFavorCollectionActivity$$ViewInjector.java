/*
 * Binds the list, the pull-to-refresh scroll view and the empty hint of
 * DealsFavorCollectionActivity by resource id through ButterKnife, and clears them on reset.
 */
package fm.jihua.kecheng.ui.activity.deals;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.view.BiasHintView;
import fm.jihua.kecheng.ui.widget.DealsListView;

public class DealsFavorCollectionActivity$$ViewInjector<T extends DealsFavorCollectionActivity> implements ButterKnife.Injector<T> {
    /**
     * Each view is required and is cast to the field's type; a layout missing one of these ids
     * fails at inject time.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.castView(finder.findRequiredView(source, R.id.deals_listview, "field 'mDealsListView'"), R.id.deals_listview, "field 'mDealsListView'");
        target.dealsListView = (DealsListView) view;
        view = finder.castView(finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'"), R.id.scroll_view, "field 'mScrollView'");
        target.scrollView = (PullToRefreshScrollView) view;
        view = finder.castView(finder.findRequiredView(source, R.id.empty_hintview, "field 'mEmptyHintView'"), R.id.empty_hintview, "field 'mEmptyHintView'");
        target.emptyHintView = (BiasHintView) view;
    }

    /**
     * Nulls the three fields so the activity stops holding its views.
     */
    @Override public void reset(T target) {
        target.dealsListView = null;
        target.scrollView = null;
        target.emptyHintView = null;
    }
}

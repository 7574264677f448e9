/*
 * Connects an AddFriendsBySearchActivity to its layout. inject binds the list, the EditText search
 * box (whose view id is on_click) and the empty-hint view to the target's fields, casting each
 * one. It also gives the on_search_click button a debounced listener that calls onSearchClick.
 * reset nulls the three fields.
 */
package fm.jihua.kecheng.ui.activity.friend;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import fm.jihua.kecheng.R;

public class AddFriendsBySearchActivity$$ViewInjector<T extends AddFriendsBySearchActivity> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    View view1 = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.listView = finder.castView(view1, R.id.list, "field 'mListView'");
    View view2 = finder.findRequiredView(source, R.id.on_click, "field 'mSearchBox'");
    target.searchBox = finder.castView(view2, R.id.on_click, "field 'mSearchBox'");
    View view3 = finder.findRequiredView(source, R.id.hint_empty_view, "field 'mEmptyView'");
    target.emptyView = finder.castView(view3, R.id.hint_empty_view, "field 'mEmptyView'");
    ((View) finder.findRequiredView(source, R.id.on_search_click, "method 'onSearchClick'"))
        .setOnClickListener(new SearchClickListener(this, target));
  }

  @Override public void reset(T target) {
    target.listView = null;
    target.searchBox = null;
    target.emptyView = null;
  }

  /**
   * The clicked view is not passed on, because the activity has only one search action.
   */
  static class SearchClickListener extends DebouncingOnClickListener {
    final AddFriendsBySearchActivity$$ViewInjector injector;
    final AddFriendsBySearchActivity activity;

    SearchClickListener(AddFriendsBySearchActivity$$ViewInjector injector, AddFriendsBySearchActivity activity) {
      this.injector = injector;
      this.activity = activity;
    }

    @Override
    public void doClick(View view) {
      activity.onSearchClick();
    }
  }
}

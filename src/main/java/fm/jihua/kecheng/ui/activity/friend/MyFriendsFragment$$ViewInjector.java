/*
 * Binds a MyFriendsFragment's list and empty-state container to the fragment's fields and sends
 * list item clicks to its onItemClick. reset clears both fields.
 */
package fm.jihua.kecheng.ui.activity.friend;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import fm.jihua.kecheng.R;

public class MyFriendsFragment$$ViewInjector<T extends fm.jihua.kecheng.ui.activity.friend.MyFriendsFragment> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    // The list is looked up by a numeric id. Its item click listener passes all four arguments
    // through to target.onItemClick unchanged.
    view = finder.findRequiredView(source, 2131689703, "field 'mListView' and method 'onItemClick'");
    target.mListView = finder.castView(view, 2131689703, "field 'mListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
  }

  @Override public void reset(T target) {
    target.mListView = null;
    target.mEmptyView = null;
  }
}

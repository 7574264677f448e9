package fm.jihua.kecheng.ui.activity.friend;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import fm.jihua.kecheng.R;

/**
 * Binds the request list and its empty view from the fragment's inflated layout.
 */
public class FriendRequestFragment$$ViewInjector<T extends FriendRequestFragment> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    target.listView = finder.castView(finder.findRequiredView(source, R.id.list_view, "field 'listView'"), R.id.list_view, "field 'listView'");
    target.emptyView = finder.castView(finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'"), R.id.empty_view, "field 'emptyView'");
  }

  @Override public void reset(T target) {
    target.listView = null;
    target.emptyView = null;
  }
}

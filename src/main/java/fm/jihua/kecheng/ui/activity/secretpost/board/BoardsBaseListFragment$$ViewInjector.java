/*
 * Binds the fragment's pull-to-refresh list to the view with id board_list on inject, failing if
 * that view is missing, and clears the reference on reset so the view is not held afterwards.
 */
package fm.jihua.kecheng.ui.activity.secretpost.board;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import fm.jihua.kecheng.R;

/** View injector for {@code BoardsBaseListFragment} */
public class BoardsBaseListFragment$$ViewInjector<T extends BoardsBaseListFragment>
    implements Injector<T> {
  @Override
  public void inject(Finder finder, final T target, Object source) {
    target.listView =
        finder.castView(finder.findRequiredView(source, R.id.board_list, "field 'mListView'"), R.id.board_list, "field 'mListView'");
  }

  @Override
  public void reset(T target) {
    target.listView = null;
  }
}

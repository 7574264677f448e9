/*
 * Binds and clears the fragment's pull-to-refresh list. inject finds the required view with id
 * updateListView in the given source and casts it into target.listView; reset sets that field back
 * to null.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import fm.jihua.kecheng.R;

@SuppressWarnings({ "unchecked", "UnusedDeclaration" })
public class NewBBSBasePostListFragment$$ViewInjector<T extends fm.jihua.kecheng.ui.activity.secretpost.NewBBSBasePostListFragment> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    target.listView = finder.castView((View) finder.findRequiredView(source, R.id.updateListView, "field 'mListView'"), R.id.updateListView, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.listView = null;
  }
}

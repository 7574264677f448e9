/*
 * Binds the fragment's list view and empty-text view from the inflated layout, and clears them in
 * reset; findRequiredView fails with the quoted field description when an id is missing, and
 * castView converts the view to the field's type.
 */
package fm.jihua.kecheng.ui.activity.mall;

import android.view.View;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class MyProductFregment$$ViewInjector<T extends fm.jihua.kecheng.ui.activity.mall.MyProductFregment>
    implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'mListView'");
    target.listView = finder.castView(view, android.R.id.list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.text_empty, "field 'mTextEmpty'");
    target.emptyText = finder.castView(view, R.id.text_empty, "field 'mTextEmpty'");
  }

  @Override public void reset(T target) {
    target.listView = null;
    target.emptyText = null;
  }
}

/*
 * Fills BBSTagSelectActivity's view fields: inject finds the required list_view, select_all and
 * un_select_all views, casts them to a ListView and two TextViews and stores them, and reset sets
 * all three back to null. The quoted description strings are only the labels ButterKnife puts in
 * its error when a required view is missing.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife;
import fm.jihua.kecheng.R;

public class BBSTagSelectActivity$$ViewInjector<T extends BBSTagSelectActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.listView = (ListView) finder.castView(view, R.id.list_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.select_all, "field 'mSelectAll'");
    target.selectAllView = (TextView) finder.castView(view, R.id.select_all, "field 'mSelectAll'");
    view = finder.findRequiredView(source, R.id.un_select_all, "field 'mUnSelectAll'");
    target.unSelectAllView = (TextView) finder.castView(view, R.id.un_select_all, "field 'mUnSelectAll'");
  }

  @Override public void reset(T target) {
    target.listView = null;
    target.selectAllView = null;
    target.unSelectAllView = null;
  }
}

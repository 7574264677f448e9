/*
 * Binds a BBSTagAdapter row holder to its layout: inject looks up the required view with id name
 * and stores it as the holder's nameText, and reset sets that field back to null.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife;
import fm.jihua.kecheng.R;

public class BBSTagAdapter$ViewHolder$$ViewInjector<T extends BBSTagAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.nameText = (TextView) finder.castView(view, R.id.name, "field 'name'");
  }

  @Override public void reset(T target) {
    target.nameText = null;
  }
}

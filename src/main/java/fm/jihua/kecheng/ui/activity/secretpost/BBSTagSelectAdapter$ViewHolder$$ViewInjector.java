/*
 * Binds a BBSTagSelectAdapter row holder: inject finds the required name view as a TextView and a
 * second required view, looked up by a plain numeric id rather than an R constant, as a CheckBox;
 * reset nulls both fields. OnTagItemClickListener looks up the same numeric id within a clicked
 * row.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife;
import fm.jihua.kecheng.R;

public class BBSTagSelectAdapter$ViewHolder$$ViewInjector<T extends BBSTagSelectAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.nameText = (TextView) finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, 2131690365, "field 'checkBox'");
    target.checkBox = (CheckBox) finder.castView(view, 2131690365, "field 'checkBox'");
  }

  @Override public void reset(T target) {
    target.nameText = null;
    target.checkBox = null;
  }
}

/*
 * Binds PrivacyActivity's empty-state view from the layout on inject, throwing if no view with id
 * itb_view is found, and clears that reference on reset.
 */
package fm.jihua.kecheng.ui.activity.profile;

import android.view.View;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.view.ImageTextBtnEmptyView;

public class PrivacyActivity$$ViewInjector<T extends PrivacyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.itb_view, "field 'mItbView'");
    target.emptyView = finder.castView(view, R.id.itb_view, "field 'mItbView'");
  }

  @Override public void reset(T target) {
    target.emptyView = null;
  }
}

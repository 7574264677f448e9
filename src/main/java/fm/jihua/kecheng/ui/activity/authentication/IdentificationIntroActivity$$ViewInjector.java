/*
 * Binds IdentificationIntroActivity's title and action button by id. inject looks up each required
 * view and casts it into its field, and reset sets both fields back to null.
 */
package fm.jihua.kecheng.ui.activity.authentication;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import fm.jihua.kecheng.R;

public class IdentificationIntroActivity$$ViewInjector<T extends fm.jihua.kecheng.ui.activity.authentication.IdentificationIntroActivity> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing, and the quoted field text appears in the
    // message.
    view = finder.findRequiredView(source, R.id.ab_title, "field 'mAcquireTitle'");
    target.titleView = finder.castView(view, R.id.ab_title, "field 'mAcquireTitle'");
    view = finder.findRequiredView(source, R.id.action_btn, "field 'mAction'");
    target.actionButton = finder.castView(view, R.id.action_btn, "field 'mAction'");
  }

  @Override public void reset(T target) {
    target.titleView = null;
    target.actionButton = null;
  }
}

/*
 * Binds BoardAgreementActivity's button and web view by id when the activity calls
 * ButterKnife.inject, and clears both references in reset.
 */
package fm.jihua.kecheng.ui.activity.secretpost.board;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;
import fm.jihua.kecheng.R;

public class BoardAgreementActivity$$ViewInjector<T extends BoardAgreementActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if no view has this id, naming the quoted field in the error.
    // castView then casts the view to the field's type.
    view = finder.findRequiredView(source, R.id.agreement_btn, "field 'mAgreementBtn'");
    target.agreementButton = finder.castView(view, R.id.agreement_btn, "field 'mAgreementBtn'");
    view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.webView = finder.castView(view, R.id.web_view, "field 'mWebView'");
  }

  @Override public void reset(T target) {
    target.agreementButton = null;
    target.webView = null;
  }
}

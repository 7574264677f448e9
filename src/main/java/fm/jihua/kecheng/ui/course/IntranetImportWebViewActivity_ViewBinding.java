/*
 * Looks up the WebView and import button of IntranetImportWebViewActivity by id in a view tree and
 * puts them into its fields. unbind clears them again. The one-argument constructor uses the
 * activity window's decor view as that tree.
 */
package fm.jihua.kecheng.ui.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;

public class IntranetImportWebViewActivity_ViewBinding implements Unbinder {
  private IntranetImportWebViewActivity target;

  @UiThread
  public IntranetImportWebViewActivity_ViewBinding(
      IntranetImportWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntranetImportWebViewActivity_ViewBinding(IntranetImportWebViewActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has another view type, naming the
    // field in its message.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.inner_webview, "field 'mWebView'", WebView.class);
    target.mImportButton = Utils.findRequiredViewAsType(source, R.id.import_button, "field 'mImportButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntranetImportWebViewActivity target = this.target;
    // Bindings can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mImportButton = null;
  }
}

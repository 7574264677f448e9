/*
 * Fills EditAliasActivity's toolbar and edit box from its layout and clears them again in unbind,
 * which throws if called a second time.
 */
package fm.jihua.kecheng.ui.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class EditAliasActivity_ViewBinding implements Unbinder {
  private EditAliasActivity target;

  @UiThread
  public EditAliasActivity_ViewBinding(EditAliasActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run, as
    // it does in EditAliasActivity before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditAliasActivity_ViewBinding(EditAliasActivity target, View source) {
    this.target = target;

    // Both views are required; a missing id or a wrong type throws here.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
    target.mAliasEdit = Utils.findRequiredViewAsType(source, R.id.alias_edit, "field 'mAliasEdit'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditAliasActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mAliasEdit = null;
  }
}

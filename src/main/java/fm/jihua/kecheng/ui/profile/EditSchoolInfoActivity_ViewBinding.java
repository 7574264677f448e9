/*
 * Binds EditSchoolInfoActivity's toolbar and its school and profession rows from the layout, and
 * unbind releases all five references again.
 */
package fm.jihua.kecheng.ui.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class EditSchoolInfoActivity_ViewBinding implements Unbinder {
  private EditSchoolInfoActivity target;

  @UiThread
  public EditSchoolInfoActivity_ViewBinding(EditSchoolInfoActivity target) {
    // Searches from the decor view, so it only finds the views once setContentView has inflated
    // the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditSchoolInfoActivity_ViewBinding(EditSchoolInfoActivity target, View source) {
    this.target = target;

    // Any absent id or mismatched type throws IllegalStateException naming the field given in the
    // quoted text.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
    target.mSchoolTx = Utils.findRequiredViewAsType(source, R.id.school_tx, "field 'mSchoolTx'", TextView.class);
    target.mSchoolLayout = Utils.findRequiredViewAsType(source, R.id.school_layout, "field 'mSchoolLayout'", LinearLayout.class);
    target.mProfessionTx = Utils.findRequiredViewAsType(source, R.id.profession_tx, "field 'mProfessionTx'", TextView.class);
    target.mProfessionLayout = Utils.findRequiredViewAsType(source, R.id.profession_layout, "field 'mProfessionLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditSchoolInfoActivity target = this.target;
    // The first call clears this.target, so a second unbind on the same instance throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSchoolTx = null;
    target.mSchoolLayout = null;
    target.mProfessionTx = null;
    target.mProfessionLayout = null;
  }
}

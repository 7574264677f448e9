/*
 * Binds the seven views of IntranetImportCoursesFragment by id into its fields and clears them
 * again on unbind. No click handlers are attached here, since the fragment sets its own. A second
 * unbind throws IllegalStateException.
 */
package fm.jihua.kecheng.ui.course.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;

public class IntranetImportCoursesFragment_ViewBinding implements Unbinder {
  private IntranetImportCoursesFragment target;

  @UiThread
  public IntranetImportCoursesFragment_ViewBinding(IntranetImportCoursesFragment target, View source) {
    this.target = target;

    target.mLayoutWarning = Utils.findRequiredViewAsType(source, R.id.layout_warning, "field 'mLayoutWarning'", LinearLayout.class);
    target.mTvWarning = Utils.findRequiredViewAsType(source, R.id.tv_warning, "field 'mTvWarning'", TextView.class);
    target.mImportStatusIv = Utils.findRequiredViewAsType(source, R.id.img_import_status, "field 'mImportStatusIv'", ImageView.class);
    target.mStatusLayout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'mStatusLayout'", LinearLayout.class);
    target.mImportStatusTx = Utils.findRequiredViewAsType(source, R.id.import_status, "field 'mImportStatusTx'", TextView.class);
    target.mOpenImportButton = Utils.findRequiredViewAsType(source, R.id.open_import_url, "field 'mOpenImportButton'", TextView.class);
    target.mImportCoursesUrlAddress = Utils.findRequiredViewAsType(source, R.id.import_courses_url_address, "field 'mImportCoursesUrlAddress'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Target is nulled before the fields are cleared, so any later unbind call finds null and
    // throws.
    IntranetImportCoursesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutWarning = null;
    target.mTvWarning = null;
    target.mImportStatusIv = null;
    target.mStatusLayout = null;
    target.mImportStatusTx = null;
    target.mOpenImportButton = null;
    target.mImportCoursesUrlAddress = null;
  }
}

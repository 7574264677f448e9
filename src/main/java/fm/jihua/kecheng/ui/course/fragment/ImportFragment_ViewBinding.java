/*
 * Looks up each view of the import screen by id inside the given root view and stores it in a
 * field of the ImportFragment. Clicks on five of those views all go to the fragment's single
 * onClick(View), which can tell them apart by the clicked view's id. The constructor does all
 * binding at once on the UI thread. unbind must be called later, once, so that neither the views
 * nor the listeners keep the fragment reachable; a second call throws.
 */
package fm.jihua.kecheng.ui.course.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;

public class ImportFragment_ViewBinding implements Unbinder {
  /**
   * Held so unbind can reach the fragment; it is set to null on unbind, which is also how a
   * repeated unbind is detected.
   */
  private ImportFragment target;

  /**
   * Click-bound views are kept here because the fragment has no field for most of them, yet unbind
   * still has to remove their listeners.
   */
  private View optionsSelectView;

  private View selectSemesterView;

  private View unknowPasswordView;

  private View rememberPasswordView;

  private View importCourseView;

  @UiThread
  public ImportFragment_ViewBinding(final ImportFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class; the quoted text names the member in that error.
    target.mMarkIv = Utils.findRequiredViewAsType(source, R.id.mark_iv, "field 'mMarkIv'", ImageView.class);
    target.mImportStatusTx = Utils.findRequiredViewAsType(source, R.id.import_status_tx, "field 'mImportStatusTx'", TextView.class);
    target.mImportTextTx = Utils.findRequiredViewAsType(source, R.id.import_text_tx, "field 'mImportTextTx'", TextView.class);
    // mImportStatusIV here and mImportStatusIv further down are two separate fields that differ
    // only in letter case, bound to different ids.
    target.mImportStatusIV = Utils.findRequiredViewAsType(source, R.id.mark_status_iv, "field 'mImportStatusIV'", ImageView.class);
    target.mSemesterTx = Utils.findRequiredViewAsType(source, R.id.semester_tx, "field 'mSemesterTx'", TextView.class);
    target.mOptionTx = Utils.findRequiredViewAsType(source, R.id.option_tx, "field 'mOptionTx'", TextView.class);
    // The options row is both a field and a click target, so it is first found as a plain View and
    // then cast, and the uncast View is kept for unbind.
    view = Utils.findRequiredView(source, R.id.options_select, "field 'mOptionsSelect' and method 'onClick'");
    target.mOptionsSelect = Utils.castView(view, R.id.options_select, "field 'mOptionsSelect'", LinearLayout.class);
    optionsSelectView = view;
    // The debouncing listener drops taps that follow the first too closely, so a double tap does
    // not run onClick twice. The listener captures target, which is why unbind must clear it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mImportParamsList = Utils.findRequiredViewAsType(source, R.id.import_params_list, "field 'mImportParamsList'", RecyclerView.class);
    target.mRememberCheckIv = Utils.findRequiredViewAsType(source, R.id.remember_check_iv, "field 'mRememberCheckIv'", ImageView.class);
    target.mImportLayout = Utils.findRequiredViewAsType(source, R.id.import_layout, "field 'mImportLayout'", LinearLayout.class);
    target.mImportStatusIv = Utils.findRequiredViewAsType(source, R.id.import_status_iv, "field 'mImportStatusIv'", ImageView.class);
    target.mImportStatusImageTx = Utils.findRequiredViewAsType(source, R.id.import_status_image_tx, "field 'mImportStatusImageTx'", TextView.class);
    target.mCusterAddCourseTx = Utils.findRequiredViewAsType(source, R.id.custer_add_course_tx, "field 'mCusterAddCourseTx'", TextView.class);
    target.mStatusLayout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'mStatusLayout'", RelativeLayout.class);
    target.mNotImportTx = Utils.findRequiredViewAsType(source, R.id.not_import_tx, "field 'mNotImportTx'", TextView.class);
    // The divider is bound as a plain View, so any view type at that id is accepted.
    target.dividerView = Utils.findRequiredView(source, R.id.options_select_divider, "field 'dividerView'");
    // The next four ids have no field on the fragment; only their click is routed, using the same
    // listener pattern as the options row.
    view = Utils.findRequiredView(source, R.id.select_semester, "method 'onClick'");
    selectSemesterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.unknow_password, "method 'onClick'");
    unknowPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.remember_password, "method 'onClick'");
    rememberPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.import_course, "method 'onClick'");
    importCourseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local and nulling the field before anything else makes a second unbind
    // hit the exception instead of clearing again.
    ImportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMarkIv = null;
    target.mImportStatusTx = null;
    target.mImportTextTx = null;
    target.mImportStatusIV = null;
    target.mSemesterTx = null;
    target.mOptionTx = null;
    target.mOptionsSelect = null;
    target.mImportParamsList = null;
    target.mRememberCheckIv = null;
    target.mImportLayout = null;
    target.mImportStatusIv = null;
    target.mImportStatusImageTx = null;
    target.mCusterAddCourseTx = null;
    target.mStatusLayout = null;
    target.mNotImportTx = null;
    target.dividerView = null;

    // Removing each listener breaks the link from the view back to the fragment through the
    // captured target.
    optionsSelectView.setOnClickListener(null);
    optionsSelectView = null;
    selectSemesterView.setOnClickListener(null);
    selectSemesterView = null;
    unknowPasswordView.setOnClickListener(null);
    unknowPasswordView = null;
    rememberPasswordView.setOnClickListener(null);
    rememberPasswordView = null;
    importCourseView.setOnClickListener(null);
    importCourseView = null;
  }
}

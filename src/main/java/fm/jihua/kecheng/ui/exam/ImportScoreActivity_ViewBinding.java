/*
 * Connects ImportScoreActivity's annotated fields to views in its layout and routes clicks on the
 * semester row and the import button to its onClick. The constructor looks up each view by id and
 * fails if one is missing or has another type. unbind undoes this once, clearing the fields and
 * the listeners.
 */
package fm.jihua.kecheng.ui.exam;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class ImportScoreActivity_ViewBinding implements Unbinder {
  private ImportScoreActivity target;

  private View viewSelectSemester;
  private View viewImportScore;

  @UiThread
  public ImportScoreActivity_ViewBinding(ImportScoreActivity target) {
    // Uses the window's decor view as root, so ids are searched across the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImportScoreActivity_ViewBinding(final ImportScoreActivity target, View source) {
    this.target = target;

    View view;
    target.mLoginParamsList = Utils.findRequiredViewAsType(source, R.id.login_params_list, "field 'mLoginParamsList'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
    target.mSemesterTx = Utils.findRequiredViewAsType(source, R.id.semester_tx, "field 'mSemesterTx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.select_semester, "field 'mSelectSemester' and method 'onClick'");
    target.mSelectSemester = Utils.castView(view, R.id.select_semester, "field 'mSelectSemester'", LinearLayout.class);
    viewSelectSemester = view;
    // A debouncing listener drops clicks that arrive before its posted reset runs on the main
    // thread, so rapid taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.import_score, "field 'mImportScore' and method 'onClick'");
    target.mImportScore = Utils.castView(view, R.id.import_score, "field 'mImportScore'", TextView.class);
    viewImportScore = view;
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
    ImportScoreActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoginParamsList = null;
    target.mToolbar = null;
    target.mSemesterTx = null;
    target.mSelectSemester = null;
    target.mImportScore = null;

    // Removing the listeners drops their references to the activity, so these views no longer keep
    // it reachable.
    viewSelectSemester.setOnClickListener(null);
    viewSelectSemester = null;
    viewImportScore.setOnClickListener(null);
    viewImportScore = null;
  }
}

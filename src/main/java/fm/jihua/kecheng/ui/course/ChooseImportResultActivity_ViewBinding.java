/*
 * Wires ChooseImportResultActivity's annotated view fields to views in the layout and routes
 * clicks on the select-all and deselect-all buttons to its onClick. The constructor fails at once
 * if a required view is missing or of the wrong type. unbind reverses the wiring by nulling fields
 * and listeners, and it may run only once.
 */
package fm.jihua.kecheng.ui.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class ChooseImportResultActivity_ViewBinding implements Unbinder {
  private ChooseImportResultActivity target;

  private View selectTxView;
  private View unselectTxView;

  /**
   * Uses the window's decor view as the root, so setContentView must already have run, as it does
   * in onCreate.
   */
  @UiThread
  public ChooseImportResultActivity_ViewBinding(ChooseImportResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseImportResultActivity_ViewBinding(final ChooseImportResultActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
    target.mCourseList = Utils.findRequiredViewAsType(source, R.id.course_list, "field 'mCourseList'", RecyclerView.class);
    // Both click views are kept in fields so unbind can detach their listeners. The debouncing
    // listener ignores further clicks until the next frame, so a double tap does not trigger
    // select-all twice.
    view = Utils.findRequiredView(source, R.id.select_tx, "field 'mSelectTx' and method 'onClick'");
    target.mSelectTx = Utils.castView(view, R.id.select_tx, "field 'mSelectTx'", TextView.class);
    selectTxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.unselect_tx, "field 'mUnselectTx' and method 'onClick'");
    target.mUnselectTx = Utils.castView(view, R.id.unselect_tx, "field 'mUnselectTx'", TextView.class);
    unselectTxView = view;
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
    ChooseImportResultActivity target = this.target;
    // A second call throws instead of quietly clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mCourseList = null;
    target.mSelectTx = null;
    target.mUnselectTx = null;

    selectTxView.setOnClickListener(null);
    selectTxView = null;
    unselectTxView.setOnClickListener(null);
    unselectTxView = null;
  }
}

/*
 * Connects ConfirmInfoActivity's annotated fields and click handler to its layout. The constructor
 * looks up each required view, failing if one is absent, and assigns the fields. It gives the four
 * layouts and the next button click listeners that call target.onClick, and keeps those views so
 * unbind can later detach the listeners. unbind then clears every field and reference.
 */
package fm.jihua.kecheng.ui.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;

public class ConfirmInfoActivity_ViewBinding implements Unbinder {
  private ConfirmInfoActivity target;

  /**
   * These views are kept only so unbind can remove their click listeners.
   */
  private View schoolLayoutView;

  private View yearLayoutView;

  private View departLayoutView;

  private View nextTxView;

  private View majorLayoutView;

  @UiThread
  public ConfirmInfoActivity_ViewBinding(ConfirmInfoActivity target) {
    // The lookup searches the window decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmInfoActivity_ViewBinding(final ConfirmInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mSchoolTx = Utils.findRequiredViewAsType(source, R.id.school_tx, "field 'mSchoolTx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.school_layout, "field 'mSchoolLayout' and method 'onClick'");
    target.mSchoolLayout = Utils.castView(view, R.id.school_layout, "field 'mSchoolLayout'", RelativeLayout.class);
    schoolLayoutView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, then passes the view to target.onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mYearTx = Utils.findRequiredViewAsType(source, R.id.year_tx, "field 'mYearTx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.year_layout, "field 'mYearLayout' and method 'onClick'");
    target.mYearLayout = Utils.castView(view, R.id.year_layout, "field 'mYearLayout'", RelativeLayout.class);
    yearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mDepartTx = Utils.findRequiredViewAsType(source, R.id.depart_tx, "field 'mDepartTx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.depart_layout, "field 'mDepartLayout' and method 'onClick'");
    target.mDepartLayout = Utils.castView(view, R.id.depart_layout, "field 'mDepartLayout'", RelativeLayout.class);
    departLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_tx, "field 'mNextTx' and method 'onClick'");
    target.mNextTx = Utils.castView(view, R.id.next_tx, "field 'mNextTx'", TextView.class);
    nextTxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mMajorTx = Utils.findRequiredViewAsType(source, R.id.major_tx, "field 'mMajorTx'", TextView.class);
    // major_layout is bound for its click only: the activity has no field for it, so only the view
    // reference for the listener is kept.
    view = Utils.findRequiredView(source, R.id.major_layout, "method 'onClick'");
    majorLayoutView = view;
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
    ConfirmInfoActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSchoolTx = null;
    target.mSchoolLayout = null;
    target.mYearTx = null;
    target.mYearLayout = null;
    target.mDepartTx = null;
    target.mDepartLayout = null;
    target.mNextTx = null;
    target.mMajorTx = null;

    // Removing the listeners stops the views from calling into the activity after unbinding.
    schoolLayoutView.setOnClickListener(null);
    schoolLayoutView = null;
    yearLayoutView.setOnClickListener(null);
    yearLayoutView = null;
    departLayoutView.setOnClickListener(null);
    departLayoutView = null;
    nextTxView.setOnClickListener(null);
    nextTxView = null;
    majorLayoutView.setOnClickListener(null);
    majorLayoutView = null;
  }
}

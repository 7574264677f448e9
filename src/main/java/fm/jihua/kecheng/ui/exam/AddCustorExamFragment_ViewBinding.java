/*
 * Binds the exam form's ten views into AddCustorExamFragment's fields and routes taps on the
 * confirm button to the fragment's onClick(View), which submits the exam. All lookups happen in
 * the constructor on the UI thread. unbind clears the fields and the listener, and a second call
 * throws IllegalStateException.
 */
package fm.jihua.kecheng.ui.exam;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.loopview.LoopView;

public class AddCustorExamFragment_ViewBinding implements Unbinder {
  private AddCustorExamFragment target;

  /**
   * The confirm button has no field on the fragment, so it is held here only to remove its
   * listener on unbind.
   */
  private View confirmView;

  @UiThread
  public AddCustorExamFragment_ViewBinding(final AddCustorExamFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another class makes the lookup throw, with the field named in the
    // message.
    target.mExamName = Utils.findRequiredViewAsType(source, R.id.exam_name, "field 'mExamName'", EditText.class);
    target.mExamTime = Utils.findRequiredViewAsType(source, R.id.exam_time, "field 'mExamTime'", TextView.class);
    target.mExamAddress = Utils.findRequiredViewAsType(source, R.id.exam_address, "field 'mExamAddress'", EditText.class);
    target.mDay = Utils.findRequiredViewAsType(source, R.id.day, "field 'mDay'", LoopView.class);
    target.mHour = Utils.findRequiredViewAsType(source, R.id.hour, "field 'mHour'", LoopView.class);
    target.mMin = Utils.findRequiredViewAsType(source, R.id.min, "field 'mMin'", LoopView.class);
    target.mTimeParent = Utils.findRequiredViewAsType(source, R.id.time_parent, "field 'mTimeParent'", LinearLayout.class);
    target.mNameLayout = Utils.findRequiredViewAsType(source, R.id.name_layout, "field 'mNameLayout'", LinearLayout.class);
    target.mTimeLayout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'mTimeLayout'", LinearLayout.class);
    target.mAddressLayout = Utils.findRequiredViewAsType(source, R.id.address_layout, "field 'mAddressLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onClick'");
    confirmView = view;
    // The debouncing listener drops taps that follow the first too closely, so one double tap does
    // not submit the exam twice. It captures target, which ties the button to the fragment until
    // unbind.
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
    AddCustorExamFragment target = this.target;
    // Nulling target first makes any later unbind find null and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExamName = null;
    target.mExamTime = null;
    target.mExamAddress = null;
    target.mDay = null;
    target.mHour = null;
    target.mMin = null;
    target.mTimeParent = null;
    target.mNameLayout = null;
    target.mTimeLayout = null;
    target.mAddressLayout = null;

    // Clearing the listener breaks the captured reference from the button back to the fragment.
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}

/*
 * Binds AddExamFragment's recycler, add-course text and empty layout from the given view, and
 * routes clicks on the add-course text to the fragment's onClick through a debouncing listener.
 * The add-course view is looked up once and then cast, since it is both a field and the click
 * source, and it is kept here so unbind can remove its listener. unbind sets target to null first,
 * clears the three fields and detaches the listener; a second call throws.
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

public class AddExamFragment_ViewBinding implements Unbinder {
  private AddExamFragment target;

  private View addExamTxView;

  @UiThread
  public AddExamFragment_ViewBinding(final AddExamFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_exam_tx, "field 'mAddExamTx' and method 'onClick'");
    target.mAddExamTx = Utils.castView(view, R.id.add_exam_tx, "field 'mAddExamTx'", TextView.class);
    addExamTxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mNothingLayout = Utils.findRequiredViewAsType(source, R.id.nothing_layout, "field 'mNothingLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddExamFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mAddExamTx = null;
    target.mNothingLayout = null;

    addExamTxView.setOnClickListener(null);
    addExamTxView = null;
  }
}

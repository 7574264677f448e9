/*
 * Attaches PrepareExamFragment's fields to views under the given root and routes clicks on the add
 * text and on the empty-state layout to the same onClick. unbind may run once and clears both
 * fields and both listeners.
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

public class PrepareExamFragment_ViewBinding implements Unbinder {
  private PrepareExamFragment target;

  private View viewAddExam;
  private View viewNothing;

  @UiThread
  public PrepareExamFragment_ViewBinding(final PrepareExamFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_exam_tx, "field 'mAddExamTx' and method 'onClick'");
    target.mAddExamTx = Utils.castView(view, R.id.add_exam_tx, "field 'mAddExamTx'", TextView.class);
    viewAddExam = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // mNothingLayout is bound as a clickable view here, so tapping the empty state also calls
    // onClick.
    view = Utils.findRequiredView(source, R.id.nothing_layout, "field 'mNothingLayout' and method 'onClick'");
    target.mNothingLayout = Utils.castView(view, R.id.nothing_layout, "field 'mNothingLayout'", LinearLayout.class);
    viewNothing = view;
    // Same debouncing as the add text: clicks that arrive before the posted reset runs are
    // dropped.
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
    PrepareExamFragment target = this.target;
    // Throws on a second unbind, since target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mAddExamTx = null;
    target.mNothingLayout = null;

    // Removing the listeners releases their references to the fragment.
    viewAddExam.setOnClickListener(null);
    viewAddExam = null;
    viewNothing.setOnClickListener(null);
    viewNothing = null;
  }
}

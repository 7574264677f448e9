/*
 * Attaches OverExamFragment's fields to views under the given root and sends clicks on the score
 * button to its onClick. unbind may run once and clears those fields and the button's listener.
 */
package fm.jihua.kecheng.ui.exam;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;

public class OverExamFragment_ViewBinding implements Unbinder {
  private OverExamFragment target;

  private View viewScoreCheck;

  @UiThread
  public OverExamFragment_ViewBinding(final OverExamFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once if the id is missing or the view has another type, instead of
    // leaving a null field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.score_check, "field 'mScoreCheck' and method 'onClick'");
    target.mScoreCheck = Utils.castView(view, R.id.score_check, "field 'mScoreCheck'", ImageView.class);
    viewScoreCheck = view;
    // Debounced, so clicks that arrive before the listener's posted reset runs are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mListLayout = Utils.findRequiredViewAsType(source, R.id.list_layout, "field 'mListLayout'", LinearLayout.class);
    target.mNothingLayout = Utils.findRequiredViewAsType(source, R.id.nothing_layout, "field 'mNothingLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OverExamFragment target = this.target;
    // Guards against a second unbind, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mScoreCheck = null;
    target.mListLayout = null;
    target.mNothingLayout = null;

    // Clearing the listener releases its reference to the fragment.
    viewScoreCheck.setOnClickListener(null);
    viewScoreCheck = null;
  }
}

/*
 * Connects AddEditExamActivity's cancel and confirm views to its onClick method when
 * ButterKnife.bind runs, and undoes that in unbind. The one-argument constructor searches the
 * window's decor view. Each required view is looked up by id, kept in a field, and given a
 * debouncing click listener that forwards to target.onClick. unbind drops the target and then
 * detaches both listeners, so the views no longer call into the activity.
 */
package fm.jihua.kecheng.ui.exam;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;

public class AddEditExamActivity_ViewBinding implements Unbinder {
  private AddEditExamActivity target;

  private View cancelView;

  private View confirmView;

  @UiThread
  public AddEditExamActivity_ViewBinding(AddEditExamActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddEditExamActivity_ViewBinding(final AddEditExamActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onClick'");
    confirmView = view;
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
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}

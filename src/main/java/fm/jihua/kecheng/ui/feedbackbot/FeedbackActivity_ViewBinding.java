/*
 * Binds FeedbackActivity's five view fields from a layout root and attaches click listeners to the
 * confirm and image views that forward to the activity's onClick. It keeps its own references to
 * those two views so unbind can detach their listeners after the activity's fields are nulled.
 * unbind must run only once; a second call throws.
 */
package fm.jihua.kecheng.ui.feedbackbot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  /**
   * Held only so unbind can remove the listener, because the activity's mConfirm is already null
   * by then.
   */
  private View confirmView;

  private View chooseImageView;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
    target.mFeedbackEx = Utils.findRequiredViewAsType(source, R.id.feedback_ex, "field 'mFeedbackEx'", EditText.class);
    target.mContactEx = Utils.findRequiredViewAsType(source, R.id.contact_ex, "field 'mContactEx'", EditText.class);
    // Looks the view up once as a plain View, so the same reference serves both the typed field
    // and the listener.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'onClick'");
    target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", TextView.class);
    confirmView = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one has been
    // handled, so fast taps on confirm do not each start a submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_image, "field 'mChoosIv' and method 'onClick'");
    target.mChoosIv = Utils.castView(view, R.id.choose_image, "field 'mChoosIv'", ImageView.class);
    chooseImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared before the listeners, which is why the two saved view
    // references are needed below.
    target.mToolbar = null;
    target.mFeedbackEx = null;
    target.mContactEx = null;
    target.mConfirm = null;
    target.mChoosIv = null;

    // Removing the listeners drops the link from these views back to the activity held by the
    // anonymous listeners.
    confirmView.setOnClickListener(null);
    confirmView = null;
    chooseImageView.setOnClickListener(null);
    chooseImageView = null;
  }
}

package fm.jihua.kecheng.ui.activity.setting;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Wires AboutActivity's view fields and click handlers by resource id.
 */
public class AboutActivity$$ViewInjector<T extends AboutActivity> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails if the id is missing from the layout; the description string names
    // the binding in that failure.
    view = finder.findRequiredView(source, 2131689624, "field 'mVersion'");
    target.mVersion = finder.castView(view, 2131689624, "field 'mVersion'");
    view = finder.findRequiredView(source, 2131689626, "field 'feedbackRemindMarkContainer'");
    target.feedbackRemindMarkContainer = finder.castView(view, 2131689626, "field 'feedbackRemindMarkContainer'");
    view = finder.findRequiredView(source, 2131689629, "method 'onUpdateLogClick'");
    // The debouncing listener drops rapid repeat taps, so a double tap doesn't start the activity
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v) {
        target.onUpdateLogClick();
      }
    });
    view = finder.findRequiredView(source, 2131689625, "method 'onClearCacheClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v) {
        target.onClearCacheClick();
      }
    });
    view = finder.findRequiredView(source, 2131689627, "method 'onFeedbackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v) {
        target.onFeedbackClick();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.mVersion = null;
    target.feedbackRemindMarkContainer = null;
  }
}

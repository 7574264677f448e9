/*
 * Binds the about screen's views and click handlers from a layout source: inject looks up each
 * required view by id, stores two of them on the target's fields, and gives three others
 * debouncing click listeners that call the target's handler methods. reset clears only the two
 * stored fields. Each lookup carries a string naming the field or method, which ButterKnife puts
 * in its error when a required view is missing.
 */
package fm.jihua.kecheng.ui.activity.setting;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;
import fm.jihua.kecheng.R;

public class AboutActivity$$ViewInjector<T extends AboutActivity> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    // One view variable is reused for every lookup, because each result is either stored or given
    // its listener before the next lookup.
    view = finder.findRequiredView(source, R.id.version, "field 'mVersion'");
    target.mVersion = finder.castView(view, R.id.version, "field 'mVersion'");
    view = finder.findRequiredView(source, R.id.feedback_remind_mark_container, "field 'feedbackRemindMarkContainer'");
    target.feedbackRemindMarkContainer = finder.castView(view, R.id.feedback_remind_mark_container, "field 'feedbackRemindMarkContainer'");
    view = finder.findRequiredView(source, R.id.on_update_log_click, "method 'onUpdateLogClick'");
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap runs the
    // handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v) {
        target.onUpdateLogClick();
      }
    });
    view = finder.findRequiredView(source, R.id.on_clear_cache_click, "method 'onClearCacheClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v) {
        target.onClearCacheClick();
      }
    });
    view = finder.findRequiredView(source, R.id.on_feedback_click, "method 'onFeedbackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v) {
        target.onFeedbackClick();
      }
    });
  }

  /**
   * The click listeners are not removed here, so those views still reference the target after
   * reset.
   */
  @Override public void reset(T target) {
    target.mVersion = null;
    target.feedbackRemindMarkContainer = null;
  }
}

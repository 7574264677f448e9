/*
 * Binds KechengAppWidgetSettingsActivity for ButterKnife. inject looks up three label TextViews
 * and stores them in the activity's fields, then attaches click listeners to four rows that call
 * the matching handler methods. reset clears only the three fields. findRequiredView throws when
 * an ID is missing from the source, so the layout must hold all seven IDs.
 */
package fm.jihua.kecheng;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class KechengAppWidgetSettingsActivity$$ViewInjector<T extends KechengAppWidgetSettingsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each cast or listener must use it before the next
    // assignment overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.widget_text_size_tv, "field 'mTextSizeTextView'");
    target.textSizeView = finder.castView(view, R.id.widget_text_size_tv, "field 'mTextSizeTextView'");
    view = finder.findRequiredView(source, R.id.widget_bg_alpha_tv, "field 'mBgAlphaTextView'");
    target.bgAlphaView = finder.castView(view, R.id.widget_bg_alpha_tv, "field 'mBgAlphaTextView'");
    view = finder.findRequiredView(source, R.id.course_bg_alpha_tv, "field 'mCourseBgAlphaTextView'");
    target.courseBgAlphaView = finder.castView(view, R.id.course_bg_alpha_tv, "field 'mCourseBgAlphaTextView'");
    view = finder.findRequiredView(source, R.id.widget_text_size_ll, "method 'onTextSizeClick'");
    // DebouncingOnClickListener ignores further clicks until the current one has been posted, so a
    // quick double tap opens a single dialog.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTextSizeClick();
        }
      });
    view = finder.findRequiredView(source, R.id.widget_bg_alpha_ll, "method 'onBgAlphaClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBgAlphaClick();
        }
      });
    view = finder.findRequiredView(source, R.id.course_bg_alpha_ll, "method 'onCourseBgAlphaClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCourseBgAlphaClick();
        }
      });
    view = finder.findRequiredView(source, R.id.reset_default_tv, "method 'onResetClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onResetClick();
        }
      });
  }

  /**
   * The click listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.textSizeView = null;
    target.bgAlphaView = null;
    target.courseBgAlphaView = null;
  }
}

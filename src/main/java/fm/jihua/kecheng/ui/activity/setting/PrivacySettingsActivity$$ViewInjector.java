/*
 * Binds the privacyClass text view to privacyClassView. Clicks on the on_privacyclass_click view
 * go to onPrivacyclassClick through a debouncing listener, which ignores rapid repeat taps. reset
 * clears only the text view field and leaves the click listener on the view.
 */
package fm.jihua.kecheng.ui.activity.setting;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class PrivacySettingsActivity$$ViewInjector<T extends fm.jihua.kecheng.ui.activity.setting.PrivacySettingsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.privacyClassView = (android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.privacyClass, "field 'mPrivacyClass'"), R.id.privacyClass, "field 'mPrivacyClass'");
    ((android.view.View) finder.findRequiredView(source, R.id.on_privacyclass_click, "method 'onPrivacyclassClick'")).setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onPrivacyclassClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.privacyClassView = null;
  }
}

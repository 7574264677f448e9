/*
 * Binds the toggle with id hideOtherWeek into the activity's hideOtherWeekToggle field and sets it
 * back to null on reset. findRequiredView fails when the view is missing, and its message uses the
 * given field description.
 */
package fm.jihua.kecheng.ui.activity.setting;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class OtherWeekCoursesSettingsActivity$$ViewInjector<T extends fm.jihua.kecheng.ui.activity.setting.OtherWeekCoursesSettingsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.hideOtherWeekToggle = (android.widget.ToggleButton) finder.castView((android.view.View) finder.findRequiredView(source, R.id.hideOtherWeek, "field 'mHideOtherWeek'"), R.id.hideOtherWeek, "field 'mHideOtherWeek'");
  }

  @Override public void reset(T target) {
    target.hideOtherWeekToggle = null;
  }
}

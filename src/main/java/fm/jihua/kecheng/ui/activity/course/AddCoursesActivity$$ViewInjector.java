/*
 * Binds the view pager and the tab indicator of AddCoursesActivity by view ID. inject looks up
 * each required view in the source and casts it into the matching field of the target, and reset
 * sets both fields back to null.
 */
package fm.jihua.kecheng.ui.activity.course;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife;

public class AddCoursesActivity$$ViewInjector<T extends fm.jihua.kecheng.ui.activity.course.AddCoursesActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the ID is absent, rather than
    // leaving the field null.
    view = finder.findRequiredView(source, fm.jihua.kecheng.R.id.viewpager, "field 'mViewPager'");
    target.viewPager = finder.castView(view, fm.jihua.kecheng.R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, fm.jihua.kecheng.R.id.titles, "field 'mTabPageIndicator'");
    target.tabPageIndicator = finder.castView(view, fm.jihua.kecheng.R.id.titles, "field 'mTabPageIndicator'");
  }

  @Override public void reset(T target) {
    target.viewPager = null;
    target.tabPageIndicator = null;
  }
}

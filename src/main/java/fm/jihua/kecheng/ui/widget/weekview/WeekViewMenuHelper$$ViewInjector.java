/*
 * Binds the five RelativeLayout fields of a WeekViewMenuHelper to the views with matching ids in
 * the inflated menu; reset clears them again. findRequiredView fails when an id is missing from
 * the source, and the quoted field name appears only in that error message.
 */
package fm.jihua.kecheng.ui.widget.weekview;

import android.view.View;

import butterknife.ButterKnife;
import fm.jihua.kecheng.R;

public class WeekViewMenuHelper$$ViewInjector<T extends WeekViewMenuHelper> implements ButterKnife.Injector<T> {

  @Override 
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_slide_menu_add_course, "field 'mAddCourseLayout'");
    target.addCourseLayout = finder.castView(view, R.id.home_slide_menu_add_course, "field 'mAddCourseLayout'");
    view = finder.findRequiredView(source, R.id.home_slide_menu_skin, "field 'mSkinLayout'");
    target.skinLayout = finder.castView(view, R.id.home_slide_menu_skin, "field 'mSkinLayout'");
    view = finder.findRequiredView(source, R.id.home_slide_menu_paster, "field 'mPasterLayout'");
    target.pasterLayout = finder.castView(view, R.id.home_slide_menu_paster, "field 'mPasterLayout'");
    view = finder.findRequiredView(source, R.id.home_slide_menu_share, "field 'mShareLayout'");
    target.shareLayout = finder.castView(view, R.id.home_slide_menu_share, "field 'mShareLayout'");
    view = finder.findRequiredView(source, R.id.root_layout, "field 'mRootLayout'");
    target.rootLayout = finder.castView(view, R.id.root_layout, "field 'mRootLayout'");
  }

  /**
   * Nulls each bound field; inject must run again before the fields are used.
   */
  @Override public void reset(T target) {
    target.addCourseLayout = null;
    target.skinLayout = null;
    target.pasterLayout = null;
    target.shareLayout = null;
    target.rootLayout = null;
  }
}

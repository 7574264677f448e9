package fm.jihua.kecheng.ui.widget.weekview;

import android.view.View;

import butterknife.ButterKnife;

public class WeekViewMenuHelper$$ViewInjector<T extends WeekViewMenuHelper> implements ButterKnife.Injector<T> {

  @Override 
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131690144, "field 'mAddCourseLayout'");
    target.addCourseLayout = finder.castView(view, 2131690144, "field 'mAddCourseLayout'");
    view = finder.findRequiredView(source, 2131690697, "field 'mSkinLayout'");
    target.skinLayout = finder.castView(view, 2131690697, "field 'mSkinLayout'");
    view = finder.findRequiredView(source, 2131690701, "field 'mPasterLayout'");
    target.pasterLayout = finder.castView(view, 2131690701, "field 'mPasterLayout'");
    view = finder.findRequiredView(source, 2131690427, "field 'mShareLayout'");
    target.shareLayout = finder.castView(view, 2131690427, "field 'mShareLayout'");
    view = finder.findRequiredView(source, 2131689653, "field 'mRootLayout'");
    target.rootLayout = finder.castView(view, 2131689653, "field 'mRootLayout'");
  }

  /**
   * Clears the fields so the helper no longer holds the views.
   */
  @Override public void reset(T target) {
    target.addCourseLayout = null;
    target.skinLayout = null;
    target.pasterLayout = null;
    target.shareLayout = null;
    target.rootLayout = null;
  }
}

package fm.jihua.kecheng.ui.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.ButterKnife;

import fm.jihua.kecheng.ui.widget.weekview.graduationview.DayIndicatorView;
import fm.jihua.kecheng.ui.widget.weekview.graduationview.TimeSlotIndicatorView;

/**
 * Binds each field to its view by resource id. Every view is required, so a layout without one
 * fails at inject time.
 */
public class KechengWeekView$$ViewInjector<T extends KechengWeekView> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.customScrollView = (CustomScrollView) finder.castView((View) finder.findRequiredView(
                source, 2131690498, "field 'mCustomScrollView'"), 2131690498, "field 'mCustomScrollView'");
        target.weekView = (WeekView) finder.castView((View) finder.findRequiredView(
                source, 2131690499, "field 'mWeekView'"), 2131690499, "field 'mWeekView'");
        target.timeSlotIndicatorView = (TimeSlotIndicatorView) finder.castView((View) finder.findRequiredView(
                source, 2131690494, "field 'mTimeSlotIndicatorView'"), 2131690494, "field 'mTimeSlotIndicatorView'");
        target.dayIndicatorView = (DayIndicatorView) finder.castView((View) finder.findRequiredView(
                source, 2131690493, "field 'mDayIndicatorView'"), 2131690493, "field 'mDayIndicatorView'");
        target.cornerImage = (ImageView) finder.castView((View) finder.findRequiredView(
                source, 2131690496, "field 'mImageCorner'"), 2131690496, "field 'mImageCorner'");
        target.cornerParent = (FrameLayout) finder.castView((View) finder.findRequiredView(
                source, 2131690495, "field 'mCornerParent'"), 2131690495, "field 'mCornerParent'");
        target.weekViewBackground = (ImageView) finder.castView((View) finder.findRequiredView(
                source, 2131690497, "field 'mWeekViewBackground'"), 2131690497, "field 'mWeekViewBackground'");
    }

    /**
     * Clears every binding so the view references are dropped.
     */
    @Override
    public void reset(T target) {
        target.customScrollView = null;
        target.weekView = null;
        target.timeSlotIndicatorView = null;
        target.dayIndicatorView = null;
        target.cornerImage = null;
        target.cornerParent = null;
        target.weekViewBackground = null;
    }
}

/*
 * Binds the child views of the inflated week-view layout to the matching package-visible fields of
 * a KechengWeekView and clears them again. ButterKnife.inject runs inject with the view as both
 * target and source. Each lookup is required and cast to the field's type.
 */
package fm.jihua.kecheng.ui.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.weekview.graduationview.DayIndicatorView;
import fm.jihua.kecheng.ui.widget.weekview.graduationview.TimeSlotIndicatorView;

/**
 * Every binding goes through findRequiredView, so a layout lacking any of the seven ids fails
 * inject with the quoted field description rather than leaving a null field.
 */
public class KechengWeekView$$ViewInjector<T extends KechengWeekView> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.customScrollView = (CustomScrollView) finder.castView((View) finder.findRequiredView(
                source, R.id.custom_scroll_view, "field 'mCustomScrollView'"), R.id.custom_scroll_view, "field 'mCustomScrollView'");
        target.weekView = (WeekView) finder.castView((View) finder.findRequiredView(
                source, R.id.week_view, "field 'mWeekView'"), R.id.week_view, "field 'mWeekView'");
        target.timeSlotIndicatorView = (TimeSlotIndicatorView) finder.castView((View) finder.findRequiredView(
                source, R.id.time_slot_indicator_view, "field 'mTimeSlotIndicatorView'"), R.id.time_slot_indicator_view, "field 'mTimeSlotIndicatorView'");
        target.dayIndicatorView = (DayIndicatorView) finder.castView((View) finder.findRequiredView(
                source, R.id.day_indicator_view, "field 'mDayIndicatorView'"), R.id.day_indicator_view, "field 'mDayIndicatorView'");
        target.cornerImage = (ImageView) finder.castView((View) finder.findRequiredView(
                source, R.id.image_corner, "field 'mImageCorner'"), R.id.image_corner, "field 'mImageCorner'");
        target.cornerParent = (FrameLayout) finder.castView((View) finder.findRequiredView(
                source, R.id.corner_parent, "field 'mCornerParent'"), R.id.corner_parent, "field 'mCornerParent'");
        target.weekViewBackground = (ImageView) finder.castView((View) finder.findRequiredView(
                source, R.id.week_view_background, "field 'mWeekViewBackground'"), R.id.week_view_background, "field 'mWeekViewBackground'");
    }

    /**
     * Nulls exactly the seven fields that inject sets, releasing the view references.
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

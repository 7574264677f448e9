/*
 * Chooses a spot for a single ad block in the week grid and keeps it there as courses change.
 * placeAd scans day columns from the last down to index 5, and periods 1 to 7 in each, for a
 * period that is free in CourseBlockViewManager and has a free next period; it creates the
 * AdBlockView at the first match but doesn't attach it. refresh then lays the block out in the
 * container. If its own pair of periods has been taken, refresh first moves it to the first free
 * pair found by the same scan, or hides it when none is left. placeAd must come first, since
 * refresh does nothing while adView is null.
 */
package fm.jihua.kecheng.ui.widget.weekview.lite;

import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import fm.jihua.kecheng.rest.entities.ad.TimetableAdResult;
import fm.jihua.kecheng.ui.widget.weekview.WeekViewParams;

import java.util.List;

/**
 * Handles the management of AD blocks
 */
public class AdBlockViewManager {

  /**
   * Null until placeAd finds a spot.
   */
  private AdBlockView adView;
  private CourseBlockViewManager courseManager;
  private WeekViewParams params;
  private TimetableAdResult adResult;

  public void placeAd(FrameLayout container, WeekViewParams params, TimetableAdResult adResult, CourseBlockViewManager courseManager) {
    this.courseManager = courseManager;
    this.adResult = adResult;
    this.params = params;

    // search the day columns from the last one down to index 5 for two consecutive free periods
    for (int day=params.getDayCount()-1; day>=5; day--) {
      // Periods start at 1, and this scan stops at 7 whatever the period count is.
      for (int period=1; period<=7; period++) {
        boolean isFree = isSlotFree(courseManager, day, period);
        boolean isNextFree = false;
        // At the last period the next-period check is skipped and isNextFree stays false, so that
        // period can never start a block; with 7 periods, period 7 is never picked.
        if (period <= params.getPeriodCount()-1) {
          isNextFree = isSlotFree(courseManager, day, period+1);
        }
        if (isFree && isNextFree) {
          // With a null adResult no view is made, so the scan runs through every column and adView
          // stays null.
          if (adResult != null) {
            adView = new AdBlockView(container.getContext(), params, day, period, adResult);
            // This break ends only the period loop; the check below stops the day loop.
            break;
          }
        }
      }
      if (adView != null) {
        return;
      }
    }
  }

  private boolean isSlotFree(CourseBlockViewManager courseManager, int day, int period) {
    List<CourseBlockView> hitTestResult = courseManager.getViewsAt(new Point(day, period));
    // A null or empty hit list means no course covers that cell.
    boolean isFree = hitTestResult == null || hitTestResult.size() <= 0;
    return isFree;
  }

  public void refresh(FrameLayout container) {
    if (adView != null) {
      boolean shouldLayout = true;

      boolean isNextBlockFree = isSlotFree(courseManager, adView.day, adView.period)
          && isSlotFree(courseManager, adView.day, adView.period + 1);
      if (!isNextBlockFree) {
        // try to find another spot
        boolean found = false;
        // Same scan as in placeAd; layoutInto is called directly on a match, so shouldLayout is
        // cleared to avoid a second layout below.
        for (int day = params.getDayCount() - 1; day >= 5; day--) {
          for (int period = 1; period <= 7; period++) {
            boolean isFree = isSlotFree(courseManager, day, period);
            boolean isNextFree = false;
            if (period <= params.getPeriodCount() - 1) {
              isNextFree = isSlotFree(courseManager, day, period + 1);
            }
            if (isFree && isNextFree) {
              if (!found && adResult != null) {
                adView.day = day;
                adView.period = period;
                adView.setVisibility(View.VISIBLE);
                adView.layoutInto(container);
                shouldLayout = false;
                found = true;
                break;
              }
            }
          }
          if (found) {
            break;
          }
        }

        // if no more spot, remove this view
        if (!found) {
          adView.setVisibility(View.GONE);
          shouldLayout = false;
        }
      }

      if (shouldLayout) {
        adView.setVisibility(View.VISIBLE);
        adView.layoutInto(container);
      }

    }
  }

}

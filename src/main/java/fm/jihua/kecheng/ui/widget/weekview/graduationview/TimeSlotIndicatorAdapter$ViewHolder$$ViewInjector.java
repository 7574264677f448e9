/*
 * Binds the time and slot TextViews of TimeSlotIndicatorAdapter.ViewHolder from a row view by id
 * and sets them back to null on reset.
 */
package fm.jihua.kecheng.ui.widget.weekview.graduationview;

import android.view.View;

import butterknife.ButterKnife;
import fm.jihua.kecheng.R;

public class TimeSlotIndicatorAdapter$ViewHolder$$ViewInjector<T extends TimeSlotIndicatorAdapter.ViewHolder> implements ButterKnife.Injector<T> {

  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View temp;
    temp=finder.findRequiredView(source,R.id.tv_time,"field 'mTvTime'");
    target.timeText= finder.castView(temp, R.id.tv_time, "field 'mTvTime'");
      // Both lookups are required, so a row layout without tv_slot makes injection fail as well.
      temp = finder.findRequiredView(source, R.id.tv_slot, "field 'mTvSlot'");
      target.slotText = finder.castView(temp, R.id.tv_slot, "field 'mTvSlot'");
      
  }

  @Override public void reset(T target) {
    target.timeText = null;
      target.slotText = null;
  }
}

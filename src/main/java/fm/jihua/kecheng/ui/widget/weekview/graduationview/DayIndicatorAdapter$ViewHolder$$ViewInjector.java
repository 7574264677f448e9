/*
 * Binds the two TextViews of DayIndicatorAdapter.ViewHolder from a row view by id and sets them
 * back to null on reset.
 */
package fm.jihua.kecheng.ui.widget.weekview.graduationview;

import android.view.View;

import butterknife.ButterKnife;
import fm.jihua.kecheng.R;

public class DayIndicatorAdapter$ViewHolder$$ViewInjector<T extends DayIndicatorAdapter.ViewHolder> implements ButterKnife.Injector<T> {

  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View temp;
    // findRequiredView fails with the given field description when the id is missing from the row.
    // castView then converts the view to the field's type.
    temp=finder.findRequiredView(source,R.id.tv_day,"field 'mTvDay'");
    target.dayText= finder.castView(temp, R.id.tv_day, "field 'mTvDay'");
    temp = finder.findRequiredView(source, R.id.tv_date, "field 'mTvDate'");
    target.dateText = finder.castView(temp, R.id.tv_date, "field 'mTvDate'");
    
  }

  @Override public void reset(T target) {
    target.dayText = null;
    target.dateText = null;
  }
}

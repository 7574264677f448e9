/*
 * Binds the activity's image view: inject finds the required view with id timetable, casts it and
 * stores it in timetableImage, and reset sets that field back to null.
 */
package fm.jihua.kecheng.ui.activity.semester;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class AgoTimetableActivity$$ViewInjector<T extends AgoTimetableActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.timetable, "field 'timetableImg'");
    target.timetableImage = (ImageView) finder.castView(view, R.id.timetable, "field 'timetableImg'");
  }

  @Override public void reset(T target) {
    target.timetableImage = null;
  }
}

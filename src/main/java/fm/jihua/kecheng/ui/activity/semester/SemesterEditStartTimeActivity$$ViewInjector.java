/*
 * Binds the two text views of the start-time editor by resource id. inject looks up each required
 * view in the source, casts it, and stores it in the target's field. reset clears both fields back
 * to null.
 */
package fm.jihua.kecheng.ui.activity.semester;

import android.view.View;

import butterknife.ButterKnife;
import fm.jihua.kecheng.R;

public class SemesterEditStartTimeActivity$$ViewInjector<T extends SemesterEditStartTimeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_semester_start_time, "field 'mTvSemesterStartTime'");
    target.startTimeText = finder.castView(view, R.id.tv_semester_start_time, "field 'mTvSemesterStartTime'");
    view = finder.findRequiredView(source, R.id.current_semester_text_view, "field 'mCurrentSemesterTextView'");
    target.semesterNameText = finder.castView(view, R.id.current_semester_text_view, "field 'mCurrentSemesterTextView'");
  }

  /**
   * Called when the bindings are released, so the target stops holding the views.
   */
  @Override public void reset(T target) {
    target.startTimeText = null;
    target.semesterNameText = null;
  }
}

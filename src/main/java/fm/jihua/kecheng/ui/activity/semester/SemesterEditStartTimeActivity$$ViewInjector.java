package fm.jihua.kecheng.ui.activity.semester;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Binds the two text views by id. findRequiredView fails if either view is missing from the
 * layout.
 */
public class SemesterEditStartTimeActivity$$ViewInjector<T extends SemesterEditStartTimeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689926, "field 'mTvSemesterStartTime'");
    target.startTimeText = finder.castView(view, 2131689926, "field 'mTvSemesterStartTime'");
    view = finder.findRequiredView(source, 2131689924, "field 'mCurrentSemesterTextView'");
    target.semesterNameText = finder.castView(view, 2131689924, "field 'mCurrentSemesterTextView'");
  }

  /**
   * Drops both view references so the activity no longer holds them.
   */
  @Override public void reset(T target) {
    target.startTimeText = null;
    target.semesterNameText = null;
  }
}

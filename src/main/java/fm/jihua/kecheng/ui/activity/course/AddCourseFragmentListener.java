/*
 * Callback a host activity implements so its fragments can report that course data changed.
 */
package fm.jihua.kecheng.ui.activity.course;

public interface AddCourseFragmentListener {
    public void onDataChanged();
}

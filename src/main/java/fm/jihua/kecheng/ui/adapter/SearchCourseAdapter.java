/*
 * Lists course search results with name, teacher and unit string, plus an add button on each row.
 * Row taps go to the item listener, and add taps go to a separate onAddButtonClickListener that
 * receives only the position.
 */
package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.view.View;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.course.Course;
import fm.jihua.kecheng.utils.CoursesUtils;

import java.util.List;

public class SearchCourseAdapter extends BaseRecyclerViewAdapter<Course> {
  private OnItemClickListener listener;
  private onAddButtonClickListener addButtonListener;

  public SearchCourseAdapter(Context context, int layoutId, List<Course> data) {
    super(context, layoutId, data);
  }

  @Override public void bindItem(final ViewHolder holder, Course course, final int position) {
    holder.setText2(R.id.course_name_tx, course.name);
    holder.setText2(R.id.teacher_name_tx, course.teacher);
    holder.setText2(R.id.room_name_tx, course.getUnitString(true));
    holder.getRootView().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener != null) {
          listener.onItemClick(holder.getRootView(), position);
        }
      }
    });

    // The add button gets its own handler, separate from the row tap, so the two actions reach
    // different listeners.
    holder.setOnClickListener2(R.id.add, new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (addButtonListener != null) {
          addButtonListener.onAddClick(position);
        }
      }
    });

    // The add button's background depends on whether CoursesUtils already holds this course id,
    // and both branches set it so reused holders are reset.
    if (CoursesUtils.getInstance().hasCourse(course.id)) {
      holder.setText2(R.id.add, "");
      holder.setBackgroundResource2(R.id.add, R.drawable.main_red_all_corners_rectangle);
    } else {
      holder.setText2(R.id.add, "");
      holder.setBackgroundResource2(R.id.add, R.drawable.green_corners_rectangle);
    }
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  public void setOnAddButtonClickListener(onAddButtonClickListener addButtonListener) {
    this.addButtonListener = addButtonListener;
  }

  /**
   * Receives only the row position, not the view or the course.
   */
  public interface onAddButtonClickListener {
    void onAddClick(int position);
  }
}

/*
 * Lists courses for import, each row showing name, teacher and unit string plus a check mark read
 * from checkedStates by course id. The map belongs to the caller and is only read here, and row
 * taps go to the listener.
 */
package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.view.View;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.course.Course;

import java.util.HashMap;
import java.util.List;

public class ImportCourseAdapter extends BaseRecyclerViewAdapter<Course> {
  private OnItemClickListener listener;
  private HashMap<String, Boolean> checkedStates;

  public ImportCourseAdapter(Context context, int layoutId, List<Course> data, HashMap<String,
      Boolean> checkedStates) {
    super(context, layoutId, data);
    this.checkedStates = checkedStates;
  }

  @Override
  public void bindItem(final ViewHolder holder, Course course, final int position) {
    holder.setText2(R.id.course_name_tx, course.name);
    holder.setText2(R.id.teacher_name_tx, course.teacher);
    holder.setText2(R.id.room_name_tx, course.getUnitString(true));
    // Every shown course needs an entry in checkedStates: a missing id yields null, and unboxing
    // it throws NullPointerException.
    if (checkedStates.get(course.getId())) {
      holder.setImageResource2(R.id.select, R.drawable.icon_check_big);
    } else {
      holder.setImageResource2(R.id.select, R.drawable.icon_notcheck_big);
    }
    // The listener gets the row's root view and the position captured at bind time.
    holder.getRootView().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (listener != null) {
          listener.onItemClick(holder.getRootView(), position);
        }
      }
    });
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.listener = listener;
  }

}

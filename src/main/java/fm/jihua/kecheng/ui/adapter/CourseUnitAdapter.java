/*
 * Lists a course's meeting times. Each row shows the weeks, weekday and slot text, then a clock
 * range looked up in sectionTimes (the start and end times of each slot), placed before the room.
 * If parsing or the lookup fails, the failure is logged and the room is shown without a range. The
 * last row hides its trailing spacer.
 */
package fm.jihua.kecheng.ui.adapter;

import android.content.Context;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.course.CourseUnit;
import fm.jihua.kecheng.utils.AppLogger;

import java.util.List;

public class CourseUnitAdapter extends BaseRecyclerViewAdapter<CourseUnit> {

    private List<List<String>> sectionTimes;

    public CourseUnitAdapter(Context context, int layoutId, List<CourseUnit> data,List<List<String>> sectionTimes) {
        super(context, layoutId, data);
        this.sectionTimes = sectionTimes;
    }


    @Override
    public void bindItem(ViewHolder holder, CourseUnit item, int position) {
        holder.setText2(R.id.title, "上课时间" + (position + 1));
        holder.setText2(R.id.unit, CourseUnit.getWeekStringWithOccurance(item.weeks) + " " +  item.getDay().getMidName() + item.time_slots + "节");
        String info_session = "";
        if (item.time_slots != null) {
            try {
                // time_slots is either a range like "3-4" or a single slot number
                if (item.time_slots.contains("-")) {
                    String[] ss = item.time_slots.split("-");
                    // Slot numbers are 1-based. For "3-4", start = 2 and end = 3, giving
                    // sectionTimes[2][0] + "-" + sectionTimes[3][1].
                    int start = Integer.valueOf(ss[0]) - 1;
                    int end = Integer.valueOf(ss[1]) - 1;
                    if (start < sectionTimes.size() && end < sectionTimes.size()) {
                        info_session = sectionTimes.get(start).get(0) + "-" + sectionTimes.get(end).get(1) + ", ";
                    }
                } else if (item.time_slots.length() > 0) {
                    // A single slot uses its own start and end. This path has no bounds check, so
                    // an out-of-range slot is caught below.
                    int start = Integer.valueOf(item.time_slots) - 1;
                    info_session = sectionTimes.get(start).get(0) + "-" + sectionTimes.get(start).get(1) + ", ";
                }
            } catch (Exception e) {
                AppLogger.logWarning(e.getMessage());
            }
        }
        holder.setText2(R.id.address, info_session + item.room);
        // The holder spacer is hidden only on the last row.
        if(position == data.size() - 1){
            holder.setVisible(R.id.holder,false);
        }else {
            holder.setVisible(R.id.holder,true);
        }
    }
}

/*
 * Turns a course list into merged display blocks for one week. buildCourseBlocks takes either only
 * active blocks or all blocks from CourseHelper, then merges them with a false flag. The
 * two-argument overload hides cancelled courses by default.
 */
package fm.jihua.kecheng.ui.table.helper;

import fm.jihua.kecheng.entities.course.Course;
import fm.jihua.kecheng.entities.course.CourseBlock;
import fm.jihua.kecheng.ui.table.WeekViewParams;

import java.util.ArrayList;
import java.util.List;

public class WeekDataHelper {
    public static List<CourseBlock> buildCourseBlocks(List<Course> courses, int week) {
        // Passing true sends the call down the getActiveBlocks branch.
        return buildCourseBlocks(courses, week, true);
    }

    public static List<CourseBlock> buildCourseBlocks(List<Course> courses, int week,
                                                      boolean hideCancelled) {
        boolean isSunFirst = WeekViewParams.getInstance().isFirstDayIsSunday();
        List<CourseBlock> courseBlocks;
        if (hideCancelled) {
            courseBlocks = isSunFirst ?
                    CourseHelper.getActiveBlocks(courses, week) :
                    CourseHelper.getActiveBlocks(courses, week);
        } else {
            courseBlocks = isSunFirst ?
                    CourseHelper.getAllBlocks(courses, week) :
                    CourseHelper.getAllBlocks(courses, week);
        }
        // Merging runs on whichever list was chosen above, so both modes return merged blocks.
        return CourseHelper.mergeBlocks(courseBlocks, false);
    }



    /**
     * Returns a fresh empty list whatever arguments are passed, so each caller gets its own list.
     */
    public static List<CourseBlock> emptyCourseBlocks(List<Course> courses, int week, boolean hideCancelled) {
        return new ArrayList<CourseBlock>();
    }
}

/*
 * Turns courses and their units into CourseBlock lists and a day-by-slot timetable grid, maps
 * times of day onto slot numbers, and maps dates onto week numbers. Slot lookup runs
 * getSlotIndexAt, then getCurrentSlotIndex, which uses the slot time list from DefaultSPHelper
 * when one is set and otherwise counts hours from 8:00; both paths clamp to the configured slot
 * count. The block builders differ in whether units go through CourseUnit.mergeCourseUnits and
 * whether blocks inactive in a given week are dropped. mergeBlocks then folds blocks together via
 * CourseBlock.merge. Every method is static and keeps no state, reading slot and week-start
 * settings from singletons on each call.
 */
package fm.jihua.kecheng.course;

import android.widget.Checkable;

import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.rest.entities.courses.CourseBlock;
import fm.jihua.kecheng.rest.entities.courses.CourseUnit;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.WeekUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CourseHelper {

    /**
     * 根据时间片配置找到 Calendar 对应的时间片，未配置时从 8:00 起按小时计算
     */
    public static int getCurrentSlotIndex(Calendar calendar) {
        // A null list and an empty list both take the hour-based fallback; with no list, 9:30
        // gives slot 2.
        return (DefaultSPHelper.getInstance().getSlotTimeList() == null || DefaultSPHelper.getInstance().getSlotTimeList().size() == 0) ?
                getSlotFromEight(calendar.getTime()) : getSlotOfDate(calendar.getTime());
    }

    /**
     * 获取时间戳对应的时间片下标值
     */
    public static int getSlotIndexAt(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);

        return getCurrentSlotIndex(c);
    }

    /**
     * Concatenates the per-course results in course order, so blocks of one course stay together.
     */
    public static List<CourseBlock> getBlocksForCourses(List<Course> courses, int week) {
        List<CourseBlock> result = new ArrayList<>();
        for (Course course: courses) {
            result.addAll(getBlocksForCourse(course, week));
        }

        return result;
    }

    /**
     * 根据当前周数只保留活跃的 CourseBlock
     */
    public static List<CourseBlock> getBlocksForCourse(Course course, int week) {
        List<CourseBlock> result = new ArrayList<>();
        // Each merged unit yields one block per time slot string; the block built with week
        // decides, through its active field, whether it is kept.
        for (CourseUnit u: CourseUnit.mergeCourseUnits(course.course_units)) {
            for (String slot: u.getTimeSlotsList()) {
                CourseBlock block = new CourseBlock(course, u, slot, week);
                if ( block.active ) {
                    result.add(block);
                }
            }
        }

        return result;
    }

    public static List<CourseBlock> getUnmergedBlocksForCourses(List<Course> courses, int week) {
        List<CourseBlock> result = new ArrayList<>();
        for (Course course: courses) {
            result.addAll(getUnmergedBlocksForCourse(course, week));
        }

        return result;
    }

    /**
     * Same as getBlocksForCourse, but keeps every block whatever its active flag; units still go
     * through mergeCourseUnits.
     */
    public static List<CourseBlock> getUnmergedBlocksForCourse(Course course, int week) {
        List<CourseBlock> result = new ArrayList<>();
        for (CourseUnit u: CourseUnit.mergeCourseUnits(course.course_units)) {
            for (String slot: u.getTimeSlotsList()) {
                CourseBlock block = new CourseBlock(course, u, slot, week);
                result.add(block);
            }
        }

        return result;
    }

    /**
     * The blocks are built without a week, so nothing is filtered by week here.
     */
    public static List<CourseBlock> getCourseBlocks(Course course, boolean onlyMerged) {
        List<CourseBlock> result = new ArrayList<>();
        //noinspection ConstantConditions
        List<CourseUnit> units = onlyMerged ? CourseUnit.mergeCourseUnits(course.course_units) : course.course_units;

        for (CourseUnit u: units) {
            for (String slot: u.getTimeSlotsList()) {
                result.add(new CourseBlock(course, u, slot));
            }
        }

        return result;
    }

    public static List<CourseBlock> getUnitBlocks(List<CourseUnit> units, boolean onlyMerged) {
        List<CourseBlock> result = new ArrayList<>();
        List<CourseUnit> us = onlyMerged ? CourseUnit.mergeCourseUnits(units) : units;
        for (CourseUnit u: us) {
            for (String slot: u.getTimeSlotsList()) {
                // Each block gets a freshly constructed Course as its owner, so no real course
                // data can be read back from these blocks.
                result.add(new CourseBlock(new Course(), u, slot));
            }
        }

        return result;
    }

    /**
     * 构建 7 * 时间片数 的数组，对应渲染课表的每个格子
     */
    public static CourseBlock[][] buildTimetableGrid(List<Course> courses, int week) {
        int cellCount = DefaultSPHelper.getInstance().getSlotCount();
        // Indexed [day][slot] with day 0..6; index i holds slot number i+1.
        CourseBlock[][] result = new CourseBlock[7][cellCount];
        for (int day=0; day<result.length; day++) {
            for (int slot=0; slot<result[day].length; slot++) {
                // Every cell starts as a one-slot placeholder, so cells without a course are never
                // null; result[2][0] covers slot 1 on day index 2.
                CourseBlock block = new CourseBlock();
                block.start_slot = block.end_slot = slot+1;
                block.setDayOfWeek(day);
                result[day][slot] = block;
            }
        }

        if (courses != null) {
            for (Course course : courses) {
                if (course.course_units != null)
                    for (CourseUnit u : course.course_units) {
                        // Units not active in week never write, leaving their placeholders in
                        // place.
                        if (CourseBlock.isActive(week, u.weeks)) {
                            //noinspection ConstantConditions
                            for (String start: u.getTimeSlotsList()) {
                                // The check uses break, not continue: once an index reaches
                                // cellCount, the rest of that list is skipped. A later unit on the
                                // same day and slot overwrites an earlier one, so the last course
                                // in list order wins a clash.
                                for (int i : CourseUnit.changeStringToList(start, 16)) {
                                    if ( i >= cellCount ) break;
                                    // getDay().getIndex() is used directly as the row, so it must
                                    // lie in 0..6 or the array access throws.
                                    result[u.getDay().getIndex()][i] = new CourseBlock(course, u, start, week);
                                }
                            }
                        }
                    }
            }
        }

        return result;
    }

    /**
     * 合并每门课程的课程单元并生成课程块
     * @param courses 课程列表
     */
    public static List<CourseBlock> getMergedBlocks(List<Course> courses) {
        // Courses with null course_units are skipped. Merging happens per course, so blocks of
        // different courses never merge with each other.
        List<CourseBlock> result = new ArrayList<>();
        for (Course course: courses) {
            if (course.course_units != null) {
                List<CourseBlock> blocks = getCourseBlocks(course, true);
                blocks = mergeBlocks(blocks, false);
                result.addAll(blocks);
            }
        }

        return result;
    }

    /**
     * 合并能够合并的课程块，keepEmpty 为 true 时保留空块
     */
    public static List<CourseBlock> mergeBlocks(List<CourseBlock> blocks, boolean keepEmpty) {
        // Greedy and in input order: each block is offered to the kept blocks in turn and absorbed
        // by the first whose merge returns true; otherwise it is appended.
        List<CourseBlock> result = new ArrayList<>();

        for (CourseBlock block: blocks) {
            // Empty blocks kept this way still sit in result, so later blocks are also offered to
            // them via merge.
            if ( keepEmpty && block.empty ) {
                result.add(block);
                continue;
            }
            boolean merged = false;
            for (CourseBlock c: result) {
                if ( c.merge(block) ) {
                    merged = true; break;
                }
            }

            // Without keepEmpty, an empty block can still be absorbed by an earlier block; it is
            // only dropped when nothing takes it.
            if (!merged && !block.empty) result.add(block);
        }


        return result;
    }

    /**
     * Highest slot number across all courses; 0 for an empty list or when no course has units.
     */
    public static int getMaxSlotOfCourses(List<Course> courses) {
        int result = 0;
        for (Course u: courses) {
            int slot = u.course_units == null ? 0 : getMaxSlotOfUnits(u.course_units);
            if (slot > result) result = slot;
        }

        return result;
    }

    public static int getMaxSlotOfUnits(List<CourseUnit> units) {
        int result = 0;
        for (CourseUnit u: units) {
            // "3-5" yields 5 and "4" yields 4. units must be non-null; getMaxSlotOfCourses
            // skips courses whose course_units is null.
            String[] time_slots = u.time_slots.split("-");
            int max = CommonUtils.parseInt(time_slots[time_slots.length-1]);
            if (max > result) result = max;
        }

        return result;
    }

    public static int getMaxEndSlot(List<CourseBlock> blocks) {
        int max = 0;
        for (CourseBlock b: blocks) {
            max = Math.max(b.end_slot, max);
        }

        // 0 for an empty list.
        return max;
    }

    /**
     * 使用时间差值计算第几个时间片
     */
    public static int getSlotFromEight(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String start = "8:00";
        String[] split = start.split(":");
        int hour = Integer.valueOf(split[0]);
        int minute = Integer.valueOf(split[1]);
        // Only hour and minute are reset, so the day, seconds and millis of date carry over and
        // cancel out in the difference.
        cal.set(Calendar.HOUR_OF_DAY,hour);
        cal.set(Calendar.MINUTE,minute);
        Date date1 = new Date(cal.getTimeInMillis());
        long l = date.getTime() - date1.getTime();
        long l1 = l / (1000 * 60);
        // 10:45 is 165 minutes after 8:00, and 165/60 = 2 plus 1 gives slot 3. Integer division
        // truncates toward zero: 7:30 gives -30/60 = 0, so slot 1, while 6:00 gives -2+1 = -1.
        int slot = (int) ((l1 / 60) + 1);
        // Clamps to 0..slot count; the 6:00 case ends as 0.
        return Math.max(0, Math.min(DefaultSPHelper.getInstance().getSlotCount(), slot));
    }

    /**
     * 使用时间片配置获取时间片的下标值
     * @param date 需要获取时间片下标值的时间
     * @return 下标值
     */
    public static int getSlotOfDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // getSlotIndexForTime returns at least 1, so this result is never 0 unless the slot count
        // is below 1.
        int slot = getSlotIndexForTime(cal.getTimeInMillis(), false);
        return Math.max(0, Math.min(DefaultSPHelper.getInstance().getSlotCount(), slot));
    }

    /**
     * 将 7 转换为 0，其余不变
     */
    public static int normalizeDayOfWeek(int dayOfWeek) {
        // Any other value, including out-of-range ones, is returned unchanged.
        return dayOfWeek == 7 ? 0 : dayOfWeek;
    }

    /**
     * 根据日期时间戳获取本周第一时间(周日或周一开始)的时间戳
     * @param millis 当前日期
     * @return 本周第一时刻时间戳
     */
    public static long getWeekStartMillis(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);

        // Cleared to midnight so the result is the very first instant of the week's start day.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if ( WeekUtil.getInstance().isWeekStartsOnSunday() )
            c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        else if ( c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ) {
            // 周日归入前一周，先退回到该周内再取周一
            c.add(Calendar.DATE, -2);
            // With Monday starts, a Sunday afternoon goes back to Friday, then to the Monday six
            // days before the Sunday, at 00:00.
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        } else
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

        return c.getTimeInMillis();
    }

    /**
     * 根据起始周数和给定时间戳获取当前周数
     */
    public static int getWeekNumber(int start, long millis) {
        // start is the week number of the week containing millis. Math.floor on a double sends a
        // now before that week to a negative offset: 3 days early gives floor(-3/7) = -1, so
        // start-1.
        Calendar calendar = Calendar.getInstance();
        // Measures from now, not from millis, back to the start of millis's week. Only whole weeks
        // count: 10 days later gives floor(10/7) = 1, plus start; anywhere in the start week it
        // gives just start.
        return (int) Math.floor(( calendar.getTimeInMillis() - getWeekStartMillis(millis) )
                / ( 7 * 24 * 60 * 60 * 1000.0 ) ) + start;
    }

    /**
     * 根据时间获取时间片的下标值
     * @param time 需要获取下标值的时间
     * @param include_equal 如果 time 等于时间片, 是否返回 time 所在的分割线的下标
     * @return 时间片下标值
     */
    public static int getSlotIndexForTime(long time, boolean include_equal) {
        // The list must be non-null; getCurrentSlotIndex only routes here when it is non-empty.
        List<List<String>> slotTimeList = DefaultSPHelper.getInstance().getSlotTimeList();
        SimpleDateFormat stf = new SimpleDateFormat("HH:mm");
        int index = 0;
        // Stops at the first entry whose HH:mm start, placed on time's date, lies after time (or
        // equals it when include_equal). Its position is the 1-based number of the slot in
        // progress: with starts 8:00, 8:55 and 10:00, 9:10 gives 2.
        for (List<String> list: slotTimeList) {
            Date d = new Date(time);
            Date nd;
            try {
                nd = stf.parse(list.get(0));
            } catch (ParseException e) {
                e.printStackTrace();
                nd = null;
            }
            if ( nd != null ) {
                // The parsed value has only a time of day, so it is given time's calendar date
                // before comparing.
                nd.setYear(d.getYear());
                nd.setMonth(d.getMonth());
                nd.setDate(d.getDate());
                if ( nd.getTime() > time || ( include_equal && nd.getTime() == time ) ) {
                    // indexOf compares lists by equals, so a duplicate entry resolves to its first
                    // position.
                    index = slotTimeList.indexOf(list);
                    break;
                }
            }
            // Reached only if no entry broke the loop at the last element, so a time after every
            // start, such as 11:00 above, gives the list size, 3.
            if (slotTimeList.indexOf(list) == slotTimeList.size()-1) index = slotTimeList.size();
        }

        // Times before the first start give index 0, which is raised to 1.
        return index < 1 ? 1 : index;
    }

    /**
     * The last week of the course a block belongs to; blocks of other kinds (calendar items) have
     * no last week and give Integer.MAX_VALUE.
     */
    public static int getMaxWeek(CourseBlock block) {
        if (block.object instanceof Course) {
            return getMaxWeek((Course) block.object);
        }
        return Integer.MAX_VALUE;
    }

    public static int getMaxWeek(Course course) {
        // Returns -1 when no unit lists any week; course_units must be non-null, and null entries
        // from the parsed week list are skipped.
        int max = -1;
        //noinspection ConstantConditions
        for (CourseUnit courseUnit: course.course_units) {
            for (Integer i: CourseUnit.changeStringToList(courseUnit.weeks)) {
                if ( i != null && i > max ) max = i;
            }
        }

        return max;
    }

    /**
     * Writes the 1-based positions of checked cells as runs. A run's first cell writes its number,
     * preceded by a comma if text already exists, and adds "-" if the next cell is checked; the
     * run's last cell writes its number. Checked indices 0, 1, 2 and 4 give "1-3,5". Nothing
     * checked gives an empty string.
     */
    public static String toCheckedRangeText(List<? extends Checkable> cells) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i).isChecked()) {
                boolean prev = ( i == 0 ) ? false : cells.get(i - 1).isChecked();
                boolean next = ( i == cells.size() - 1 ) ? false : cells.get(i + 1).isChecked();
                if (!prev) {
                    if ( i != 0 && buffer.length() > 0 )
                        buffer.append(",");
                    buffer.append(i + 1);
                    if (next) {
                        buffer.append("-");
                    }
                } else if ( !next) {
                    buffer.append(i + 1);
                }
            }
        }

        return buffer.toString();
    }
}

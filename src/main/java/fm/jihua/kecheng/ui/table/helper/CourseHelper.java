/*
 * Converts courses into CourseBlocks for the timetable and maps clock time onto slot and week
 * numbers. Each course's units carry week and time-slot strings. The block builders merge adjacent
 * units and expand every time-slot string into a CourseBlock. They differ in whether they keep
 * inactive blocks for the selected week and whether they drop day 0 when the week starts on
 * Sunday. The time methods read shared settings through DefaultSPHelper (the stored class time
 * list and the week view slot count) and through WeekUtil (the first day of the week), so their
 * results follow whatever those settings hold when called.
 */
package fm.jihua.kecheng.ui.table.helper;

import android.support.annotation.NonNull;
import android.widget.Checkable;

import fm.jihua.kecheng.entities.course.Course;
import fm.jihua.kecheng.entities.course.CourseBlock;
import fm.jihua.kecheng.entities.course.CourseUnit;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.WeekUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CourseHelper {

    /**
     * Returns the first non-empty block, in list order, that contains the slot or starts after it;
     * null entries are skipped. This is the current or next class only when the list is sorted by
     * start slot. If no block qualifies, the last list element is returned as is, which may be
     * empty or null, and an empty list gives null.
     */
    public static CourseBlock getCurrentCourseBlock(List<CourseBlock> courseBlocks) {
        Calendar calendar = Calendar.getInstance();
        // Looking 30 minutes ahead makes a class starting within the next half hour count as
        // current.
        calendar.add(Calendar.MINUTE, 30);
        int slotOfTime = CourseHelper.getSlotOfCalendar(calendar);
        CourseBlock lastBlock = null;
        for (CourseBlock courseBlock : courseBlocks) {
            if (courseBlock == null || courseBlock.empty) {
                continue;
            }
            if (courseBlock.isContains(slotOfTime)) {  // 正在上课
                return courseBlock;
            }
            if (courseBlock.start_slot <= slotOfTime) {  //历史课程
                continue;
            }
            // 将上课 返回
            return courseBlock;
        }
        //所有课程都已上完
        if (lastBlock == null && courseBlocks.size() > 0) {
            lastBlock = courseBlocks.get(courseBlocks.size() - 1);
        }
        return lastBlock;
    }

    /**
     * With no stored class times, slots are hours counted from 8:00; otherwise slots follow the
     * stored start times.
     */
    public static int getSlotOfCalendar(Calendar calendar) {
        List<List<String>> classTimeList = DefaultSPHelper.getInstance().getClassTimeList();
        if (classTimeList == null || classTimeList.size() == 0) {
            return CourseHelper.getSlotSince8am(calendar.getTime());
        } else {
            return CourseHelper.getSlotOfDate(calendar.getTime());
        }
    }

    public static int getSlotOfTime(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return getSlotOfCalendar(calendar);
    }

    /**
     * Keeps only blocks active in selectedWeek, across all days.
     */
    public static List<CourseBlock> getActiveBlocks(List<Course> courses, int selectedWeek) {
        List<CourseBlock> blocks = new ArrayList<>();
        for (Course course : courses) {
            blocks.addAll(getActiveBlocks(course, selectedWeek));
        }
        return blocks;
    }

    public static List<CourseBlock> getActiveBlocks(Course course, int selectedWeek) {
        List<CourseBlock> blocks = new ArrayList<>();
        WeekUtil.getInstance().isFirstDaySunday();
        List<CourseUnit> units = CourseUnit.mergeCourseUnits(course.course_units);
        for (CourseUnit unit : units) {
            List<String> time_slots = unit.getTimeSlotsList();
            for (String time_slot : time_slots) {
                CourseBlock block = new CourseBlock(course, unit, time_slot, selectedWeek);
                if (block.active) {
                    blocks.add(block);
                }
            }
        }
        return blocks;
    }

    public static List<CourseBlock> getVisibleBlocks(List<Course> courses, int selectedWeek) {
        List<CourseBlock> blocks = new ArrayList<>();
        for (Course course : courses) {
            blocks.addAll(getVisibleBlocks(course, selectedWeek));
        }
        return blocks;
    }

    public static List<CourseBlock> getVisibleBlocks(Course course, int selectedWeek) {
        List<CourseBlock> blocks = new ArrayList<>();
        // With a Sunday-first week, blocks whose mDayOfWeek is 0 are left out; otherwise every
        // active block is kept.
        boolean sundayFirst = WeekUtil.getInstance().isFirstDaySunday();
        List<CourseUnit> units = CourseUnit.mergeCourseUnits(course.course_units);
        for (CourseUnit unit : units) {
            List<String> time_slots = unit.getTimeSlotsList();
            for (String time_slot : time_slots) {
                CourseBlock block = new CourseBlock(course, unit, time_slot, selectedWeek);
                if (block.active) {
                    if (sundayFirst && block.mDayOfWeek == 0) {
                        continue;
                    }
                    blocks.add(block);
                }
            }
        }
        return blocks;
    }

    public static List<CourseBlock> getAllBlocks(List<Course> courses, int selectedWeek) {
        List<CourseBlock> blocks = new ArrayList<>();
        for (Course course : courses) {
            blocks.addAll(getAllBlocks(course, selectedWeek));
        }
        return blocks;
    }

    public static List<CourseBlock> getNonWeekendBlocks(List<Course> courses, int selectedWeek) {
        List<CourseBlock> blocks = new ArrayList<>();
        for (Course course : courses) {
            blocks.addAll(getNonWeekendBlocks(course, selectedWeek));
        }
        return blocks;
    }

    /**
     * Like getVisibleBlocks but keeps inactive blocks too; only the day-0 filter for Sunday-first
     * weeks applies.
     */
    public static List<CourseBlock> getNonWeekendBlocks(Course course, int selectedWeek) {
        List<CourseBlock> blocks = new ArrayList<>();
        List<CourseUnit> units = CourseUnit.mergeCourseUnits(course.course_units);
        boolean sundayFirst = WeekUtil.getInstance().isFirstDaySunday();
        for (CourseUnit unit : units) {
            List<String> time_slots = unit.getTimeSlotsList();
            for (String time_slot : time_slots) {
                CourseBlock block = new CourseBlock(course, unit, time_slot, selectedWeek);
                if (sundayFirst && block.mDayOfWeek == 0) {
                    continue;
                }
                blocks.add(block);
            }
        }
        return blocks;
    }

    /**
     * Every block of every merged unit, active or not; each block is built with selectedWeek,
     * which sets its own active flag.
     */
    public static List<CourseBlock> getAllBlocks(Course course, int selectedWeek) {
        List<CourseBlock> blocks = new ArrayList<>();
        List<CourseUnit> units = CourseUnit.mergeCourseUnits(course.course_units);
        for (CourseUnit unit : units) {
            List<String> time_slots = unit.getTimeSlotsList();
            for (String time_slot : time_slots) {
                blocks.add(new CourseBlock(course, unit, time_slot, selectedWeek));
            }
        }
        return blocks;
    }

    /**
     * Blocks are built with the constructor that takes no week, so nothing here depends on a
     * selected week.
     */
    public static List<CourseBlock> getCourseBlocks(Course course, boolean mergeAdjacentUnits) {
        List<CourseBlock> blocks = new ArrayList<>();
        List<CourseUnit> units = mergeAdjacentUnits
                ? CourseUnit.mergeCourseUnits(course.course_units)
                : course.course_units;
        for (CourseUnit unit : units) {
            List<String> time_slots = unit.getTimeSlotsList();
            for (String time_slot : time_slots) {
                blocks.add(new CourseBlock(course, unit, time_slot));
            }
        }
        return blocks;
    }

    public static List<CourseBlock> getUnitBlocks(List<CourseUnit> units, boolean mergeAdjacentUnits) {
        List<CourseBlock> blocks = new ArrayList<>();
        List<CourseUnit> mergedCourseUnits = mergeAdjacentUnits
                ? CourseUnit.mergeCourseUnits(units)
                : units;
        for (CourseUnit unit : mergedCourseUnits) {
            List<String> time_slots = unit.getTimeSlotsList();
            for (String time_slot : time_slots) {
                // Each block gets a new, empty Course, so only the unit's data is meaningful on
                // it.
                blocks.add(new CourseBlock(new Course(), unit, time_slot));
            }
        }
        return blocks;
    }

    public static CourseBlock[][] buildWeekGrid(List<Course> courses, int selectWeeks) {
        // Rows are the seven days, indexed by the unit's Day index; columns are 1-based slots, so
        // slot n is column n - 1.
        CourseBlock[][] courseBlocks = new CourseBlock[7][DefaultSPHelper.getInstance().getWeekViewTimeSlot()];

        // Initialize empty courseBlock array.
        for (int i = 0; i < courseBlocks.length; i++) {
            for (int j = 0; j < courseBlocks[i].length; j++) {
                // Every cell starts as an empty one-slot block, so the grid never holds null and
                // free cells still carry their day and slot.
                CourseBlock courseBlock = new CourseBlock();
                courseBlock.start_slot = j + 1;
                courseBlock.end_slot = j + 1;
                courseBlock.setDayOfWeek(i);
                courseBlocks[i][j] = courseBlock;
            }
        }
        if (courses == null) {
            return courseBlocks;
        }
        // Replace with activeBlocks.
        for (Course course : courses) {
            if (course.course_units == null) {
                continue;
            }
            for (CourseUnit unit : course.course_units) {
                // Units not taught in selectWeeks leave their cells empty.
                if (!CourseBlock.isActive(selectWeeks, unit.weeks)){
                    continue;
                }
                List<String> time_slots = unit.getTimeSlotsList();
                for (String time_slot : time_slots) {
                    // Each listed slot of a time-slot string gets its own block covering the whole
                    // string; a later course on the same cell overwrites an earlier one.
                    for (Integer time_slots_pos : CourseUnit.changeStringToList(time_slot, 16)) {
                        // Slot beyond the grid or unit without a day.
                        if (time_slots_pos > courseBlocks[0].length || unit == null || unit.getDay() == null) {
                            // break, not continue: in a 12-slot grid, slot 13 also ends any slots
                            // listed after it in this string.
                            break;
                        }
                        CourseBlock courseBlock = new CourseBlock(course, unit, time_slot, selectWeeks);
                        courseBlocks[unit.getDay().getIndex()][time_slots_pos - 1] = courseBlock;
                    }
                }
            }
        }
        return courseBlocks;
    }

    public static List<CourseBlock> getMergedBlocks(List<Course> courses) {
        List<CourseBlock> blocks = new ArrayList<>();
        for (Course course : courses) {
            if (course.course_units != null) {
                // Units are merged first, then blocks of this course that merge are combined;
                // empty blocks are dropped.
                List<CourseBlock> current = CourseHelper.getCourseBlocks(course, true);
                List<CourseBlock> merged = CourseHelper.mergeBlocks(current, false);
                blocks.addAll(merged);
            }
        }
        return blocks;
    }

    /**
     * Each block is offered to the blocks already kept, in order, and is absorbed by the first one
     * whose merge accepts it; otherwise it is kept. With ignoreEmpty, empty blocks are kept as
     * they are without trying to merge. Without it, an empty block that no kept block absorbs is
     * dropped.
     */
    public static List<CourseBlock> mergeBlocks(List<CourseBlock> courseBlocks, boolean ignoreEmpty) {
        List<CourseBlock> merged = new ArrayList<>();
        for (CourseBlock courseBlock : courseBlocks) {
            if (ignoreEmpty && courseBlock.empty) {
                merged.add(courseBlock);
                continue;
            }
            boolean hasMerged = false;
            for (CourseBlock block : merged) {
                if (block.merge(courseBlock)) {
                    hasMerged = true;
                    break;
                }
            }
            if (!hasMerged && !courseBlock.empty) {
                merged.add(courseBlock);
            }
        }
        return merged;
    }

    public static int getMaxSlotCount(List<Course> courses) {
        int maxSlotNumber = 0;
        for (Course course : courses) {
            int currentMax = getMaxSlotOfUnits(course.course_units);
            if (currentMax > maxSlotNumber) {
                maxSlotNumber = currentMax;
            }
        }
        return maxSlotNumber;
    }

    public static int getMaxSlotOfUnits(List<CourseUnit> units) {
        int maxSlotNumber = 0;
        for (CourseUnit unit : units) {
            // Only the text after the last '-' is read: "3-5" gives 5, "7" gives 7, and text that
            // does not parse gives 0. An empty unit list gives 0.
            String[] split = unit.time_slots.split("-");
            String maxStr = split[split.length - 1];
            int max = CommonUtils.parseIntOrZero(maxStr);
            if (max > maxSlotNumber) {
                maxSlotNumber = max;
            }
        }
        return maxSlotNumber;
    }

    public static int getMaxEndSlot(List<CourseBlock> courseBlocks) {
        int max = 0;
        for (CourseBlock courseBlock : courseBlocks) {
            // 0 for an empty list.
            max = Math.max(courseBlock.end_slot, max);
        }
        return max;
    }

    public static int getSlotSince8am(Date currentDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        String startTime = "8:00";
        // Slots are whole hours from 8:00, numbered from 1.
        int startHour = Integer.valueOf(startTime.split(":")[0]);
        int startMins = Integer.valueOf(startTime.split(":")[1]);
        calendar.set(Calendar.HOUR_OF_DAY, startHour);
        calendar.set(Calendar.MINUTE, startMins);
        // Only hour and minute are replaced, so the seconds of the given time sit in both values
        // and cancel out.
        long diff = currentDate.getTime() - calendar.getTimeInMillis();
        diff /= 1000 * 60;
        // Integer division truncates toward zero. 10:30 is 150 minutes, 2 hours, slot 3. 7:30 is
        // -30 minutes, 0 hours, slot 1. 6:30 is -1 hour, slot 0.
        int tmp = (int) diff / 60;
        int pos = tmp + 1;
        // Clamped to the range 0 through the configured number of slots.
        return Math.max(0, Math.min(DefaultSPHelper.getInstance().getWeekViewTimeSlot(), pos));

    }

    public static int getSlotOfDate(Date currentDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        // With isTolerent false, a time equal to a class's start already counts as that class.
        int pos = getSlotAtTime(calendar.getTimeInMillis(), false);
        return Math.max(0, Math.min(DefaultSPHelper.getInstance().getWeekViewTimeSlot(), pos));
    }

    public static int getTodaySlot() {
        Calendar c = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7. getPreviousDay turns this
        // into 1 for Monday through 7 for Sunday, the same mapping as toWeekdayIndex.
        int day = c.get(Calendar.DAY_OF_WEEK);
        return CourseHelper.getPreviousDay(day);
    }

    public static int getNextWeekday(int weekday) {
        // Wraps 6 back to 0.
        return (weekday + 1) % 7;
    }

    public static long getWeekStartMillis(long timeMillis) {
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTimeInMillis(timeMillis);
        // The time of day is zeroed so the result is midnight on the week's first day.
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);
        //将当前日历的日期设为本周第一天
        if(WeekUtil.getInstance().isFirstDaySunday()) {
            todayCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        } else {
            // 周日算作以周一开始的那一周：先回退两天，再设为周一
            if (todayCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                // When the calendar's own week starts on Sunday, setting MONDAY on a Sunday would
                // land on the following day. Stepping back to Friday first keeps the result in the
                // week that ends on this Sunday.
                todayCalendar.add(Calendar.DATE, -2);
                todayCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            } else {
                todayCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            }
        }
        return todayCalendar.getTimeInMillis();
    }

    /**
     * Rounds down, so only whole weeks count. Exactly at the week start this gives startWeek;
     * three days later it still gives startWeek.
     */
    public static int getWeekOffset(int startWeek, long startTimeMills) {
        Calendar todayCalendar = Calendar.getInstance();
        // delta is measured from midnight on the first day of the start week, not from
        // startTimeMills itself, so any time within that week counts as offset 0.
        long delta = todayCalendar.getTimeInMillis() - CourseHelper.getWeekStartMillis(startTimeMills);
        long weekMills = 7 * 24 * 60 * 60 * 1000L;// = 604800000L

        // floor keeps times before the start negative: one day before the week start gives -1, and
        // ten days after gives 1.43, floored to 1.
        int weekDelta = (int)Math.floor((double)delta / weekMills);
        return startWeek + weekDelta;
    }

    /**
     *
     * @param milliseconds 毫秒数
     * @param isTolerent 为 true 时，开始时间恰好等于该时刻也算匹配
     * @return index
     */
    public static int getSlotAtTime(long milliseconds, boolean isTolerent) {
        // Each class time entry's first element is an HH:mm start time. The result is the index of
        // the first entry starting after the given time, which is the 1-based number of the last
        // class already started. With starts at 8:00, 9:00 and 10:00, 9:30 gives 2; 7:00 gives
        // index 0, raised to 1; 11:00 passes every entry and gives 3.
        int pos = 0;
        List<List<String>> classTimeList = DefaultSPHelper.getInstance().getClassTimeList();
        SimpleDateFormat hourMinutes = new SimpleDateFormat("HH:mm");
        for(List<String> times : classTimeList){
            Date d = new Date(milliseconds);
            Date startTime = null;
            try {
                startTime = hourMinutes.parse(times.get(0));
            } catch (ParseException e) {
                // An unparseable entry never matches; only the last-entry check below still
                // applies to it.
                e.printStackTrace();
            }
            if (startTime != null){
                // The parsed start has only hour and minute, so the date is copied from the given
                // time to put both on the same day.
                startTime.setYear(d.getYear());
                startTime.setMonth(d.getMonth());
                startTime.setDate(d.getDate());
                if (startTime.getTime() > milliseconds
                        || (isTolerent && startTime.getTime() == milliseconds)){
                    pos = classTimeList.indexOf(times);
                    break;
                }
            }
            // Reached on the last entry only when no earlier entry matched, so a time after every
            // start maps to the final class.
            if (classTimeList.indexOf(times) == classTimeList.size() -1){
                pos = classTimeList.size();
            }
        }
        // An empty list leaves pos at 0, so the result is at least 1.
        return pos < 1 ? 1 : pos;
    }

    /**
     * 根据一组课程，获取其中的最大周数
     */
    public static int getMaxWeek(List<Course> courses) {
        // -1 when the list is empty or no course lists any week.
        int maxWeek = -1;
        for (Course course : courses) {
            int currentMax = getMaxWeek(course);
            if (currentMax > maxWeek) {
                maxWeek = currentMax;
            }
        }
        return maxWeek;
    }

    public static int getMaxWeek(Course course) {
        int maxWeek = -1;
        for (CourseUnit unit : course.course_units) {
            // Each unit's weeks string is expanded into individual week numbers; null entries are
            // skipped.
            for (Integer week : CourseUnit.changeStringToList(unit.weeks)) {
                if (week != null && week > maxWeek) {
                    maxWeek = week;
                }
            }
        }
        return maxWeek;
    }

    /**
     * 获取该课程出现过的最早周数；课程在给定周有课或没有任何周数时返回 -1
     */
    public static int getEarliestWeek(Course course, int lowerBound) {
        int minWeek = Integer.MAX_VALUE;
        for (CourseUnit unit : course.course_units) {
            List<Integer> weekList = CourseUnit.changeStringToList(unit.weeks);
            boolean hasSelected = false;
            for (Integer week : weekList) {
                // A unit that includes lowerBound ends the whole search with -1, even if an
                // earlier unit had already set a smaller week.
                if (week != null && week == lowerBound) {
                    hasSelected = true;
                    minWeek = -1;
                    break;
                }
                if (week != null && week < minWeek) {
                    minWeek = week;
                }
            }
            if (hasSelected)
                break;
        }
        if (minWeek == Integer.MAX_VALUE)
            minWeek = -1;
        return minWeek;
    }

    /**
     * 获取都有相关课程的最早周数
     *
     * @param courses    课程
     * @param lowerBound 给定周数
     * @return 最后一门课程的最早周数；任一课程返回 -1 时为 -1
     */
    public static int getEarliestWeek(List<Course> courses, int lowerBound) {
        // Earlier courses are evaluated only to check for -1; an empty list also gives -1.
        for (int i = 0; i < courses.size(); i++) {
            Course course = courses.get(i);
            int week = getEarliestWeek(course, lowerBound);
            if (week == -1) {
                return -1;
            }
            if (i == courses.size() - 1) {
                return week;
            }
        }
        return -1;
    }

    public static int getEarliestWeek(Course courses[], int lowerBound) {
        return getEarliestWeek(Arrays.asList(courses), lowerBound);
    }

    /**
     * Builds compact range text with 1-based numbers: checked items at indexes 0, 1, 2 and 4 of
     * six give "1-3,5". The first item of a run writes its number, followed by '-' if the next
     * item is checked. The last item of a run writes the closing number, and a lone item writes
     * only its number.
     */
    public static String getCheckedWeeksText(@NonNull List<? extends Checkable> checkableList){
        StringBuffer checkedWeeks = new StringBuffer();
        for (int i = 0; i < checkableList.size(); i++){
            if (checkableList.get(i).isChecked()){
                boolean preChecked = i != 0 && checkableList.get(i-1).isChecked();
                boolean nextChecked = i != checkableList.size() - 1 && checkableList.get(i+1).isChecked();
                if (!preChecked){
                    // The comma goes only between groups, never before the first.
                    if (i != 0 && checkedWeeks.length() > 0){
                        checkedWeeks.append(",");
                    }
                    checkedWeeks.append(i+1);
                    if (nextChecked){
                        checkedWeeks.append("-");
                    }
                } else if (!nextChecked){
                    checkedWeeks.append(i+1);
                }
            }
        }
        return checkedWeeks.toString();
    }

    public static int getPreviousDay(int day){
        // Works on Calendar constants and wraps SUNDAY back to SATURDAY.
        return day == Calendar.SUNDAY ? Calendar.SATURDAY : day - 1;
    }

    public static int getNextDay(int day){
        // Wraps SATURDAY forward to SUNDAY.
        return day == Calendar.SATURDAY? Calendar.SUNDAY : day + 1;
    }

    /**
     * Calendar day of week to the 1-based day of the course grid: MONDAY (2) becomes 1, SUNDAY (1) 7.
     */
    public static int toWeekdayIndex(int day){
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }
}

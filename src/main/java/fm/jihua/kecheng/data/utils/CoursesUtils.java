/*
 * Serves the timetable's course list from a soft-referenced in-memory copy, which is reloaded from
 * the course DAO whenever it is absent or has been reclaimed. Every write method clears that copy,
 * so the next read goes back to the database. Block queries turn a timestamp into a week and a
 * weekday through WeekUtil, build that week's timetable grid, take the row for that day and merge
 * its blocks. getBlockAt and getUpcomingBlock narrow the result to one block by slot index, and
 * hasCoursesNearby probes two dates with the same lookup.
 */
package fm.jihua.kecheng.data.utils;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.course.CourseHelper;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.rest.entities.courses.CourseBlock;
import fm.jihua.kecheng.ui.widget.weekview.WeekDataHelper;
import fm.jihua.kecheng.utils.WeekUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CoursesUtils {

    /**
     * Soft reference, so the collector may drop the list under memory pressure; a null reference
     * or a cleared one both make getCourses reload.
     */
    private SoftReference<List<Course>> coursesCache = null;

    private static CoursesUtils instance;

    public static CoursesUtils getInstance() {
        if (instance == null) {
            instance = new CoursesUtils(App.getInstance());
        }
        return instance;
    }

    private final App app;

    public CoursesUtils(App app) {
        this.app = app;
    }

    /**
     * While cached, every caller receives the same list object rather than a copy.
     */
    public List<Course> getCourses() {
        List<Course> result = null;
        if (coursesCache != null && coursesCache.get() != null) {
            result = coursesCache.get();
        } else {
            result = app.getCourseDao().getCourses(app.getDatabase());
            coursesCache = new SoftReference<List<Course>>(result);
        }
        return result;
    }

    public void saveCourses(Course[] courses) {
        app.getCourseDao().saveCourses(app.getDatabase(), courses);
        // Clearing after the write makes the next getCourses read the saved rows instead of the
        // old list.
        coursesCache = null;
    }

    public void saveCourse(Course course, boolean asFirst) {
        app.getCourseDao().saveCourse(app.getDatabase(), course, asFirst);
        coursesCache = null;
    }

    public void addCourse(Course course) {
        app.getCourseDao().addCourse(app.getDatabase(), course);
        coursesCache = null;
    }

    public void deleteCourse(String uid) {
        app.getCourseDao().deleteCourse(app.getDatabase(), uid);
        coursesCache = null;
    }

    /**
     * Linear scan that returns the first course whose id matches, or null.
     */
    public Course getCourseById(String id) {
        for (Course course : getCourses()) {
            if (course.id.equals(id)) {
                return course;
            }
        }
        return null;
    }

    public boolean hasCourse(String courseId) {
        for (Course course : getCourses()) {
            if (course.id.equals(courseId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * section is a 1-based weekday row, so section 3 reads grid row 2; with no courses the grid is
     * never built and an empty list is returned.
     */
    private List<CourseBlock> getCourseBlocks(int week, int section) {
        List<Course> courses = getCourses();
        List<CourseBlock> results = new ArrayList<>();
        if (courses.size() > 0) {
            CourseBlock[][] timeTableGrid = CourseHelper.buildTimetableGrid(courses, week);
            CourseBlock[] currentWeekBlocks = timeTableGrid[section - 1];
            results = CourseHelper.mergeBlocks(Arrays.asList(currentWeekBlocks), false);
        }
        return results;
    }

    public List<CourseBlock> getCurrentWeekBlocks() {
        List<Course> courses = getCourses();
        int currentWeek = WeekUtil.getInstance().getCurrentWeek();
        List<CourseBlock> currentWeekBlocks = WeekDataHelper.getWeekBlocks(courses, currentWeek);
        return currentWeekBlocks;
    }

    public List<CourseBlock> getBlocksAt(long timestamp, boolean firstAsDefault) {
        int week = WeekUtil.getInstance().getWeekAt(timestamp);
        // A week of zero or below becomes 1 only when firstAsDefault is true; otherwise it reaches
        // the grid unchanged.
        if (week <= 0 && firstAsDefault) {
            week = 1;
        }
        int section = WeekUtil.getInstance().getDayAt(timestamp);
        return getCourseBlocks(week, section);
    }

    public List<CourseBlock> getBlocksAndSetWeek(long timestamp, boolean firstAsDeafult) {
        int week = WeekUtil.getInstance().getWeekAt(timestamp);
        if (week <= 0 && firstAsDeafult) {
            week = 1;
        }
        int section = WeekUtil.getInstance().getDayAt(timestamp);
        // Also marks the day as selected in WeekUtil, using the zero-based index, before returning
        // the same blocks getBlocksAt would.
        WeekUtil.setSelectedDay(section - 1, false);
        return getCourseBlocks(week, section);
    }

    /**
     * Returns the first non-empty block in list order that either contains the slot or starts
     * after it. For slot 4 with blocks at 1-2 and 5-6, the 5-6 block is returned, so a gap between
     * classes yields the next class.
     */
    public CourseBlock getBlockAtSlot(long timestamp, int slot) {
        List<CourseBlock> blocks = getBlocksAt(timestamp, true);
        for (CourseBlock block : blocks) {
            if (block != null && !block.empty && (block.isContains(slot) || block.start_slot > slot)) {
                return block;
            }
        }
        return null;
    }

    public CourseBlock getBlockAt(long timestamp) {
        int slot = CourseHelper.getSlotIndexAt(timestamp);
        return getBlockAtSlot(timestamp, slot);
    }

    public CourseBlock getUpcomingBlock() {
        // Looks 30 minutes ahead: 1000 * 60 * 30 = 1,800,000 ms.
        long timestamp = System.currentTimeMillis() + (1000 * 60 * 30);
        return getBlockAt(timestamp);
    }

    public List<CourseBlock> getBlocksOfDay(int weekday) {
        return CourseHelper.getBlocksForCourses(getCourses(), weekday);
    }

    /**
     * True if either probe date has any blocks, with weeks before week 1 clamped to week 1.
     */
    public boolean hasCoursesNearby() {
        Calendar calendar = Calendar.getInstance();
        boolean hasCurrentWeek;
        boolean hasNextWeek;

        // Moves the calendar to Saturday of the calendar's current week, keeping the time of day.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        hasCurrentWeek = getBlocksAt(calendar.getTimeInMillis(), true).size() == 0
                ? false : true;

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        int weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
        // When WeekUtil says the week does not start on Sunday, WEEK_OF_MONTH is advanced by one
        // so the Sunday probe lands a week later.
        if (!WeekUtil.getInstance().isSundayFirst()) {
            weekOfMonth++;
            calendar.set(Calendar.WEEK_OF_MONTH, weekOfMonth);
        }

        hasNextWeek = getBlocksAt(calendar.getTimeInMillis(), true).size() == 0
                ? false : true;

        return hasCurrentWeek || hasNextWeek;
    }

}

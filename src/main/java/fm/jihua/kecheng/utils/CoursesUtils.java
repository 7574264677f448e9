/*
 * A lazily created singleton over the greenDAO course tables. It reads courses with their units,
 * writes or replaces them, and builds the CourseBlock lists that the timetable shows for a week, a
 * day or a moment. Reads go through getAllCourses, which loads every course, attaches the units
 * queried by each course's greenDaoId, and keeps the list behind a SoftReference. Every write
 * method clears that reference, so the next read reloads. Time-based queries turn a timestamp into
 * a week number and weekday with WeekUtil, then hand the course list to CourseHelper or
 * WeekDataHelper.
 */
package fm.jihua.kecheng.utils;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.entities.course.Course;
import fm.jihua.kecheng.entities.course.CourseBlock;
import fm.jihua.kecheng.entities.course.CourseDao;
import fm.jihua.kecheng.entities.course.CourseUnit;
import fm.jihua.kecheng.entities.course.CourseUnitDao;
import fm.jihua.kecheng.ui.table.helper.CourseHelper;
import fm.jihua.kecheng.ui.table.helper.WeekDataHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CoursesUtils {
    private static CoursesUtils instance;

    /**
     * Not synchronized; the instance is built from App.getInstance() on the first call.
     */
    public static CoursesUtils getInstance() {
        if (instance == null) {
            instance = new CoursesUtils(App.getInstance());
        }
        return instance;
    }

    private final App app;
    /**
     * The SoftReference lets the collector drop the list under memory pressure, and a null or
     * cleared reference means a reload. The cached list itself is handed to callers, so changes
     * they make show in later reads until a write clears it.
     */
    private SoftReference<List<Course>> courseCache = null;

    private CourseDao courseDao;
    private CourseUnitDao courseUnitDao;

    public CoursesUtils(App app) {
        this.app = app;
        this.courseDao = this.app.getDaoSession().getCourseDao();
        this.courseUnitDao = this.app.getDaoSession().getCourseUnitDao();
    }

    public List<Course> getAllCourses() {
        List<Course> courses;
        if (courseCache != null && courseCache.get() != null) {
            courses = courseCache.get();
            return courses;
        }
        // Units are loaded with one query per course.
        courses = courseDao.loadAll();
        for (Course course : courses) {
            course.course_units = getCourseUnits(course.greenDaoId);
        }
        courseCache = new SoftReference<>(courses);
        return courses;
    }

    public List<CourseUnit> getCourseUnits(Long courseGreenDaoId) {
        return courseUnitDao.queryBuilder().where(CourseUnitDao.Properties.Course_id.eq(courseGreenDaoId)).list();
    }

    /**
     * Detaches both identity scopes before deleting, so cached entities are not returned after the
     * rows are gone. It then inserts each course's units and finally all courses in one batch.
     */
    public void replaceAllCourses(Course[] courses) {
        courseDao.detachAll();
        courseUnitDao.detachAll();
        courseDao.deleteAll();
        courseUnitDao.deleteAll();
        for (Course course : courses) {
            // greenDaoId is the int sum of the object's hashCode and its id string's hashCode,
            // widened to long, so it can be negative. setCourse ties each unit to the course
            // before the units are inserted.
            course.greenDaoId = (long) (course.hashCode() + course.id.hashCode());
            for (CourseUnit cu : course.course_units) {
                cu.setCourse(course);
            }
            courseUnitDao.insertInTx(course.course_units);
        }
        courseDao.insertInTx(courses);
        courseCache = null;
    }

    /**
     * Uses the same insert path as replaceAllCourses but deletes nothing first, so existing rows
     * stay.
     */
    public void saveCourses(Course[] courses) {
        for (Course course : courses) {
            course.greenDaoId = (long) (course.hashCode() + course.id.hashCode());
            for (CourseUnit cu : course.course_units) {
                cu.setCourse(course);
            }
            courseUnitDao.insertInTx(course.course_units);
        }
        courseDao.insertInTx(courses);
        courseCache = null;
    }

    public void saveCourse(Course course) {
        course.greenDaoId = (long) (course.hashCode() + course.id.hashCode());
        for (CourseUnit cu : course.course_units) {
            cu.setCourse(course);
        }
        courseUnitDao.insertInTx(course.course_units);
        courseDao.insert(course);
        courseCache = null;
    }

    /**
     * Only the course row is deleted; its unit rows are not touched here.
     */
    public void deleteCourse(String courseId) {
        Course course = courseDao
                .queryBuilder().where(CourseDao.Properties.Id.eq(courseId)).unique();
        courseDao.delete(course);
        courseCache = null;
    }

    /**
     * The id must exist, because the result is dereferenced to load its units.
     */
    public Course getCourse(String id) {
        Course course =
                courseDao.queryBuilder().where(CourseDao.Properties.Id.eq(id)).unique();
        course.course_units = getCourseUnits(course.greenDaoId);
        return course;
    }

    /**
     * unique() throws when more than one row matches, and that case, like any other error, gives
     * false.
     */
    public boolean hasCourse(String id) {
        Course course;
        try {
            course = courseDao.queryBuilder().where(CourseDao.Properties.Id.eq(id)).unique();
        } catch (Exception e) {
            return false;
        }
        return course != null;
    }

    /**
     * Builds the week grid for all courses, takes the column for weekDay, which is 1-based (1
     * reads grid[0]), and merges it into blocks. An empty course list gives an empty list without
     * building the grid.
     */
    private List<CourseBlock> getCourseBlocks(int week, int weekDay) {
        List<Course> allCourses = getAllCourses();
        List<CourseBlock> courseBlocks = new ArrayList<>();
        if (allCourses.size() > 0) {
            CourseBlock[][] grid = CourseHelper.buildWeekGrid(allCourses, week);
            CourseBlock[] day = grid[weekDay - 1];
            courseBlocks = CourseHelper.mergeBlocks(Arrays.asList(day), false);
        }
        return courseBlocks;
    }

    /**
     * 得到某一整周的课程
     */
    public List<CourseBlock> getBlocksForWeek(int week) {
        List<Course> allCourses = getAllCourses();
        return WeekDataHelper.buildCourseBlocks(allCourses, week);
    }

    public List<CourseBlock> getCurrentWeekBlocks() {
        List<Course> allCourses = getAllCourses();
        return WeekDataHelper.buildCourseBlocks(allCourses, WeekUtil.getInstance().getTodayWeekNumber());
    }

    /**
     * 得到上课时间段的课程
     * @param timeMillis
     * @param forceAdjust 如果所在周小于等于0，是否按第一周处理
     */
    public List<CourseBlock> getBlocksAtTime(long timeMillis, boolean forceAdjust) {
        int week = WeekUtil.getInstance().getWeekNumber(timeMillis);
        if (week <= 0 && forceAdjust) {
            week = 1;
        }
        int currWeekDay = WeekUtil.getInstance().getCourseDayOfWeek(timeMillis);
        return getCourseBlocks(week, currWeekDay);
    }

    /**
     * 得到指定日期的课程。
     * @param timeMillis
     * @param forceAdjust 如果上课日期在第0周（放假），是否强行变为第一周
     */
    public List<CourseBlock> getBlocksForDate(long timeMillis, boolean forceAdjust) {
        int week = WeekUtil.getInstance().getWeekNumber(timeMillis);
        if (week <= 0 && forceAdjust) {
            week = 1;
        }
        int currWeekDay = WeekUtil.getInstance().getCourseDayOfWeek(timeMillis);
        WeekUtil.convertDayIndex(currWeekDay - 1, WeekUtil.getInstance().isFirstDaySunday());
        return getCourseBlocks(week, currWeekDay);
    }

    /**
     * Returns the first non-empty block, in list order, that contains slot or starts after it. The
     * week is forced to at least 1.
     */
    public CourseBlock getBlockAt(long timeMillis, int slot) {
        List<CourseBlock> blocks = getBlocksAtTime(timeMillis, true);
        for (CourseBlock block : blocks) {
            if (block != null && !block.empty && (block.isContains(slot) || block.start_slot > slot)) {
                return block;
            }
        }
        return null;
    }

    /**
     * 得到指定时间正在上或之后的课程
     * @param timeMillis
     */
    public CourseBlock getBlockAtTime(long timeMillis) {
        int slot = CourseHelper.getSlotOfTime(timeMillis);
        return getBlockAt(timeMillis, slot);
    }

    /**
     * Looks 30 minutes ahead: 1000 * 60 * 30 = 1,800,000 ms. A class under way at that moment, or
     * starting later that day, is returned.
     */
    public CourseBlock getUpcomingBlock() {
        long now = System.currentTimeMillis();
        long halfHour = now + 1000 * 60 * 30;
        return getBlockAtTime(halfHour);
    }

    /**
     * Passes no week number; CourseHelper.getActiveBlocks works from the weekday alone.
     */
    public List<CourseBlock> getBlocksForDay(int weekDay) {
        List<Course> allCourses = getAllCourses();
        List<CourseBlock> blocks = CourseHelper.getActiveBlocks(allCourses, weekDay);
        return blocks;
    }

    /**
     * Checks DAY_OF_WEEK 7 of the calendar's current week, then DAY_OF_WEEK 1. When the timetable
     * week does not start on Sunday, that Sunday is moved one week on. Both lookups force a week
     * number at or below 0 to week 1.
     */
    public boolean hasCoursesThisOrNextWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, 7);
        List<CourseBlock> courseBlocks = getBlocksAtTime(calendar.getTimeInMillis(), true);
        boolean thisWeek = courseBlocks.size() != 0;

        calendar.set(Calendar.DAY_OF_WEEK, 1);
        int weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
        if (!WeekUtil.getInstance().isFirstDaySunday()) {
            calendar.set(Calendar.WEEK_OF_MONTH, weekOfMonth + 1);
        }
        courseBlocks = getBlocksAtTime(calendar.getTimeInMillis(), true);
        boolean nextWeek = courseBlocks.size() != 0;
        if (thisWeek || nextWeek) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Days 1 to 5 count as weekdays. Any unit active in the given week whose day_of_week falls
     * outside 1-5, such as 0, 6 or 7, makes the result true.
     */
    public boolean hasNonWeekdayCourse(int week) {
        List<Course> courses = getAllCourses();
        for (Course course : courses) {
            for (CourseUnit cuObj : course.course_units) {
                if (CourseBlock.isActive(week, cuObj.weeks) && (cuObj.day_of_week < 1 || cuObj.day_of_week > 5)) {
                    return true;
                }
            }
        }
        return false;
    }
}

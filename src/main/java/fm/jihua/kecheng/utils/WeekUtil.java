/*
 * Counts timetable weeks from the semester start. The start is the active semester's start_at in
 * seconds, or else a millisecond value kept in default preferences. getWeeksBetween turns that
 * start and any moment into a 1-based week by snapping both to a Monday at midnight. The
 * first-day-of-week preference decides whether a Sunday stays with the following days or is pulled
 * back into the week before. setCurrentWeek and setBeginTime move the start and broadcast change
 * intents, and setFirstDaySunday writes that preference under two keys.
 */
package fm.jihua.kecheng.utils;

import android.content.Intent;
import android.content.SharedPreferences;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.Semester;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.ui.table.WeekViewParams;
import fm.jihua.kecheng.ui.table.helper.CourseHelper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class WeekUtil {
    private static WeekUtil weekUtil;
    private static final long WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000L;

    public static WeekUtil getInstance() {
        if (weekUtil == null) weekUtil = new WeekUtil();
        return weekUtil;
    }

    public boolean isFirstDaySunday() {
        return DefaultSPHelper.getInstance().getBooleanPref("first_day_is_sunday");
    }


    /**
     * Returns -1 without an active semester; otherwise the week of now, which is also -1 before
     * the semester's first week.
     */
    public int getCurrentWeekIndex() {
        Semester semester = SemesterUtil.getInstance().getActiveSemester();
        if (semester == null) {
            return -1;
        }
        Calendar currentCal = Calendar.getInstance();
        long currentTime = currentCal.getTimeInMillis();
        return getWeeksBetween(getBeginTime(), currentTime);
    }

    /**
     * The current week as a week the timetable can show: before the semester starts (a negative
     * or zero index) this is week 1.
     */
    public int getValidCurrentWeek() {
        return Math.max(1, getCurrentWeekIndex());
    }

    public int getCurrentWeek() {
        return getValidCurrentWeek();
    }

    public boolean isSundayFirst() {
        return isFirstDaySunday();
    }

    public boolean isMondayFirst() {
        return !isFirstDaySunday();
    }

    /**
     * Unlike getCurrentWeekIndex, a moment at or before the start returns -1 at once, so a time
     * earlier on the first day of week 1 never counts as week 1.
     */
    public int getWeekNumber(long time) {
        Semester semester = SemesterUtil.getInstance().getActiveSemester();
        if (semester == null || getBeginTime() >= time) {
            return -1;
        }
        return getWeeksBetween(getBeginTime(), time);
    }

    /**
     * A negative time1 gives -1. Example: the start is a Wednesday and time2 is a Tuesday two
     * weeks later; both snap to their Mondays, 14 days apart, round(2.0) = 2, so week 3. Any time2
     * in the start's own week gives 0 + 1 = week 1, and earlier weeks come out at 0 or below and
     * are returned as -1.
     */
    public int getWeeksBetween(long time1, long time2) {
        if (time1 < 0) return -1;
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);
        int currentWeek;


        if (isFirstDaySunday()){

        }else{
            // a Sunday belongs to the week before when weeks start on Monday
            if (cal1.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                // Friday sits in the same calendar week as the Monday before it under either
                // locale first day, so stepping back two days before setting MONDAY lands on the
                // Monday six days before the Sunday.
                cal1.add(Calendar.DATE, -2);
            }
        }

        cal1.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time2);

        if (isFirstDaySunday()){

        }else {
            if (cal2.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                cal2.add(Calendar.DATE, -2);
            }
        }

        cal2.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Both dates are moved to midnight so the Monday-to-Monday difference is a whole number of
        // days, give or take a daylight-saving hour that the rounding absorbs.
        cal2 = truncateToDay(cal2);
        cal1 = truncateToDay(cal1);
        long currentWeekSec = Math.round((double) (cal2.getTimeInMillis() - cal1.getTimeInMillis()) / WEEK_MILLIS);
        currentWeek = (int) currentWeekSec + 1;
        // Zero or below collapses to -1, so callers never get 0.
        if (currentWeek <= 0) currentWeek = -1;
        return currentWeek;
    }

    /**
     * clear() zeroes every field, and then only day of year and year are set, so the copy is
     * midnight of the same day with hour, minute and milliseconds dropped.
     */
    private Calendar truncateToDay(Calendar cal2) {
        Calendar cal3 = Calendar.getInstance();
        cal3.clear();
        cal3.set(Calendar.DAY_OF_YEAR, cal2.get(Calendar.DAY_OF_YEAR));
        cal3.set(Calendar.YEAR, cal2.get(Calendar.YEAR));
        return cal3;
    }

    /**
     * A week number of zero or below is treated as week 1. Returns null when there is no active
     * semester or its start_at is negative. The start is snapped to the first day of its week,
     * keeping its time of day, and then weekNumber - 1 weeks are added, so week 3 is the snapped
     * start plus 14 days.
     */
    public Calendar getWeekStartDate(int weekNumber) {
        if (weekNumber <= 0) weekNumber = 1;
        Semester semester = SemesterUtil.getInstance().getActiveSemester();
        if (semester == null || semester.start_at < 0) return null;
        long startAt = getBeginTime();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(startAt);


        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            if (!isFirstDaySunday()){
                // Same two-day step as in getWeeksBetween, so a Sunday start goes to the Monday
                // before it.
                cal.add(Calendar.DATE, -2);
                cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            }

        }else{
            if (isFirstDaySunday()){
                cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            }else{

                cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            }
        }



        cal.add(Calendar.WEEK_OF_YEAR, weekNumber - 1);
        return cal;
    }

    public int getTodayWeekNumber() {
        return getWeekNumber(Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Moves the semester start so that today falls in the given week. For Week 3 it steps back 14
     * days from now and snaps to that week's Monday, even in Sunday-first mode. The start is
     * written in seconds into the matching entry of the semester list, posted to the server,
     * stored in milliseconds under KEY_BEGIN_TIME and then broadcast. Nothing happens when today
     * is already in that week. An active semester is required, because its id is read.
     */
    public void setCurrentWeek(int Week) {
        if (getTodayWeekNumber() == Week) return;
        long today = Calendar.getInstance().getTimeInMillis();
        long targetWeekTime = today - (Week - 1) * WEEK_MILLIS;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(targetWeekTime);
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            if (!isFirstDaySunday()){
                cal.add(Calendar.DATE, -2);

            }
        }
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

        Semester currentSemester = SemesterUtil.getInstance().getActiveSemester();
        long createdAt = cal.getTime().getTime() / 1000;
        Semester[] semesters = SemesterUtil.getInstance().getSemesters();
        // Matching by id updates the entry inside the list that is saved below; the active
        // semester is used here only for its id.
        for (Semester s : Arrays.asList(semesters)) {
            if (s.id == currentSemester.id) {
                s.start_at = createdAt;
            }
        }
        DataManager.getInstance().postSemesterStart(currentSemester.id, createdAt, null);
        SemesterUtil.getInstance().saveSemesters(semesters);
        DefaultSPHelper.getInstance().putLongPref(KEY_BEGIN_TIME, createdAt * 1000L);
        notifyDateChanged();
    }

    /**
     * setBeginTime, setCurrentWeek and setSelectedDay (when asked to notify) all end here; both
     * intents are sent from the application context.
     */
    public void notifyDateChanged(){
        App.getInstance().sendBroadcast(new Intent(Action.COURSE_CHANGE));
        App.getInstance().sendBroadcast(new Intent("fm.jihua.kecheng.date_change"));
    }

    /** Calendar day of week of the moment: 1 Sunday .. 7 Saturday. */
    public int getDayOfWeek(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    public int getCourseDayOfWeek(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        int day = CourseHelper.toWeekdayIndex(cal.get(Calendar.DAY_OF_WEEK));

        return day;
    }


    /**
     * Without a Sunday start, index 6 becomes 0 and every other index moves up by one (0 to 1, 5
     * to 6). With a Sunday start the index is returned unchanged.
     */
    public static int convertDayIndex(int index,boolean sundayStart){
        if (sundayStart){
            return index;
        }

        if (index == 6){
            return 0;
        }

        return index +1;
    }

    /**
     * Preference key for the fallback semester start, held in milliseconds.
     */
    private static final String KEY_BEGIN_TIME = "week_begin_time";

    /**
     * Start of the semester in milliseconds: the active semester's start_at, else the time last set
     * with setBeginTime or setCurrentWeek; 0 when neither is known.
     */
    private long getBeginTime() {
        Semester semester = SemesterUtil.getInstance().getActiveSemester();
        // start_at is in seconds, and only a positive value is used; at zero or below the
        // preference is read instead. The active semester must not be null, because its field is
        // read directly.
        if (semester.start_at > 0) {
            return semester.start_at * 1000L;
        }
        return DefaultSPHelper.getInstance().getLongPref(KEY_BEGIN_TIME, 0);
    }

    /** Sets the semester start (milliseconds) the weeks are counted from and broadcasts a change. */
    public void setBeginTime(long timeMillis) {
        // An equal value returns early, so no broadcast is sent. The stored value only takes
        // effect while the active semester's start_at is not positive.
        if (DefaultSPHelper.getInstance().getLongPref(KEY_BEGIN_TIME, 0) == timeMillis) {
            return;
        }
        DefaultSPHelper.getInstance().putLongPref(KEY_BEGIN_TIME, timeMillis);
        notifyDateChanged();
    }

    public boolean isInitialized() {
        return getBeginTime() > 0;
    }

    public boolean hasCurrentWeek() {
        // True only when a start is known and now is in week 1 or later.
        return isInitialized() && getCurrentWeekIndex() > 0;
    }

    public int getDefaultWeek() {
        return 1;
    }

    public int getSavedCurrentWeek() {
        return getCurrentWeek();
    }

    public int getWeekIndex() {
        return getCurrentWeekIndex();
    }

    /** The back-to-current-week hint is highlighted while the shown semester is the running one. */
    public boolean isWeekHighlighted() {
        return SemesterUtil.getInstance().isCurrentSemester();
    }

    /** First day of week 1 in milliseconds, 0 when the start is unknown. */
    public long getWeekStartTime() {
        // Gives the first day of week 1, at the start's time of day, rather than the start moment
        // itself.
        Calendar cal = isInitialized() ? getWeekStartDate(1) : null;
        return cal == null ? 0 : cal.getTimeInMillis();
    }

    public Calendar getWeekStartByWeek(int week) {
        return getWeekStartDate(week);
    }

    /** Midnight of the first day (Sunday or Monday, by the setting) of the week holding time. */
    public Calendar getWeekStartByTime(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // Same two-day step as in getWeeksBetween, so a Sunday stays in the Monday week before it.
        if (!isFirstDaySunday() && cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            cal.add(Calendar.DATE, -2);
        }
        cal.set(Calendar.DAY_OF_WEEK, isFirstDaySunday() ? Calendar.SUNDAY : Calendar.MONDAY);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /** The 1-based week holding time, -1 before the start or without one. */
    public int getWeekAt(long time) {
        return isInitialized() ? getWeeksBetween(getBeginTime(), time) : -1;
    }

    /** 1-based day of the course grid (1 Monday .. 7 Sunday). */
    public int getDayAt(long time) {
        return getCourseDayOfWeek(time);
    }

    /** Selects the day of the timetable by its zero-based grid index (0 Monday .. 6 Sunday). */
    public static void setSelectedDay(int index, boolean notify) {
        // The grid index is shifted by one and wrapped: 0 picks Day.values()[1] and 6 picks
        // Day.values()[0].
        WeekViewParams.getInstance().setSelectedDay(Day.values()[(index + 1) % 7]);
        if (notify) {
            getInstance().notifyDateChanged();
        }
    }

    public boolean isWeekStartsOnSunday() {
        return isFirstDaySunday();
    }

    public void setFirstDaySunday(boolean sundayFirst) {
        DefaultSPHelper.getInstance().putBooleanPref("first_day_is_sunday", sundayFirst);
        // The value goes under the literal key that isFirstDaySunday reads and under a
        // resource-named key. WeekViewParams gets it directly.
        DefaultSPHelper.getInstance().putBooleanPref(App.getInstance().getString(R.string.key_week_is_sunday_first), sundayFirst);
        WeekViewParams.getInstance().setFirstDayIsSunday(sundayFirst);
    }

    /** The semester start formatted with the pattern (today when the start is unknown). */
    public String formatDate(String pattern) {
        long time = isInitialized() ? getBeginTime() : System.currentTimeMillis();
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(time);
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // SharedPreferences holds registered listeners weakly, so the caller must keep its own
        // reference for callbacks to keep arriving.
        DefaultSPHelper.getPrefs().registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        DefaultSPHelper.getPrefs().unregisterOnSharedPreferenceChangeListener(listener);
    }
}

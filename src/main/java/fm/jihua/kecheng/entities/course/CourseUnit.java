package fm.jihua.kecheng.entities.course;

import fm.jihua.kecheng.utils.Day;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One meeting rule of a course: a day of week (0 Sunday .. 6 Saturday), slots like "3-4" or
 * "1-2,5-6", weeks like "1-8,10,12-16" and a room. Stored in COURSE_UNIT, linked to its Course
 * through course_id.
 */
public class CourseUnit implements Serializable {
    public int day_of_week;
    public String time_slots;
    public String weeks;
    public String room;
    public String unit_str;
    public transient Long id;
    public transient Long course_id;
    private transient Course course;
    private transient DaoSession daoSession;

    public CourseUnit() {
    }

    public CourseUnit(int day_of_week, String time_slots, String weeks, String room, String unit_str, Long id,
            Long course_id) {
        this.day_of_week = day_of_week;
        this.time_slots = time_slots;
        this.weeks = weeks;
        this.room = room;
        this.unit_str = unit_str;
        this.id = id;
        this.course_id = course_id;
    }

    /**
     * Expands "1-3,5" to [1, 2, 3, 5]. Numbers above max are dropped; text that is not a number
     * is skipped.
     */
    public static List<Integer> changeStringToList(String text, int max) {
        List<Integer> list = new ArrayList<>();
        if (text == null) {
            return list;
        }
        for (String part : text.split(",")) {
            part = part.trim();
            if (part.length() == 0) {
                continue;
            }
            try {
                int start;
                int end;
                int dash = part.indexOf('-');
                if (dash > 0) {
                    start = Integer.parseInt(part.substring(0, dash).trim());
                    end = Integer.parseInt(part.substring(dash + 1).trim());
                } else {
                    start = end = Integer.parseInt(part);
                }
                for (int i = start; i <= end && i <= max; i++) {
                    if (!list.contains(i)) {
                        list.add(i);
                    }
                }
            } catch (NumberFormatException e) {
                // skipped
            }
        }
        return list;
    }

    public static List<Integer> changeStringToList(String text) {
        return changeStringToList(text, Integer.MAX_VALUE);
    }

    /**
     * "1-16" gives "1-16周"; all odd weeks give "单周 1-15周" style text ("单周"/"双周" prefix when
     * every week is odd or even and there is more than one).
     */
    public static String getWeekStringWithOccurance(String weeks) {
        if (weeks == null || weeks.length() == 0) {
            return "";
        }
        List<Integer> list = changeStringToList(weeks);
        if (list.size() > 1) {
            boolean odd = true;
            boolean even = true;
            for (int week : list) {
                if (week % 2 == 0) {
                    odd = false;
                } else {
                    even = false;
                }
            }
            int first = list.get(0);
            int last = list.get(list.size() - 1);
            if (odd && last - first == 2 * (list.size() - 1)) {
                return "单周 " + first + "-" + last + "周";
            }
            if (even && last - first == 2 * (list.size() - 1)) {
                return "双周 " + first + "-" + last + "周";
            }
        }
        return weeks + "周";
    }

    /**
     * Units of the same day, weeks and room whose slots meet ("1-2" and "3-4") become one unit
     * ("1-4"). The given units are not changed.
     */
    public static List<CourseUnit> mergeCourseUnits(List<CourseUnit> units) {
        List<CourseUnit> merged = new ArrayList<>();
        if (units == null) {
            return merged;
        }
        for (CourseUnit unit : units) {
            CourseUnit copy = new CourseUnit(unit.day_of_week, unit.time_slots, unit.weeks, unit.room, unit.unit_str,
                    unit.id, unit.course_id);
            copy.course = unit.course;
            boolean done = false;
            for (CourseUnit other : merged) {
                if (other.day_of_week == copy.day_of_week && equal(other.weeks, copy.weeks)
                        && equal(other.room, copy.room) && other.time_slots != null && copy.time_slots != null) {
                    List<Integer> a = changeStringToList(other.time_slots);
                    List<Integer> b = changeStringToList(copy.time_slots);
                    if (a.isEmpty() || b.isEmpty()) {
                        continue;
                    }
                    int aStart = a.get(0), aEnd = a.get(a.size() - 1);
                    int bStart = b.get(0), bEnd = b.get(b.size() - 1);
                    if (a.size() == aEnd - aStart + 1 && b.size() == bEnd - bStart + 1
                            && bStart <= aEnd + 1 && aStart <= bEnd + 1) {
                        int start = Math.min(aStart, bStart);
                        int end = Math.max(aEnd, bEnd);
                        other.time_slots = start == end ? String.valueOf(start) : start + "-" + end;
                        done = true;
                        break;
                    }
                }
            }
            if (!done) {
                merged.add(copy);
            }
        }
        return merged;
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Slot ranges of this unit: "1-2,5-6" gives ["1-2", "5-6"]. */
    public List<String> getTimeSlotsList() {
        List<String> list = new ArrayList<>();
        if (time_slots == null) {
            return list;
        }
        for (String part : time_slots.split(",")) {
            if (part.trim().length() > 0) {
                list.add(part.trim());
            }
        }
        return list;
    }

    /** The day of this unit, or null when day_of_week is out of 0..6. */
    public Day getDay() {
        for (Day day : Day.values()) {
            if (day.getValue() == day_of_week) {
                return day;
            }
        }
        return null;
    }

    public int getDay_of_week() {
        return day_of_week;
    }

    public void setDay_of_week(int day_of_week) {
        this.day_of_week = day_of_week;
    }

    public String getTime_slots() {
        return time_slots;
    }

    public void setTime_slots(String time_slots) {
        this.time_slots = time_slots;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getUnit_str() {
        return unit_str;
    }

    public void setUnit_str(String unit_str) {
        this.unit_str = unit_str;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCourse_id() {
        return course_id;
    }

    public void setCourse_id(Long course_id) {
        this.course_id = course_id;
    }

    /** Links this unit to its course; course_id follows the course's greenDaoId. */
    public void setCourse(Course course) {
        this.course = course;
        this.course_id = course == null ? null : course.greenDaoId;
    }

    /** The linked course, loaded from the session on first use when only course_id is known. */
    public Course getCourse() {
        if (course == null && course_id != null && daoSession != null) {
            course = daoSession.getCourseDao().load(course_id);
        }
        return course;
    }

    /** Called by CourseUnitDao when the entity is attached to a session. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}

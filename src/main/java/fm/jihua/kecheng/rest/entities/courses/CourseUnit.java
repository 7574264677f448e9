package fm.jihua.kecheng.rest.entities.courses;

import fm.jihua.kecheng.utils.Day;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * One weekly meeting of a course: the day (0 Sunday .. 6 Saturday), the slots ("3-4", or
 * several such ranges joined by ","), the room, and the weeks it takes place in ("1-16",
 * "1,3,5", "1-8,10-16").
 */
public class CourseUnit implements Serializable {

    private static final long serialVersionUID = -3365390929862346014L;

    public int day_of_week;
    public String time_slots;
    public String room;
    public String weeks;
    public String course_id;

    /**
     * The course this unit belongs to; not sent to or read from the server.
     */
    public transient Course course;

    public CourseUnit() {
    }

    public CourseUnit(int dayOfWeek, String timeSlots, String room, String weeks) {
        this.day_of_week = dayOfWeek;
        this.time_slots = timeSlots;
        this.room = room;
        this.weeks = weeks;
    }

    public CourseUnit(int dayOfWeek, String timeSlots, String room, String weeks, String courseId) {
        this(dayOfWeek, timeSlots, room, weeks);
        this.course_id = courseId;
    }

    public Day getDay() {
        int value = ((day_of_week % 7) + 7) % 7;
        for (Day day : Day.values()) {
            if (day.getValue() == value) {
                return day;
            }
        }
        return null;
    }

    /**
     * "1-2,5-6" gives ["1-2", "5-6"]; empty or null gives an empty list.
     */
    public List<String> getTimeSlotsList() {
        List<String> result = new ArrayList<String>();
        if (time_slots != null) {
            for (String slot : time_slots.split(",")) {
                if (slot.trim().length() > 0) {
                    result.add(slot.trim());
                }
            }
        }
        return result;
    }

    /**
     * For example "周一 3-4节 @A101".
     */
    public String getTimeString() {
        Day day = getDay();
        return (day == null ? "" : day.getMidName() + " ") + time_slots + "节"
                + (room == null || room.length() == 0 ? "" : " @" + room);
    }

    public static List<Integer> changeStringToList(String string) {
        return changeStringToList(string, Integer.MAX_VALUE);
    }

    /**
     * Expands ranges: "1-3,5" gives [1, 2, 3, 5]. Numbers above max are left out; parts that are
     * not numbers are skipped.
     */
    public static List<Integer> changeStringToList(String string, int max) {
        TreeSet<Integer> set = new TreeSet<Integer>();
        if (string != null) {
            for (String part : string.split(",")) {
                part = part.trim();
                if (part.length() == 0) {
                    continue;
                }
                try {
                    int dash = part.indexOf('-');
                    if (dash > 0) {
                        int start = Integer.parseInt(part.substring(0, dash).trim());
                        int end = Integer.parseInt(part.substring(dash + 1).trim());
                        for (int i = Math.min(start, end); i <= Math.max(start, end) && i <= max; i++) {
                            set.add(i);
                        }
                    } else {
                        int i = Integer.parseInt(part);
                        if (i <= max) {
                            set.add(i);
                        }
                    }
                } catch (NumberFormatException e) {
                    // not a number: skipped
                }
            }
        }
        return new ArrayList<Integer>(set);
    }

    /**
     * Writes weeks back as ranges: [1, 2, 3, 5] gives "1-3,5".
     */
    public static String changeListToString(List<Integer> list) {
        List<Integer> sorted = new ArrayList<Integer>(new TreeSet<Integer>(list));
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < sorted.size()) {
            int j = i;
            while (j + 1 < sorted.size() && sorted.get(j + 1) == sorted.get(j) + 1) {
                j++;
            }
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(sorted.get(i));
            if (j > i) {
                builder.append('-').append(sorted.get(j));
            }
            i = j + 1;
        }
        return builder.toString();
    }

    /**
     * Describes the weeks for display: "1-16周"; when every week is odd or every week is even and
     * they follow each other two by two, "1-15单周" / "2-16双周".
     */
    public static String getWeekStringWithOccurance(String weeks) {
        List<Integer> list = changeStringToList(weeks);
        if (list.isEmpty()) {
            return "";
        }
        if (list.size() > 1) {
            boolean everyOther = true;
            for (int i = 1; i < list.size(); i++) {
                if (list.get(i) - list.get(i - 1) != 2) {
                    everyOther = false;
                    break;
                }
            }
            if (everyOther) {
                return list.get(0) + "-" + list.get(list.size() - 1) + (list.get(0) % 2 == 1 ? "单周" : "双周");
            }
        }
        return changeListToString(list) + "周";
    }

    /**
     * Units that meet on the same day, in the same room and in the same weeks are merged into one
     * whose slots are the union of theirs: (Mon, "1-2") and (Mon, "3-4") give (Mon, "1-4"). The
     * units passed in are not changed.
     */
    public static List<CourseUnit> mergeCourseUnits(List<CourseUnit> units) {
        List<CourseUnit> result = new ArrayList<CourseUnit>();
        if (units == null) {
            return result;
        }
        Map<String, List<CourseUnit>> groups = new LinkedHashMap<String, List<CourseUnit>>();
        for (CourseUnit unit : units) {
            String key = unit.day_of_week + "|" + unit.room + "|" + changeListToString(changeStringToList(unit.weeks));
            List<CourseUnit> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<CourseUnit>();
                groups.put(key, group);
            }
            group.add(unit);
        }
        for (List<CourseUnit> group : groups.values()) {
            CourseUnit first = group.get(0);
            List<Integer> slots = new ArrayList<Integer>();
            for (CourseUnit unit : group) {
                slots.addAll(changeStringToList(unit.time_slots));
            }
            Collections.sort(slots);
            CourseUnit merged = new CourseUnit(first.day_of_week, slots.isEmpty() ? first.time_slots : changeListToString(slots), first.room, first.weeks, first.course_id);
            merged.course = first.course;
            result.add(merged);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CourseUnit)) {
            return false;
        }
        CourseUnit other = (CourseUnit) o;
        return day_of_week == other.day_of_week && eq(time_slots, other.time_slots) && eq(room, other.room) && eq(weeks, other.weeks);
    }

    @Override
    public int hashCode() {
        return day_of_week * 31 + (time_slots == null ? 0 : time_slots.hashCode());
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}

package fm.jihua.kecheng.entities.course;

import fm.jihua.kecheng.utils.Day;

import java.util.List;

/**
 * A cell range of the week grid: one slot range ("3-4") of one unit of a course, on the unit's
 * day. active tells whether the unit meets in the selected week. An empty block (no course)
 * fills free cells.
 */
public class CourseBlock implements Comparable<CourseBlock> {
    public String id;
    public String name;
    public String room;
    public int start_slot;
    public int end_slot;
    public int length;
    public int mDayOfWeek;
    public boolean active;
    public boolean empty;
    public int backColor;
    public boolean isCurrentCourse;
    public boolean isNextCourse;
    public boolean isEndCourse;
    public boolean isFeatureCourse;
    public Course course;
    public CourseUnit unit;

    /** An empty block; the caller sets its slots and day. */
    public CourseBlock() {
        empty = true;
        length = 1;
    }

    /** A block that is active in every week (no week selected). */
    public CourseBlock(Course course, CourseUnit unit, String timeSlot) {
        this(course, unit, timeSlot, 0);
        active = true;
    }

    public CourseBlock(Course course, CourseUnit unit, String timeSlot, int week) {
        this.course = course;
        this.unit = unit;
        this.id = course.id;
        this.name = course.name;
        this.room = unit.room;
        this.mDayOfWeek = unit.day_of_week;
        List<Integer> slots = CourseUnit.changeStringToList(timeSlot);
        if (!slots.isEmpty()) {
            start_slot = slots.get(0);
            end_slot = slots.get(slots.size() - 1);
        }
        length = end_slot - start_slot + 1;
        active = isActive(week, unit.weeks);
        empty = false;
    }

    /** Whether the week number is one of the weeks ("1-8,10"). */
    public static boolean isActive(int week, String weeks) {
        return CourseUnit.changeStringToList(weeks).contains(week);
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.mDayOfWeek = dayOfWeek;
    }

    public Day getDay() {
        for (Day day : Day.values()) {
            if (day.getValue() == mDayOfWeek) {
                return day;
            }
        }
        return null;
    }

    /** Column of the block: with Monday first Monday is 0 and Sunday 6, else Sunday is 0. */
    public int getWeekIndex(boolean mondayFirst) {
        return mondayFirst ? (mDayOfWeek + 6) % 7 : mDayOfWeek;
    }

    public boolean isContains(int slot) {
        return slot >= start_slot && slot <= end_slot;
    }

    /** "3" or "3-4". */
    public String getSlotString() {
        return start_slot == end_slot ? String.valueOf(start_slot) : start_slot + "-" + end_slot;
    }

    /**
     * Takes in a block of the same course, day and activity whose slots meet this one; returns
     * false and changes nothing otherwise.
     */
    public boolean merge(CourseBlock other) {
        if (other == null || other.empty || empty || other.mDayOfWeek != mDayOfWeek || other.active != active
                || !same(id, other.id) || !same(room, other.room)) {
            return false;
        }
        if (other.start_slot > end_slot + 1 || start_slot > other.end_slot + 1) {
            return false;
        }
        start_slot = Math.min(start_slot, other.start_slot);
        end_slot = Math.max(end_slot, other.end_slot);
        length = end_slot - start_slot + 1;
        return true;
    }

    /** Earlier start first; of equal starts the shorter first. */
    @Override
    public int compareTo(CourseBlock other) {
        if (start_slot != other.start_slot) {
            return start_slot < other.start_slot ? -1 : 1;
        }
        return end_slot < other.end_slot ? -1 : (end_slot == other.end_slot ? 0 : 1);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CourseBlock)) {
            return false;
        }
        CourseBlock other = (CourseBlock) o;
        return empty == other.empty && mDayOfWeek == other.mDayOfWeek && start_slot == other.start_slot
                && end_slot == other.end_slot && same(id, other.id);
    }

    @Override
    public int hashCode() {
        return (id == null ? 0 : id.hashCode()) * 31 + mDayOfWeek * 17 + start_slot * 7 + end_slot;
    }
}

package fm.jihua.kecheng.rest.entities.courses;

import fm.jihua.kecheng.rest.entities.CalendarItem;
import fm.jihua.kecheng.utils.Day;

import java.io.Serializable;
import java.util.List;

/**
 * One cell range of the timetable: a course unit's slots ("3-4") on its day, or an empty cell.
 * active tells whether the unit takes place in the week the block was built for. type is 0 for a
 * course, 1 for an empty cell and 2 for a calendar item (object then holds the CalendarItem).
 */
public class CourseBlock implements Serializable, Cloneable {

    private static final long serialVersionUID = 7203615245916211032L;

    public static final int TYPE_COURSE = 0;
    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_CALENDAR_ITEM = 2;

    public String id;
    public String name;
    public String room;
    public int start_slot;
    public int end_slot;
    public int length;
    public boolean active;
    public boolean empty;
    public int type;
    public int backColor;
    public int day_of_week;
    public Object object;

    /**
     * An empty cell; its day and slots are set by the caller.
     */
    public CourseBlock() {
        this.empty = true;
        this.type = TYPE_EMPTY;
        this.active = true;
    }

    public CourseBlock(Course course, CourseUnit unit, String slot) {
        this.id = course.id;
        this.name = course.name;
        this.room = unit.room;
        this.day_of_week = unit.day_of_week;
        this.type = TYPE_COURSE;
        this.object = course;
        this.active = true;
        setSlots(slot);
    }

    public CourseBlock(Course course, CourseUnit unit, String slot, int week) {
        this(course, unit, slot);
        this.active = isActive(week, unit.weeks);
    }

    public CourseBlock(CalendarItem item, CourseUnit unit, String slot, int week) {
        this.id = item.guid;
        this.name = item.name;
        this.room = unit.room == null || unit.room.length() == 0 ? item.address : unit.room;
        this.day_of_week = unit.day_of_week;
        this.type = TYPE_CALENDAR_ITEM;
        this.object = item;
        this.active = isActive(week, unit.weeks);
        setSlots(slot);
    }

    private void setSlots(String slot) {
        List<Integer> slots = CourseUnit.changeStringToList(slot);
        if (slots.isEmpty()) {
            start_slot = end_slot = 0;
        } else {
            start_slot = slots.get(0);
            end_slot = slots.get(slots.size() - 1);
        }
        length = getSoltCount();
        empty = false;
    }

    /**
     * Whether a unit meeting in weeks ("1-16", "1,3,5") takes place in week. Without weeks it
     * always does.
     */
    public static boolean isActive(int week, String weeks) {
        if (weeks == null || weeks.trim().length() == 0) {
            return true;
        }
        return CourseUnit.changeStringToList(weeks).contains(week);
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.day_of_week = dayOfWeek;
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
     * Column of the block's day: with Sunday first Sunday is 0, otherwise Monday is 0 and Sunday 6.
     */
    public int getWeekIndex(boolean sundayFirst) {
        int value = ((day_of_week % 7) + 7) % 7;
        return sundayFirst ? value : (value + 6) % 7;
    }

    public int getSoltCount() {
        return end_slot >= start_slot && start_slot > 0 ? end_slot - start_slot + 1 : 0;
    }

    public boolean isContains(int slot) {
        return start_slot <= slot && slot <= end_slot;
    }

    /**
     * Takes in the other block when it is the same course (or item) on the same day, in the same
     * room and state, and its slots touch or overlap this one's. Returns whether it did.
     */
    public boolean merge(CourseBlock other) {
        if (other == null || other.empty || empty) {
            return false;
        }
        if (day_of_week != other.day_of_week || type != other.type || active != other.active
                || !eq(id, other.id) || !eq(room, other.room)) {
            return false;
        }
        if (other.start_slot > end_slot + 1 || other.end_slot < start_slot - 1) {
            return false;
        }
        start_slot = Math.min(start_slot, other.start_slot);
        end_slot = Math.max(end_slot, other.end_slot);
        length = getSoltCount();
        return true;
    }

    public boolean equals(CourseBlock other) {
        if (other == null) {
            return false;
        }
        return day_of_week == other.day_of_week && start_slot == other.start_slot && end_slot == other.end_slot
                && empty == other.empty && active == other.active && type == other.type
                && eq(id, other.id) && eq(name, other.name) && eq(room, other.room);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CourseBlock && equals((CourseBlock) o);
    }

    @Override
    public int hashCode() {
        return (day_of_week * 31 + start_slot) * 31 + end_slot;
    }

    @Override
    public CourseBlock clone() {
        try {
            return (CourseBlock) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        return "CourseBlock{" + name + " day=" + day_of_week + " " + start_slot + "-" + end_slot + (active ? "" : " inactive") + "}";
    }
}

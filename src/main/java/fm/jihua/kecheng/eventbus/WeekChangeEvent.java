package fm.jihua.kecheng.eventbus;

/**
 * Immutable. week is final and set once.
 */
public class WeekChangeEvent {
    public final int week;
    public int previousWeek;
    public EventType type;

    /** Why the week changed: the user picked it in the week switcher. */
    public enum EventType {
        selected_week
    }

    /**
     * @param week 切换至
     */
    public WeekChangeEvent(int week) {
        this.week = week;
    }

    public WeekChangeEvent(int previousWeek, int week, EventType type) {
        this.week = week;
        this.previousWeek = previousWeek;
        this.type = type;
    }
}

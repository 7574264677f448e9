package fm.jihua.kecheng.eventbus;

/**
 * Immutable. week is final and set once.
 */
public class WeekChangeEvent {
    public final int week;

    /**
     * @param week 切换至
     */
    public WeekChangeEvent(int week) {
        this.week = week;
    }
}

/*
 * Immutable event recording the week switched from and the week switched to, both fixed by the
 * constructor.
 */
package fm.jihua.kecheng.eventbus;

public class SwitchWeekEvent {
    public final int fromWeek;
    public final int toWeek;

    public SwitchWeekEvent(int fromWeek, int toWeek) {
        this.fromWeek = fromWeek;
        this.toWeek = toWeek;
    }
}

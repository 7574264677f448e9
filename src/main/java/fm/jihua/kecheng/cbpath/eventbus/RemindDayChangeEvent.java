/*
 * Event carrying an int array of days, stored and returned as the same array.
 */
package fm.jihua.kecheng.cbpath.eventbus;

public class RemindDayChangeEvent {
    private int[] days;

    public int[] getDays() {
        return days;
    }

    public RemindDayChangeEvent(int[] days) {
        this.days = days;
    }
}

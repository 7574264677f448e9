package fm.jihua.kecheng.eventbus;

/** The first day of the week (Monday or Sunday) was changed in the settings. */
public class WeekFirstDayChangeEvent {
    private final boolean mondayFirst;

    public WeekFirstDayChangeEvent(boolean mondayFirst) {
        this.mondayFirst = mondayFirst;
    }

    public boolean isMondayFirst() {
        return mondayFirst;
    }
}

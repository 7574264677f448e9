package fm.jihua.kecheng.cbpath.bean2;

/**
 * One project's reminder: hour (0 to 23) and minute of the day, and the weekdays it rings on (7
 * slots, Sunday at index 0; slot i holds i when that day is on and -1 when off). requestCode tells
 * the alarms of different projects apart (the project id's hash code).
 */
public class RemindProject {

    private String id;
    private String name;
    private int remindHour;
    private int remindmins;
    private int[] remindDays;
    private int requestCode;

    public RemindProject(String id, String name, int remindHour, int remindmins, int[] remindDays, int requestCode) {
        this.id = id;
        this.name = name;
        this.remindHour = remindHour;
        this.remindmins = remindmins;
        this.remindDays = remindDays;
        this.requestCode = requestCode;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRemindHour() {
        return remindHour;
    }

    public int getRemindmins() {
        return remindmins;
    }

    public int[] getRemindDays() {
        return remindDays;
    }

    public int getRequestCode() {
        return requestCode;
    }
}

package fm.jihua.kecheng.rest.entities.weekstyle;

import java.io.Serializable;

/**
 * Colours of the slot column left of the timetable grid (rows alternate odd/even colours).
 */
public class CourseIndicatorConfig implements Serializable {

    private static final long serialVersionUID = -1043622306713016180L;

    public String oddColor = "255,255,255";
    public String evenColor = "247,247,247";
    public String textColor = "102,102,102";
    public String timeTextColor = "153,153,153";
    public String seperatorLineColor;

    public boolean hasSeperatorLine() {
        return seperatorLineColor != null && seperatorLineColor.length() > 0;
    }
}

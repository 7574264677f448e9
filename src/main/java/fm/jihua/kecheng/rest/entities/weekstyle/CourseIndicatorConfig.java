package fm.jihua.kecheng.rest.entities.weekstyle;

import java.io.Serializable;

/**
 * Colours of the slot column left of the timetable grid (rows alternate odd/even colours).
 */
public class CourseIndicatorConfig implements Serializable {

    private static final long serialVersionUID = -1043622306713016180L;

    public String oddColor = "#FFFFFF";
    public String evenColor = "#F7F7F7";
    public String textColor = "#666666";
    public String timeTextColor = "#999999";
    public String seperatorLineColor;

    public boolean hasSeperatorLine() {
        return seperatorLineColor != null && seperatorLineColor.length() > 0;
    }
}

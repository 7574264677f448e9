package fm.jihua.kecheng.entities;

import java.io.Serializable;
import java.util.Date;

/**
 * A semester of sync_all semester_info: id, name, grade label, start (seconds) and length in
 * weeks. One is active; hidable ones can be hidden in the list.
 */
public class Semester implements Serializable {
    public int id;
    public String name;
    public String semester_grade;
    public long start_at;
    public int length;
    public boolean is_active;
    public boolean hidable;

    public Date getBeginTime() {
        return new Date(start_at * 1000L);
    }
}

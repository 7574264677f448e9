package fm.jihua.kecheng.rest.entities.semester;

import java.io.Serializable;
import java.util.Date;

/**
 * A school semester. begin_time is in seconds; season counts the terms of a school year
 * (1 autumn, 2 winter break, 3 spring, 4 summer break), and only major seasons hold courses.
 */
public class SemesterV3 implements Serializable {

    private static final long serialVersionUID = -6200549245123302364L;

    public int id;
    public String name;
    public long begin_time;
    public int season;
    public boolean is_major_season;

    public Date getBeginTime() {
        return new Date(begin_time * 1000L);
    }

    @Override
    public String toString() {
        return "SemesterV3{id=" + id + ", name=" + name + "}";
    }
}

package fm.jihua.kecheng.rest.entities;

import java.io.Serializable;

/**
 * A school, as listed when choosing one.
 */
public class School implements Serializable {

    private static final long serialVersionUID = -7426112573120300271L;

    public int id;
    public String name;
    public double latitude;
    public double longitude;

    public School(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public School(int id, String name, double latitude, double longitude) {
        this(id, name);
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

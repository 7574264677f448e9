package fm.jihua.kecheng.rest.entities;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A school, as listed when choosing one. distance (meters) is set by the client for nearby
 * schools; schools sort nearest first.
 */
public class School implements Serializable, Comparable<School> {

    private static final long serialVersionUID = -7426112573120300271L;

    public int id;
    public String name;
    public double latitude;
    public double longitude;
    private double distance;

    public School(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public School(int id, String name, double latitude, double longitude) {
        this(id, name);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * The row for the school list adapter: type "school", id and name.
     */
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", "school");
        map.put("id", id);
        map.put("name", name);
        map.put("distance", distance);
        return map;
    }

    @Override
    public int compareTo(School other) {
        return Double.compare(distance, other.distance);
    }
}

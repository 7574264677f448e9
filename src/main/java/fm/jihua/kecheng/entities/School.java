package fm.jihua.kecheng.entities;

/**
 * A school of assets/schools.json, imported into the SCHOOL table by App.importSchools. pinyin and
 * py (initials) are filled in on import so the search can match them.
 */
public class School implements Comparable<School> {
    public Long id;
    public String name;
    public String pinyin;
    public String py;
    public double latitude;
    public double longitude;
    /** Distance from the user's location; computed on screen, not stored. */
    public transient double distance;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /** Nearest first. */
    @Override
    public int compareTo(School other) {
        return Double.compare(distance, other.distance);
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setPy(String py) {
        this.py = py;
    }
}

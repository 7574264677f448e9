package fm.jihua.kecheng.entities;

/**
 * One analytics event: a name, the time in seconds and a free value. MonitorUtils keeps them in
 * the TRACK_EVENT table until they are uploaded.
 */
public class TrackEvent {
    public Long id;
    public String name;
    public long time;
    public String value;

    public TrackEvent() {
    }

    public TrackEvent(String name, long time, String value) {
        this.name = name;
        this.time = time;
        this.value = value;
    }

    public TrackEvent(String name, String value) {
        this(name, System.currentTimeMillis() / 1000, value);
    }
}

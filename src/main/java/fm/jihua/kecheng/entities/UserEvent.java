package fm.jihua.kecheng.entities;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A user event (an exam, type 0 is listed by UserEventUtil): name, location, type and times in
 * seconds. The event's moment is end_at (0 when not filled in); getStartTimeLong gives it in
 * milliseconds. Stored in USER_EVENT under greenDao_id.
 */
public class UserEvent implements Serializable {
    public String guid;
    public String name;
    public int type;
    public Long start_at;
    public Long end_at;
    public Long remind_start_at;
    public Long repeat_interval;
    public String location;
    public Long greenDao_id;

    public UserEvent() {
    }

    public UserEvent(String guid, String name, int type, Long start_at, Long end_at, Long remind_start_at,
            Long repeat_interval, String location, Long greenDao_id) {
        this.guid = guid;
        this.name = name;
        this.type = type;
        this.start_at = start_at;
        this.end_at = end_at;
        this.remind_start_at = remind_start_at;
        this.repeat_interval = repeat_interval;
        this.location = location;
        this.greenDao_id = greenDao_id;
    }

    /** The event's moment in milliseconds (end_at is in seconds). */
    public long getStartTimeLong() {
        return end_at == null ? 0 : end_at * 1000L;
    }

    public void setStartTimeLong(long timeMillis) {
        end_at = timeMillis / 1000L;
    }

    public boolean isExpired() {
        return getStartTimeLong() < System.currentTimeMillis();
    }

    /** Whole calendar days from today to the event's day; negative once past. */
    public int dayIntervalFromNow() {
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(getStartTimeLong());
        for (Calendar c : new Calendar[]{today, day}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return (int) Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / (24 * 3600 * 1000.0));
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getStart_at() {
        return start_at;
    }

    public void setStart_at(Long start_at) {
        this.start_at = start_at;
    }

    public Long getEnd_at() {
        return end_at;
    }

    public void setEnd_at(Long end_at) {
        this.end_at = end_at;
    }

    public Long getRemind_start_at() {
        return remind_start_at;
    }

    public void setRemind_start_at(Long remind_start_at) {
        this.remind_start_at = remind_start_at;
    }

    public Long getRepeat_interval() {
        return repeat_interval;
    }

    public void setRepeat_interval(Long repeat_interval) {
        this.repeat_interval = repeat_interval;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Long getGreenDao_id() {
        return greenDao_id;
    }

    public void setGreenDao_id(Long greenDao_id) {
        this.greenDao_id = greenDao_id;
    }
}

/*
 * Turns an item's start time, held in seconds, into one CourseUnit spanning the timetable slots it
 * covers. It uses the slot table from DefaultSPHelper, whose rows each begin with an "HH:mm" start
 * time. generateTimeUnits calls calculateTimeSlots, which calls calculateTimeSlot once for the
 * start and once for an end fixed 90 minutes later.
 */
package fm.jihua.kecheng.rest.entities;

import fm.jihua.common.utils.ObjectUtils;
import fm.jihua.kecheng.rest.entities.courses.CourseUnit;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.WeekUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarItem implements Serializable {
	public String guid;
	public String name;
	public String address;
	public long timeInterval;
	public List<CourseUnit> time_units;
	public String time_slots;
	public String url;

	public int getDayOfWeek() {
		Calendar calendar = Calendar.getInstance();
		// timeInterval is in seconds, so it is scaled to milliseconds here and in the other
		// methods.
		calendar.setTimeInMillis(this.timeInterval * 1000);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof CalendarItem) {
			CalendarItem e = (CalendarItem) obj;
			if (ObjectUtils.equalsDeep(e.guid, this.guid)
					&& ObjectUtils.equalsDeep(e.name, this.name)
					&& e.timeInterval == this.timeInterval
					&& ObjectUtils.equalsDeep(((CalendarItem) obj).time_units, this.time_units)) {
				return true;
			}
		}
		return false;
	}

	public void generateTimeUnits() {
		// No start time or an empty address leaves time_units untouched.
		if (this.timeInterval <= 0 || this.address == null || this.address.isEmpty()) return;
		List<CourseUnit> list = new ArrayList<CourseUnit>();
		time_slots = calculateTimeSlots();
		if (time_slots != null) {
			list.add(new CourseUnit(getDayOfWeek(), this.time_slots, "", String.valueOf(WeekUtil.getInstance()
					.getWeekNumber(this.timeInterval * 1000))));
			time_units = list;
		}
	}

	public String calculateTimeSlots() {
		if (DefaultSPHelper.getInstance().getTimeSlots() == null
				|| DefaultSPHelper.getInstance().getTimeSlots().size() == 0) {
			// With no slot table, the current time_slots value is kept as it is.
			return time_slots;
		} else {
			// The end is start + 5400 s (90 minutes); the result looks like "3-4".
			return calculateTimeSlot(this.timeInterval * 1000, false) + "-"
					+ calculateTimeSlot((this.timeInterval + 3600 + 1800) * 1000, true);
		}
	}

	/**
	 * Returns the 1-based slot holding the time: the 0-based index of the first slot that starts
	 * after it. With slots at 08:00, 09:00 and 10:00, a 09:30 start skips the first two and stops
	 * at index 2, which is slot 2. A start exactly at 09:00 also gives 2, while an end exactly at
	 * 10:00 stops on the 10:00 slot and gives 2.
	 */
	public int calculateTimeSlot(long milliseconds, boolean isEnd) {
		List<List<String>> timeSlotslist = DefaultSPHelper.getInstance().getTimeSlots();
		SimpleDateFormat dataFormat = new SimpleDateFormat("HH:mm");
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(milliseconds);
		int timeSlot = 0;

		for (List<String> list : timeSlotslist) {
			Calendar c_temp = Calendar.getInstance();
			try {
				c_temp.setTime(dataFormat.parse(list.get(0)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Parsing "HH:mm" yields only a time of day, so the slot is moved onto the same date
			// as the time it is compared with.
			c_temp.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

			if (c_temp.getTimeInMillis() < milliseconds || !isEnd && c_temp.getTimeInMillis() == milliseconds) {
				// A time after every slot start gives the slot count, which is the last slot.
				if (timeSlotslist.indexOf(list) == timeSlotslist.size() - 1) {
					timeSlot = timeSlotslist.size();
				}
				continue;
			} else {
				if (isEnd) {
					if (c_temp.getTimeInMillis() == milliseconds) {
						timeSlot = timeSlotslist.indexOf(list);
					} else {
						timeSlot = timeSlotslist.indexOf(list);
					}

				} else {
					timeSlot = timeSlotslist.indexOf(list);
				}

				break;
			}

		}
		// A time before the first slot gives 0, which is raised to slot 1.
		return timeSlot < 1 ? 1 : timeSlot;
	}
}

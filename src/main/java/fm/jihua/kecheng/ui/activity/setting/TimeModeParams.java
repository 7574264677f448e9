/*
 * Holds the per-period time ranges being edited, each a list of HH:mm strings with the start at
 * index 0 and the end at index 1. setRanges trims or pads the list to the stored section count so
 * that row indexes match periods. getRanges returns a copy cut after the last complete row. Minute
 * conversions support shiftRanges, and validate reports the first bad or overlapping row through a
 * hint shown with the context.
 */
package fm.jihua.kecheng.ui.activity.setting;

import android.annotation.SuppressLint;
import android.content.Context;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.utils.DefaultSPHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeModeParams {
	public List<List<String>> ranges = new ArrayList<>();

	@SuppressLint("SimpleDateFormat")
	public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	Context context;

	public TimeModeParams(Context context) {
		this.context = context;
	}

	/**
	 * The incoming list, or a subList view of it, becomes the field itself, so padding and
	 * setRange also change the caller's list. Example with a section count of 10: 12 ranges keep
	 * the first 10, 3 ranges get 7 empty lists appended, and null gives 10 empty lists.
	 */
	public void setRanges(List<List<String>> ranges) {
		this.ranges.clear();
		int maxLength = DefaultSPHelper.getInstance().getSectionCount();
		if (ranges != null && ranges.size() > maxLength) {
			this.ranges = ranges.subList(0, maxLength);
		} else if (ranges != null) {
			this.ranges = ranges;
		}
		// Pad with empty ranges up to the section count
		for (int i = 0; i < maxLength; i++) {
			if (i >= this.ranges.size()) {
				this.ranges.add(new ArrayList<String>());
			}
		}
	}

	/**
	 * Example: rows [a,b], [], [c,d], [], [] give maxIndex 3, so the copy holds the first three
	 * rows, including the empty middle one.
	 */
	public List<List<String>> getRanges() {
		List<List<String>> ret = new ArrayList<>();
		int maxIndex = 0;
		int index = 0;
		for (List<String> range:ranges) {
			index++;
			if (range != null && range.size() > 1) {
				maxIndex = index;
			}
		}
		ret.addAll(ranges.subList(0, maxIndex));
		return ret;
	}

	/**
	 * Both parts are zero-padded, and any value of 24 hours or more is clamped to 23:59; for
	 * example, 545 gives 09:05 and 1470 gives 23:59.
	 */
	public String formatMinutes(int minutes) {
		int h = minutes / 60;
		int m = minutes % 60;
		String hStr = h < 10 ? "0" + h : String.valueOf(h);
		String mStr = m < 10 ? "0" + m : String.valueOf(m);
		if (h > 23) {
			return "23:59";
		}
		return hStr + ":" + mStr;
	}

	/**
	 * Returns minutes since midnight for the start or end string; for example, 13:45 gives 825. A
	 * parse failure is printed and yields 0.
	 */
	public int parseMinutes(List<String> time, boolean isStart) {
		int ret = 0;
		try {
			Calendar c = Calendar.getInstance();
			if (isStart) {
				c.setTime(timeFormat.parse(time.get(0)));
			} else {
				c.setTime(timeFormat.parse(time.get(1)));
			}
			int h = c.get(Calendar.HOUR_OF_DAY);
			int m = c.get(Calendar.MINUTE);
			ret = h * 60 + m;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void setRange(List<String> range, int position) {
		ranges.set(position, range);
	}

	// Moves every range starting after 12:30 by half an hour, later for summer and earlier otherwise
	public void shiftRanges(boolean summerTime) {
		int length = ranges.size();
		for (int i = 0; i < length; i++) {
			List<String> range = ranges.get(i);
			if (range != null && range.size() >= 2) {
				int start = parseMinutes(range, true);
				int end = parseMinutes(range, false);
				// A range starting at exactly 12:30 stays put. The end moves by the same amount
				// wherever it falls, so 14:00 to 14:45 becomes 14:30 to 15:15 in summer.
				if (start > 12 * 60 + 30) {
					range.set(0, formatMinutes(start + (summerTime ? 30 : -30)));
					range.set(1, formatMinutes(end + (summerTime ? 30 : -30)));
					ranges.set(i, range);
				}
			}
		}
	}

	/**
	 * Each row must start before it ends and end no later than the next row starts; touching rows
	 * pass. The first failure shows a hint with rows numbered from 1 and returns false. An
	 * unparsable time returns false without a hint.
	 */
	public boolean validate() {
		int length = ranges.size();
		for (int i = 0; i < length; i++) {
			try {
				List<String> range = ranges.get(i);
				Date startTime = timeFormat.parse(range.get(0));
				Date endTime = timeFormat.parse(range.get(1));
				if (startTime.getTime() >= endTime.getTime()) {
					String hint = context.getResources().getString(R.string.gold_time_time_range_invalid);
					Hint.show(context, String.format(hint, String.valueOf(i + 1)));
					return false;
				} else if (i != length - 1) {
					range = ranges.get(i + 1);
					Date startTimeNext = timeFormat.parse(range.get(0));
					if (endTime.getTime() > startTimeNext.getTime()) {
						String hint = context.getResources().getString(R.string.gold_time_time_range_overlapping);
						Hint.show(context, String.format(hint, String.valueOf(i + 1), String.valueOf(i + 1 + 1)));
						return false;
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Any row with fewer than two entries counts, including the trailing padding rows that
	 * setRanges adds.
	 */
	public boolean hasIncompleteRange() {
		int length = ranges.size();
		for (int i = 0; i < length; i++) {
			List<String> range = ranges.get(i);
			if (range.size() < 2) {
				return true;
			}
		}
		return false;
	}
}

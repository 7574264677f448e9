/*
 * Builds and reads wheel-picker views for choosing times: a start-plus-duration range, a single
 * numeric wheel, day-offset and days-before reminder times, and a date-and-time picker. Each
 * builder inflates a layout, attaches adapters and sets the wheels' current items from an input
 * value. Matching getters look the wheels up again by resource id and turn their current indices
 * into strings or milliseconds. No state is kept between calls; a null view gives null, 0 or the
 * given default.
 */
package fm.jihua.common.ui.helper;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import fm.jihua.common.R;
import fm.jihua.common.utils.TimeHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class WheelUtil {
	/**
	 * 构建开始时间与时长选择界面，时长以5分钟为单位
	 */
	public static View buildTimeRangeView(Activity act, List<String> timeRange, int duration, List<String> minTime) {
		View v = act.getLayoutInflater().inflate(R.layout.wheel_time_range, null);
		WheelView startTime = (WheelView) v.findViewById(R.id.wheel_view_start_time);
		WheelView startMin = (WheelView) v.findViewById(R.id.wheel_view_start_min);
		WheelView duDuration = (WheelView) v.findViewById(R.id.wheel_view_duration);
		TextView timeRangeTX = (TextView) v.findViewById(R.id.text_view_time_range);

		int startIndex;
		int startMinIndex;
		// A two-item timeRange such as "09:30","11:00" wins over both other inputs: the start is
		// 9:30 and the duration is replaced by 660 - 570 = 90 minutes. Each entry must be digits
		// around a colon, or parseInt throws.
		if (null != timeRange && timeRange.size() == 2) {
			String[] start = timeRange.get(0).split(":");
			startIndex = Integer.parseInt(start[0]);
			startMinIndex = Integer.parseInt(start[1]);
			String[] end = timeRange.get(1).split(":");
			int endH = Integer.parseInt(end[0]);
			int endM = Integer.parseInt(end[1]);
			duration = endH * 60 + endM - (startIndex * 60 + startMinIndex);
		} else if (null != minTime && minTime.size() == 2) {
			parseMinuteOfDay(minTime, true);
			int end = parseMinuteOfDay(minTime, false);
			end += 10;
			startIndex = end / 60;
			startMinIndex = end % 60;
		} else {
			startIndex = 8;
			startMinIndex = 0;
		}
		// Both wheels count from 0, so the item index equals the hour 0-23 or minute 0-59;
		// getTimeRange reads them back on that basis.
		DateNumericAdapter timeAdapter = new DateNumericAdapter(act, 0, 23, startIndex);
		startTime.setViewAdapter(timeAdapter);
		DateNumericAdapter durationAdapter = new DateNumericAdapter(act, 0, 59, startMinIndex);
		startMin.setViewAdapter(durationAdapter);
		// The duration items are the 24 multiples of 5 from 5 to 120, each stored at index i / 5 -
		// 1 (5 at 0, 120 at 23), matching minuteToIndex and indexToMinute.
		Integer[] items = new Integer[24];
		for (int i = 1; i < 121; i++) {
			if (i % 5 == 0) {
				items[i / 5 - 1] = i;
			}
		}
		ArrayWheelAdapter<Integer> mMinuteAdapter = new ArrayWheelAdapter<Integer>(act, items);
		duDuration.setViewAdapter(mMinuteAdapter);

		// Current items are set before the listener is added, so these calls cannot reach it; the
		// label is filled once by hand below.
		startTime.setCurrentItem(startIndex);
		startMin.setCurrentItem(startMinIndex);
		// 90 minutes maps to index 17.
		duDuration.setCurrentItem(minuteToIndex(duration));
		OnWheelChangedListener listener = new TimeRangeListener(v, timeRangeTX);
		startTime.addChangingListener(listener);
		startMin.addChangingListener(listener);
		duDuration.addChangingListener(listener);
		List<String> tr = getTimeRange(v);
		timeRangeTX.setText(tr.get(0) + " ~ " + tr.get(1));
		return v;
	}

	/**
	 * Builds a titled picker over the numbers min to max, starting at item curDay. weekListener is
	 * called once here with old value 0 and then on every later change.
	 */
	public static View buildWeekView(Activity act, int min, int max,
			int curDay, String title, boolean showUnderline, final OnWeekSelectedListener weekListener) {
		View v = act.getLayoutInflater().inflate(R.layout.wheel_week, null);
		View un = v.findViewById(R.id.week_underline);
		WheelView mDayOfWeek = (WheelView) v.findViewById(R.id.wheel_view_dayofweek);
		final TextView mDayOfWeekText = (TextView) v.findViewById(R.id.text_view_time_range);
		TextView titleText = (TextView) v.findViewById(R.id.text_view_title);
		// A reversed range collapses to the one value min, e.g. min 5 and max 3 give a single
		// item, 5.
		if (min > max) max = min;
		DateNumericAdapter timeAdapter = new DateNumericAdapter(act, min, max, curDay);

		mDayOfWeek.setViewAdapter(timeAdapter);
		un.setVisibility(showUnderline ? View.VISIBLE : View.GONE);
		titleText.setText(title);
		OnWheelChangedListener listener = new WeekSelectionListener(weekListener, mDayOfWeekText);
		// 设置正确的默认日期
		mDayOfWeek.setCurrentItem(curDay);
		if (weekListener != null)
			weekListener.onWeekSelected(0, curDay, mDayOfWeekText);
		// Added after setCurrentItem, so the initial selection is reported only by the explicit
		// call above.
		mDayOfWeek.addChangingListener(listener);
		return v;
	}

	/**
	 * Turns one "HH:mm" entry of a two-item list into minutes since midnight, e.g. "10:50" gives
	 * 650. The first entry is used when isStart is true and the second otherwise. Text that cannot
	 * be parsed logs the stack trace and gives 0.
	 */
	public static int parseMinuteOfDay(List<String> timeRange, boolean isStart) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(isStart ? dateFormat.parse(timeRange.get(0)) : dateFormat.parse(timeRange.get(1)));
			return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;

	}

	/**
	 * Maps minutes to a duration wheel index: 5 gives 0 and 120 gives 23. Integer division rounds
	 * down within a 5-minute step, so 92 also gives 17.
	 */
	public static int minuteToIndex(int minute) {
		return minute / 5 - 1;
	}

	/**
	 * Inverse of minuteToIndex: index 17 gives (17 + 1) * 5 = 90 minutes.
	 */
	public static int indexToMinute(int index) {
		return (index + 1) * 5;
	}

	/**
	 * 从一个timerange view里面获取当前用户选择的 时间范围
	 * @return 长度为2的list，view为null时返回null
	 */
	public static List<String> getTimeRange(View timeRangeView) {
		if (null != timeRangeView) {
			WheelView start = (WheelView) timeRangeView.findViewById(R.id.wheel_view_start_time);
			WheelView min = (WheelView) timeRangeView.findViewById(R.id.wheel_view_start_min);
			WheelView du = (WheelView) timeRangeView.findViewById(R.id.wheel_view_duration);
			int s = start.getCurrentItem();
			int m = min.getCurrentItem();
			// Start hour and minute are padded to two digits, so 9 and 5 become "09" and "05".
			String sHour = "" + (s < 10 ? "0" + s : s);
			String sm = "" + (m < 10 ? "0" + m : m);
			int d = WheelUtil.indexToMinute(du.getCurrentItem());
			// m becomes the end time in minutes since midnight: start minute, plus start hour
			// times 60, plus duration.
			m += s * 60 + d;
			String end = null;
			int endHour = m / 60;
			// An end past the day is capped, e.g. 22:30 plus 120 minutes gives 1470 minutes, hour
			// 24, so the end reads "23:59".
			if (endHour > 23) {
				end = "23:59";
			} else {
				int endMin = m % 60;
				String endH = "" + (endHour < 10 ? "0" + endHour : endHour);
				String endM = "" + (endMin < 10 ? "0" + endMin : endMin);
				end = endH + ":" + endM;
			}
			List<String> timeRange = new ArrayList<String>();
			timeRange.add(sHour + ":" + sm);
			timeRange.add(end);
			return timeRange;
		}
		return null;
	}

	/**
	 * 返回用户选择的持续时间（分钟），view为null时返回defaultDuration
	 */
	public static int getDurationMinutes(View timeRangeView, int defaultDuration) {
		// Only the duration wheel is read; with the wheel from buildTimeRangeView, the result is a
		// multiple of 5 from 5 to 120.
		if (null != timeRangeView) {
			WheelView du = (WheelView) timeRangeView.findViewById(R.id.wheel_view_duration);
			return indexToMinute(du.getCurrentItem());
		}
		return defaultDuration;

	}

	/*
	 * Date Time Selection
	 */
	static String[] monthNames = new String[] { "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月",
			"九月", "十月", "十一月", "十二月" };

	/**
	 * Starts from the current date and time in the default time zone and adds the day wheel's
	 * index in days. The hour and minute are then set from their wheels' indices and the second to
	 * 0. Row 0 is the current date, as in the DayArrayAdapter built by setupDateTimeView.
	 */
	public static long getSelectedTimeMillis(View v) {
		if (v != null) {
			WheelView day = (WheelView) v.findViewById(R.id.wheel_view_date);
			int d = day.getCurrentItem();

			Calendar cal = Calendar.getInstance(Locale.CHINA);
			cal.add(Calendar.DAY_OF_YEAR, d);
			WheelView hour = (WheelView) v.findViewById(R.id.wheel_view_h0);
			WheelView mins = (WheelView) v.findViewById(R.id.wheel_view_m0);

			int h = hour.getCurrentItem();
			int m = mins.getCurrentItem();
			cal.set(Calendar.HOUR_OF_DAY, h);
			cal.set(Calendar.MINUTE, m);
			cal.set(Calendar.SECOND, 0);

			return cal.getTimeInMillis();
		}
		return 0;
	}

	/*
	 * FORMAT: -HH:mm（前一天）或 HH:mm（当天）
	 */
	public static String getSelectedTimeText(View v) {
		// Reads a view from buildDayTimeView; only the hour and minute of the calendar reach the
		// text. For example, day index 0 with 7 and 5 gives "-07:05", and day index 1 gives
		// "07:05".
		if (v != null) {
			WheelView day = (WheelView) v.findViewById(R.id.wheel_view_date);
			int d = day.getCurrentItem();

			Calendar cal = Calendar.getInstance(Locale.CHINA);
			WheelView hour = (WheelView) v.findViewById(R.id.wheel_view_h0);
			WheelView mins = (WheelView) v.findViewById(R.id.wheel_view_m0);

			int h = hour.getCurrentItem();
			int m = mins.getCurrentItem();
			cal.set(Calendar.HOUR_OF_DAY, h);
			cal.set(Calendar.MINUTE, m);
			cal.set(Calendar.SECOND, 0);
			Date remindDate = new Date(cal.getTimeInMillis());
			SimpleDateFormat format = null;
			String pre = d == 0 ? "-" : "";
			format = new SimpleDateFormat(pre + "HH:mm");
			return format.format(remindDate);
		}
		return null;
	}

	public static String getRemindText(View v) {
		if (v != null) {
			WheelView day = (WheelView) v.findViewById(R.id.wheel_view_date);
			int d = day.getCurrentItem();

			Calendar cal = Calendar.getInstance(Locale.CHINA);
			WheelView hour = (WheelView) v.findViewById(R.id.wheel_view_h0);
			WheelView mins = (WheelView) v.findViewById(R.id.wheel_view_m0);

			int h = hour.getCurrentItem();
			int m = mins.getCurrentItem();
			cal.set(Calendar.HOUR_OF_DAY, h);
			cal.set(Calendar.MINUTE, m);
			cal.set(Calendar.SECOND, 0);
			Date remindDate = new Date(cal.getTimeInMillis());
			SimpleDateFormat format = null;
			int[] days = new int[] { 3, 7, 14, 30 };

			if (d == 4) {
				format = new SimpleDateFormat("-@HH:mm", Locale.getDefault());
			} else {
				int offset = days[d];
				// Digits and "@" are not pattern letters, so SimpleDateFormat outputs them as they
				// are.
				format = new SimpleDateFormat(offset + "@HH:mm", Locale.getDefault());
			}
			return format.format(remindDate);
		}
		return null;
	}

	/**
	 * Builds a picker for "HH:mm" or "-HH:mm": the time wheels start at the value's time. The
	 * two-item day wheel starts at 0 for a leading "-" and at 1 otherwise, the form
	 * getSelectedTimeText writes back. value must not be null.
	 */
	public static View buildDayTimeView(Activity act, String value) {
		View v = act.getLayoutInflater().inflate(R.layout.wheel_time, null);
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		long time = 0;
		// The "-" is stripped before parsing. If parsing fails, time stays 0 and the wheels show
		// the epoch's hour and minute in the default time zone.
		String timeText = value.startsWith("-") ? value.substring(1) : value;
		try {
			time = timeFormat.parse(timeText).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date remindDate = new Date(time);
		WheelView hour = (WheelView) v.findViewById(R.id.wheel_view_h0);
		NumericWheelAdapter adapter = new NumericWheelAdapter(act, 0, 23);
		adapter.setItemResource(R.layout.wheel_item);
		adapter.setItemTextResource(R.id.text);
		hour.setViewAdapter(adapter);

		WheelView mins = (WheelView) v.findViewById(R.id.wheel_view_m0);
		NumericWheelAdapter adapter2 = new NumericWheelAdapter(act, 0, 59, "%02d");
		adapter2.setItemResource(R.layout.wheel_item);
		adapter2.setItemTextResource(R.id.text);
		mins.setViewAdapter(adapter2);
		mins.setCyclic(true);
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		cal.setTime(remindDate);
		hour.setCurrentItem(cal.get(Calendar.HOUR_OF_DAY));
		mins.setCurrentItem(cal.get(Calendar.MINUTE));
		WheelView day = (WheelView) v.findViewById(R.id.wheel_view_date);
		ArrayWheelAdapter<String> dateAdapter = new ArrayWheelAdapter<String>(act, new String[] { "前一天", "当天" });
		dateAdapter.setItemResource(R.layout.wheel_item);
		dateAdapter.setItemTextResource(R.id.text);
		day.setViewAdapter(dateAdapter);
		if (value.startsWith("-")) {
			day.setCurrentItem(0);
		} else {
			day.setCurrentItem(1);
		}
		return v;
	}

	/**
	 * Builds a picker for a "days@HH:mm" value such as "7@08:00", the form getRemindText writes.
	 * The text after the first "@" sets the time wheels, and the text before it picks the day
	 * item.
	 */
	public static View buildExamRemindView(Activity act, String value) {
		final View v = act.getLayoutInflater().inflate(R.layout.wheel_time, null);
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		long time = 0;
		// Without an "@", split is -1: the whole value is parsed as the time, and substring(0, -1)
		// below throws.
		int split = value.indexOf("@");
		String timeText = value.substring(split + 1);
		try {
			time = timeFormat.parse(timeText).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date remindDate = new Date(time);
		WheelView hour = (WheelView) v.findViewById(R.id.wheel_view_h0);
		NumericWheelAdapter adapter = new NumericWheelAdapter(act, 0, 23);
		adapter.setItemResource(R.layout.wheel_item);
		adapter.setItemTextResource(R.id.text);
		hour.setViewAdapter(adapter);

		WheelView mins = (WheelView) v.findViewById(R.id.wheel_view_m0);
		NumericWheelAdapter adapter2 = new NumericWheelAdapter(act, 0, 59, "%02d");
		adapter2.setItemResource(R.layout.wheel_item);
		adapter2.setItemTextResource(R.id.text);
		mins.setViewAdapter(adapter2);
		mins.setCyclic(true);
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		cal.setTime(remindDate);
		hour.setCurrentItem(cal.get(Calendar.HOUR_OF_DAY));
		mins.setCurrentItem(cal.get(Calendar.MINUTE));
		String[] selections = new String[] { "考试前3天", "考试前7天", "考试前14天", "考试前30天", "每天" };
		WheelView day = (WheelView) v.findViewById(R.id.wheel_view_date);
		ArrayWheelAdapter<String> dateAdapter = new ArrayWheelAdapter<String>(act, selections);
		dateAdapter.setItemResource(R.layout.wheel_item);
		dateAdapter.setItemTextResource(R.id.text);
		day.setViewAdapter(dateAdapter);
		day.setCurrentItem(0);
		// "-" selects item 4. Any other text selects the first item containing it, e.g. "14" gives
		// item 2 and "3" gives item 0, ahead of item 3, which also contains it. Text that matches
		// nothing leaves item 0.
		String before = value.substring(0, split);
		if (before.equals("-")) {
			day.setCurrentItem(4);
		} else {
			for (int i = 0; i < selections.length; i++) {
				String s = selections[i];
				if (s.contains(before)) {
					day.setCurrentItem(i);
					break;
				}
			}
		}
		return v;
	}

	/**
	 * The time wheels take appalreadtMills' time of day. The day wheel lists days from now and
	 * moves only when TimeHelper.daysBetween returns a non-negative count.
	 */
	public static View buildDateTimeView(Activity act, long appalreadtMills) {
		View v = act.getLayoutInflater().inflate(R.layout.wheel_time, null);

		WheelView hour = (WheelView) v.findViewById(R.id.wheel_view_h0);
		NumericWheelAdapter adapter = new NumericWheelAdapter(act, 0, 23, "%02d");
		adapter.setItemResource(R.layout.wheel_item);
		adapter.setItemTextResource(R.id.text);
		hour.setViewAdapter(adapter);

		WheelView mins = (WheelView) v.findViewById(R.id.wheel_view_m0);
		NumericWheelAdapter adapter2 = new NumericWheelAdapter(act, 0, 59, "%02d");
		adapter2.setItemResource(R.layout.wheel_item);
		adapter2.setItemTextResource(R.id.text);
		mins.setViewAdapter(adapter2);
		mins.setCyclic(true);
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		cal.setTimeInMillis(appalreadtMills);
		hour.setCurrentItem(cal.get(Calendar.HOUR_OF_DAY));
		mins.setCurrentItem(cal.get(Calendar.MINUTE));
		WheelView day = (WheelView) v.findViewById(R.id.wheel_view_date);
		DayArrayAdapter dayAdapter = new DayArrayAdapter(act, Calendar.getInstance(Locale.getDefault()));
		day.setViewAdapter(dayAdapter);
		int days = TimeHelper.daysBetween(appalreadtMills, System.currentTimeMillis());
		if (days >= 0)
			day.setCurrentItem(days);
		return v;
	}

	/**
	 * 绑定一个日期选择界面，这个界面可以从selectedTime初始化，
	 * 选择的结果会回调给OnDateChangedListener
	 * @param activity
	 * @param selectedTime 初始化的日期
	 * @param dateView 日期选择view
	 * @param dateListener 回调接口
	 */
	public static void bindDateTimeView(Activity activity, long selectedTime,
			final View dateView,
			final OnDateChangedListener dateListener) {
		// The wheels are set up before the listener is attached, so the initial selection never
		// reaches dateListener.
		setupDateTimeView(activity, selectedTime, dateView);

		WheelView day = (WheelView) dateView.findViewById(R.id.wheel_view_date);
		WheelView hours = (WheelView) dateView.findViewById(R.id.wheel_view_h0);
		WheelView mins = (WheelView) dateView.findViewById(R.id.wheel_view_m0);
		// add listeners
		OnWheelChangedListener dateChangeListener = new DateChangeListener(dateListener, dateView);
		day.addChangingListener(dateChangeListener);
		hours.addChangingListener(dateChangeListener);
		mins.addChangingListener(dateChangeListener);
	}

	/**
	 * 设置日期选择view的初始化状态
	 */
	public static void setupDateTimeView(Activity activity, long selectedTime,
			final View dateView) {
		WheelView hour = (WheelView) dateView.findViewById(R.id.wheel_view_h0);
		NumericWheelAdapter adapter = new NumericWheelAdapter(activity, 0, 23, "%02d");
		adapter.setItemResource(R.layout.wheel_item);
		adapter.setItemTextResource(R.id.text);
		hour.setViewAdapter(adapter);

		WheelView mins = (WheelView) dateView.findViewById(R.id.wheel_view_m0);
		NumericWheelAdapter adapter2 = new NumericWheelAdapter(activity, 0, 59, "%02d");
		adapter2.setItemResource(R.layout.wheel_item);
		adapter2.setItemTextResource(R.id.text);
		mins.setViewAdapter(adapter2);
		mins.setCyclic(true);

		// set current time
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		// A selectedTime of 0 or less starts the wheels one minute after now, e.g. 10:59:30 shows
		// 11:00.
		if (selectedTime > 0) {
			cal.setTimeInMillis(selectedTime);
		} else {
			cal.setTimeInMillis(System.currentTimeMillis() + 60 * 1000);
		}
		hour.setCurrentItem(cal.get(Calendar.HOUR_OF_DAY));
		mins.setCurrentItem(cal.get(Calendar.MINUTE));

		WheelView day = (WheelView) dateView.findViewById(R.id.wheel_view_date);
		// The day list starts at the current date, so day index n means n days from today, as
		// getSelectedTimeMillis expects.
		DayArrayAdapter dayAdapter = new DayArrayAdapter(activity, Calendar.getInstance(Locale.getDefault()));
		day.setViewAdapter(dayAdapter);
		int days = TimeHelper.daysBetween(selectedTime, System.currentTimeMillis());
		if (days >= 0) {
			day.setCurrentItem(days);
		} else {
			day.setCurrentItem(0);
		}
	}

	/**
	 * Receives the picked time as epoch milliseconds, computed by getSelectedTimeMillis after each
	 * wheel change.
	 */
	public interface OnDateChangedListener {
		void onDateChanged(long millis);
	}

	/**
	 * Receives the old and new wheel item indices and the picker's text view, so the receiver can
	 * update that label.
	 */
	public interface OnWeekSelectedListener {
		public void onWeekSelected(int oldValue, int newValue, TextView day);
	}

	/** A picker for a "-HH:mm" (day before) or "HH:mm" (same day) reminder time. */
	public static View createTimeWheelView(Activity act, String value) {
		return buildDayTimeView(act, value);
	}

	public static String getTimeWheelValue(View v) {
		return getSelectedTimeText(v);
	}

	/** A picker for a "days@HH:mm" reminder, where "-" as the days means every day. */
	public static View createDayTimeWheelView(Activity act, String value) {
		return buildExamRemindView(act, value);
	}

	public static String getDayTimeWheelValue(View v) {
		return getRemindText(v);
	}
}

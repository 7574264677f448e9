/*
 * Wheel adapter listing consecutive days from baseDate, one row per day. The base adapter inflates
 * each row from the wheel_day layout and receives an empty string from getItemText. getItem then
 * sets the row's year and day text itself: row 0 gets a fixed label, a distinct colour and no
 * year.
 */
package fm.jihua.common.ui.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fm.jihua.common.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

class DayArrayAdapter extends AbstractWheelTextAdapter {
	// Calendar
	Calendar baseDate;

	// Number of days after baseDate
	private final int maxDays = 730;

	/**
	 * 从baseDate开始生成maxDays天内的日期
	 */
	protected DayArrayAdapter(Context context, Calendar baseDate) {
		super(context, R.layout.wheel_day, 0);
		this.baseDate = baseDate;
		setItemTextResource(R.id.day_view);
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		Calendar newDate = (Calendar) baseDate.clone();
		// Row n is baseDate plus n days, so Dec 31 plus 1 gives Jan 1 of the next year. baseDate
		// is cloned first and is never moved.
		newDate.add(Calendar.DAY_OF_YEAR, index);

		View wheelV = super.getItem(index, cachedView, parent);
		TextView year = (TextView) wheelV.findViewById(R.id.week_day_year);
		if (index == 0) {
			year.setText("");
		} else {
			year.setText(new SimpleDateFormat("yyyy年", Locale.getDefault()).format(newDate.getTime()));
		}
		TextView day = (TextView) wheelV.findViewById(R.id.day_view);
		if (index == 0) {
			day.setText("今天");
			day.setTextColor(0xff0000f0);
		} else {
			day.setText(new SimpleDateFormat("MMM d", Locale.getDefault()).format(newDate.getTime()));
			day.setTextColor(0xff111111);
		}

		return wheelV;
	}

	@Override
	public int getItemsCount() {
		// baseDate plus the 730 days after it gives 731 rows, indices 0 to 730.
		return maxDays + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return "";
	}
}

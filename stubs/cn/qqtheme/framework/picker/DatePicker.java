// Stands in for the gzu-liyujiang AndroidPicker library (not served by Maven Central): year-month-day picker dialog.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog of three wheels (year, month, day) limited to [rangeStart, rangeEnd]. The day wheel
 * follows the chosen month's length. On confirm the listener gets the date as "yyyy", "MM", "dd".
 */
public class DatePicker {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private final Activity activity;
    private int startYear = 1970;
    private int startMonth = 1;
    private int startDay = 1;
    private int endYear = 2050;
    private int endMonth = 12;
    private int endDay = 31;
    private int selectedYear = -1;
    private int selectedMonth = 1;
    private int selectedDay = 1;
    private boolean useWeight;
    private boolean cycleDisable = true;
    private boolean canceledOnTouchOutside = true;
    private int topPadding;
    private OnYearMonthDayPickListener listener;

    private NumberPicker yearView;
    private NumberPicker monthView;
    private NumberPicker dayView;

    public DatePicker(Activity activity) {
        this.activity = activity;
    }

    /** Wheels share the width equally instead of wrapping their content. */
    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
    }

    /** Space above the wheels, in pixels. */
    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    /** false lets the wheels wrap around from last to first value. */
    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    private static int daysIn(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Sets the month and day wheels' limits for the current year and month, keeping values inside. */
    private void updateRanges() {
        int year = yearView.getValue();
        int monthMin = year == startYear ? startMonth : 1;
        int monthMax = year == endYear ? endMonth : 12;
        int month = clamp(monthView.getValue(), monthMin, monthMax);
        monthView.setMinValue(monthMin);
        monthView.setMaxValue(monthMax);
        monthView.setValue(month);
        int dayMin = year == startYear && month == startMonth ? startDay : 1;
        int dayMax = year == endYear && month == endMonth ? Math.min(endDay, daysIn(year, month)) : daysIn(year, month);
        int day = clamp(dayView.getValue(), dayMin, dayMax);
        dayView.setMinValue(dayMin);
        dayView.setMaxValue(dayMax);
        dayView.setValue(day);
        monthView.setWrapSelectorWheel(!cycleDisable);
        dayView.setWrapSelectorWheel(!cycleDisable);
    }

    private NumberPicker wheel(LinearLayout row) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        LinearLayout.LayoutParams lp = useWeight
                ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        row.addView(picker, lp);
        return picker;
    }

    public void show() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, topPadding, 0, 0);
        yearView = wheel(row);
        monthView = wheel(row);
        dayView = wheel(row);

        if (selectedYear < 0) {
            Calendar now = Calendar.getInstance();
            setSelectedItem(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        }
        int year = clamp(selectedYear, startYear, endYear);
        yearView.setMinValue(startYear);
        yearView.setMaxValue(Math.max(startYear, endYear));
        yearView.setWrapSelectorWheel(!cycleDisable);
        yearView.setValue(year);
        monthView.setMinValue(1);
        monthView.setMaxValue(12);
        monthView.setValue(clamp(selectedMonth, 1, 12));
        dayView.setMinValue(1);
        dayView.setMaxValue(31);
        dayView.setValue(clamp(selectedDay, 1, 31));
        updateRanges();
        NumberPicker.OnValueChangeListener follow = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRanges();
            }
        };
        yearView.setOnValueChangedListener(follow);
        monthView.setOnValueChangedListener(follow);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(row)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDatePicked(String.format(Locale.US, "%04d", yearView.getValue()),
                                    String.format(Locale.US, "%02d", monthView.getValue()),
                                    String.format(Locale.US, "%02d", dayView.getValue()));
                        }
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }
}

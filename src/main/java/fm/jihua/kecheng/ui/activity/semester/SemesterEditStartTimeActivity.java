/*
 * Screen for choosing a new begin date for one semester, which arrives as the "SEMESTER" extra,
 * using year, month and day wheels. onCreate fills a date label and the wheels from the semester's
 * begin time, then attaches one shared change listener. Each wheel change recomputes the day range
 * and rewrites the label from the wheels. The OK action parses that label and writes the new begin
 * time in seconds into the cached semester list, into the current week origin when this semester
 * is current, and to the server. MyDataCallback then handles the server reply, sets the result and
 * finishes.
 */
package fm.jihua.kecheng.ui.activity.semester;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.semester.SemesterV3;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.WeekUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class SemesterEditStartTimeActivity extends BaseActivity {
    // Injected by SemesterEditStartTimeActivity$$ViewInjector
    TextView semesterNameText;
    TextView startTimeText;

    /**
     * Reassigned with the same pattern in setupWheels and initActionBar.
     */
    SimpleDateFormat dateFormat;
    Date beginTime;
    WheelView yearWheel;
    WheelView monthWheel;
    WheelView dayWheel;
    /**
     * Year of the semester's begin time. The year wheel spans baseYear-1 to baseYear+1, so wheel
     * index i means year baseYear+i-1: index 0 is the year before, 1 the same year, 2 the year
     * after.
     */
    int baseYear;

    SemesterV3 semester;
    CommonDataAdapter dataAdapter;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        SwipeBackHelper.createSwipeBack(this, R.layout.activity_semester_edit_start_time);
        // Runs after the layout is set, so the injector can find the two text views.
        ButterKnife.inject(this);

        dataAdapter = new CommonDataAdapter(this, new MyDataCallback(this));
        // Must be present; fillSemesterInfo reads its begin time and name right away.
        semester = (SemesterV3) getIntent().getSerializableExtra("SEMESTER");
        bindWheelViews();
        fillSemesterInfo();
        // Listeners are attached after setupWheels has positioned the wheels, so those initial
        // setCurrentItem calls do not fire onChanged and overwrite the label.
        setWheelListeners();
	}

    private void setWheelListeners() {
        OnWheelChangedListener listener = new MyOnWheelChangedListener(this);
        monthWheel.addChangingListener(listener);
        yearWheel.addChangingListener(listener);
        dayWheel.addChangingListener(listener);
    }

    private void fillSemesterInfo() {
        // Local format that shadows the field; it only renders the initial label.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        beginTime = semester.getBeginTime();
        startTimeText.setText(dateFormat.format(beginTime));
        semesterNameText.setText(semester.name);
        setupWheels();
    }

    @SuppressLint("SimpleDateFormat")
	private void setupWheels() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(beginTime);
        // Month
        int curMonth = cal.get(Calendar.MONTH);
        String months[] = new String[] {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};
        // Twelve entries indexed 0 to 11, matching the zero-based Calendar.MONTH, so the wheel
        // index can be used as the month directly.
        monthWheel.setViewAdapter(new DateArrayAdapter(this, this, months,
                curMonth));
        monthWheel.setCurrentItem(curMonth);

        // Year
        Calendar calendar = cal;
        baseYear = calendar.get(Calendar.YEAR);
        yearWheel.setViewAdapter(new DateNumericAdapter(this, this, baseYear -1, baseYear + 1, 1));
        // Index 1 is baseYear itself, the middle of the three-year range.
        yearWheel.setCurrentItem(1);


        // Day
        updateDays(yearWheel, monthWheel, dayWheel);
        // Days are 1-based while wheel indexes are 0-based. updateDays must run first so the day
        // adapter already covers this month's length.
        dayWheel.setCurrentItem(cal.get(Calendar.DAY_OF_MONTH) - 1);
    }

    /**
     * Rebuilds the day wheel for the selected year and month and clamps the selected day to that
     * month's length. It is shared by the initial setup and every wheel change.
     */
    void updateDays(WheelView year, WheelView month, WheelView day) {
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        // Day 1 is set before the year and month so the calendar cannot roll into the next month.
        // Otherwise a current day of 31 combined with a 30-day month would resolve to a day in the
        // month after.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, baseYear + year.getCurrentItem() - 1);
        calendar.set(Calendar.MONTH, month.getCurrentItem());

        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setViewAdapter(new DateNumericAdapter(this, this, 1, maxDays,
                today-1));
        // Keeps the day within range. Example: the wheel was on index 30 (the 31st) and the month
        // changes to a 28-day February, so maxDays is 28, curDay = min(28, 31) = 28 and the new
        // index is 27.
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }

    private void bindWheelViews() {
        yearWheel = (WheelView) findViewById(R.id.year);
        monthWheel = (WheelView) findViewById(R.id.month);
        dayWheel = (WheelView) findViewById(R.id.day);
    }

    /**
     * Returns the date selected on the wheels, formatted as yyyy-MM-dd.
     */
    @SuppressLint("SimpleDateFormat")
	String initActionBar() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Starts from the current time, so hour and minute fields are not the semester's; the
        // yyyy-MM-dd format drops them. The listener runs updateDays before this, so the day index
        // is already clamped.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, baseYear + yearWheel.getCurrentItem() - 1);
        cal.set(Calendar.MONTH, monthWheel.getCurrentItem());
        cal.set(Calendar.DAY_OF_MONTH, dayWheel.getCurrentItem() + 1);
        return dateFormat.format(cal.getTime());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_semester_edit_start_time, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_ok:
                Date date = null;
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // The label, not the wheels, is read as the chosen date; both are kept in step
                    // by the wheel listener.
                    date = formatter.parse(startTimeText.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Milliseconds are converted to whole seconds, the unit begin_time is stored in
                // elsewhere here.
                long dateSeconds = date.getTime() / 1000;
                SemesterV3[] semesters = SemesterUtil.getInstance().getSemesters();
                SemesterV3 newSemester = null;
                // Updates the matching entry of the cached array in place so the saveSemesters
                // call below persists it. newSemester is null when no id matches.
                for (SemesterV3 semesterV3 : Arrays.asList(semesters)) {
                    if (semesterV3.id == semester.id)
                    {
                        semesterV3.begin_time = dateSeconds;
                        newSemester = semesterV3;
                    }
                }
                SemesterUtil.getInstance().setChanged(true);
                // The copy received in the intent is updated too; MyDataCallback returns this
                // object on a successful reply.
                semester.begin_time = dateSeconds;
                if (SemesterUtil.getInstance().getCurrentSemesterId() == semester.id) {
                    // WeekUtil takes milliseconds, so the parsed date's own value is passed, not
                    // dateSeconds.
                    WeekUtil.getInstance().setBeginTime(date.getTime());
                }
                SemesterUtil.getInstance().saveSemesters(semesters);
                // Sends the label string to the server; the reply reaches MyDataCallback with what
                // 58.
                dataAdapter.updateSemesterBeginTime(startTimeText.getText().toString());

                Intent data = new Intent();
                data.putExtra("SEMESTER", newSemester);
                // A result is set now, before the reply arrives; a successful reply replaces it
                // with the updated semester.
                setResult(RESULT_OK, data);
                break;
            default:
        }

        // The screen is not closed here; MyDataCallback finishes it once the server answers.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter for a string based wheel; item text is drawn in sans-serif.
     */
    static class DateArrayAdapter extends ArrayWheelAdapter<String> {
        final SemesterEditStartTimeActivity activity;
        int position;
        int selectedIndex;

        public DateArrayAdapter(SemesterEditStartTimeActivity activity, Context context, String[] items, int selectedIndex) {
            super(context, items);
            this.activity = activity;
            this.selectedIndex = selectedIndex;
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int position, View view, ViewGroup parent) {
            // Records the index of the item most recently rendered.
            this.position = position;
            return super.getItem(position, view, parent);
        }
    }

    /**
     * Adapter for numeric wheels; item text is drawn in sans-serif.
     */
    static class DateNumericAdapter extends NumericWheelAdapter {
        final SemesterEditStartTimeActivity activity;
        int position;
        int selectedIndex;

        public DateNumericAdapter(SemesterEditStartTimeActivity activity, Context context, int minValue, int maxValue, int selectedIndex) {
            super(context, minValue, maxValue);
            this.activity = activity;

            this.selectedIndex = selectedIndex;
        }


        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);

        }

        @Override
        public View getItem(int position, View cachedView, ViewGroup parent) {
            // Records the index of the item most recently rendered.
            this.position = position;
            return super.getItem(position, cachedView, parent);
        }
    }

    static class MyDataCallback implements DataCallback {
        final SemesterEditStartTimeActivity activity;

        MyDataCallback(SemesterEditStartTimeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void deliver(Message message) {
            try {
                switch (message.what) {
                    case 58:
                        UIUtil.dismissProgress(activity);
                        BaseResult result = (BaseResult) message.obj;
                        if (result.success) {
                            Intent data = new Intent();
                            data.putExtra("SEMESTER", activity.semester);
                            activity.setResult(Activity.RESULT_OK, data);
                        } else {
                            Hint.show(activity, result.notice);
                        }
                        activity.finish();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    static class MyOnWheelChangedListener implements OnWheelChangedListener {
        final SemesterEditStartTimeActivity activity;

        MyOnWheelChangedListener(SemesterEditStartTimeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onChanged(WheelView wheel, int oldValue,
                                   int newValue) {
            // Any of the three wheels triggers both steps. The day range is fixed first so the
            // rebuilt label never uses a day the month lacks.
            activity.updateDays(activity.yearWheel, activity.monthWheel, activity.dayWheel);
            activity.startTimeText.setText(activity.initActionBar());
        }
    }
}

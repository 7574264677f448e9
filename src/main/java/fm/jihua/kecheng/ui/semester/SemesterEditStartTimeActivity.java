/*
 * Lets the user pick a new start date for one semester, taken from the intent or else the active
 * one, using year, month and day wheels. The picked date is shown as yyyy-MM-dd. populateFields
 * fills the labels and seeds the wheels from the semester's begin time, and every wheel change
 * rebuilds the day list and rewrites the date label. saveStartTime parses that label back, writes
 * the new start into the stored semester list and to the server, then returns the updated entry to
 * the caller with RESULT_OK.
 */
package fm.jihua.kecheng.ui.semester;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.Semester;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.ui.widget.loopview.LoopView;
import fm.jihua.kecheng.ui.widget.loopview.OnItemSelectedListener;
import fm.jihua.kecheng.utils.Action;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.WeekUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

public class SemesterEditStartTimeActivity extends BaseActivity {


    @BindView(R.id.tv_semester)
    TextView mTvSemesterStartTime;
    @BindView(R.id.tv_current_semester)
    TextView mCurrentSemesterTextView;
    @BindView(R.id.year_picker)
    LoopView yearView;
    @BindView(R.id.month_picker)
    LoopView monthView;
    @BindView(R.id.day_picker)
    LoopView dayView;
    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;

    SimpleDateFormat dateFormat;
    /**
     * Year of the original start date; year wheel indexes 0, 1 and 2 stand for baseYear - 1,
     * baseYear and baseYear + 1.
     */
    int baseYear;
    Semester semester;
    Date startDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_semester_edit_start_time);
        ButterKnife.bind(this);

        // Same extra key that SemesterActivity sends and reads back from the result.
        semester = (Semester) getIntent().getSerializableExtra("SEMESTER");
        if (semester == null) {
            semester = SemesterUtil.getInstance().getActiveSemester();
        }

        populateFields();

    }

    private void populateFields() {
        setupToolbar();

        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");


        startDate = semester.getBeginTime();

        mTvSemesterStartTime.setText(format.format(startDate));
        mCurrentSemesterTextView.setText(semester.name);

        setupPickers();
    }

    private void setupToolbar() {
        setToolBarDefaultBack(mToolbar);
        mToolbar.getTitleTextView().setText("修改学期时间");

        mToolbar.getRightImageView().setImageResource(R.drawable.icon_save);
        mToolbar.getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveStartTime();
            }
        });
    }

    /**
     * The date label is the only input: it holds the last picked date, or the original start date
     * if no wheel was moved.
     */
    private void saveStartTime() {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(mTvSemesterStartTime.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Converts milliseconds to seconds, e.g. 1,000,000,000,000 ms becomes start_at
        // 1,000,000,000.
        long start_at = date.getTime() / 1000;

        Semester[] semesters = SemesterUtil.getInstance().getSemesters();
        // Arrays.asList wraps the array itself, so setting start_at here changes the objects that
        // saveSemesters stores below.
        List<Semester> list = Arrays.asList(semesters);
        Semester updatedSemester = null;
        for (Semester s : list) {
            if (s.id == semester.id) {
                s.start_at = start_at;
                updatedSemester = s;
            }
        }
        // Editing the active semester also updates this activity's own copy and tells WeekUtil the
        // week basis changed.
        if (SemesterUtil.getInstance().getActiveSemester().id == semester.id) {
            semester.start_at = start_at;
            WeekUtil.getInstance().notifyDateChanged();
        }

        SemesterUtil.getInstance().saveSemesters(semesters);

        final Semester updated = updatedSemester;
        // Once the server replies, the updated entry goes back through setResult; a change to the
        // active semester is also broadcast as Action.SEMESTER.
        DataManager.getInstance().postSemesterStart(semester.id, start_at, new SimpleCallback<ResponseBody>() {
            @Override
            public void onCallback(SimpleResponse<ResponseBody> response) {
                Intent intent = new Intent();
                intent.putExtra("SEMESTER", updated);

                setResult(RESULT_OK, intent);
                Bubble.showShort("修改成功");
                if (updated.is_active) {
                    LocalBroadcastManager.getInstance(currentActivity).sendBroadcast(new Intent(Action.SEMESTER));
                }
                finish();
            }
        });
    }


    @SuppressLint("SimpleDateFormat")
    private void setupPickers() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar pickDate = Calendar.getInstance();
        pickDate.setTime(startDate);

        // Calendar.MONTH is zero-based, so it indexes the month labels directly (January is 0).
        int currentMonth = pickDate.get(Calendar.MONTH);

        List<String> data = Arrays.asList("一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月");
        monthView.setItems(data);
        monthView.setInitPosition(currentMonth);


        // the year picker offers the previous, the current and the next year
        baseYear = pickDate.get(Calendar.YEAR);
        int previousYear = baseYear - 1;
        int nextYear = baseYear + 1;
        List<String> yearData = Arrays.asList(
                String.valueOf(previousYear), String.valueOf(baseYear), String.valueOf(nextYear));
        yearView.setItems(yearData);
        // Position 1 is baseYear, the year of the current start date.
        yearView.setInitPosition(1);

        // The day wheel is zero-based, so the 15th is passed as index 14.
        updateDays(baseYear, currentMonth, pickDate.get(Calendar.DAY_OF_MONTH) - 1);

        yearView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Maps the year index back to a year (index 2 gives baseYear + 1) and passes the
                // current day index so updateDays can keep or clamp it.
                updateDays(baseYear - 1 + yearView.getSelectedItem(), monthView.getSelectedItem(), dayView.getSelectedItem());
                mTvSemesterStartTime.setText(getPickedDate());
            }
        });
        monthView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays(baseYear - 1 + yearView.getSelectedItem(), monthView.getSelectedItem(), dayView.getSelectedItem());
                mTvSemesterStartTime.setText(getPickedDate());
            }
        });
        dayView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mTvSemesterStartTime.setText(getPickedDate());
            }
        });
    }

    /**
     * Rebuilds the day labels 1 to the month's length and reselects index, clamped to the last
     * day. Example: the 31st (index 30) followed by February of a non-leap year gives 28 days, so
     * index 27, the 28th, is selected.
     */
    void updateDays(int year, int month, int index) {
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 first so a current date such as the 31st cannot roll a shorter month
        // over into the next one and give the wrong maximum.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        final List<String> dayData = new ArrayList<>();
        for (int i = 1; i <= maxDays; ++i) {
            dayData.add(i + "日");
        }
        dayView.setItems(dayData);
        if (index > maxDays - 1) {
            dayView.setCurrentPosition(maxDays - 1);
        } else {
            dayView.setCurrentPosition(index);
        }
    }

    @SuppressLint("SimpleDateFormat")
    String getPickedDate() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar pickDate = Calendar.getInstance();
        pickDate.set(Calendar.YEAR, baseYear - 1 + yearView.getSelectedItem());
        pickDate.set(Calendar.MONTH, monthView.getSelectedItem());
        pickDate.set(Calendar.DAY_OF_MONTH, dayView.getSelectedItem() + 1);

        return dateFormat.format(pickDate.getTime());
    }
}

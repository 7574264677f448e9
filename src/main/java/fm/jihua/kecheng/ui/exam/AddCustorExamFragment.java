/*
 * Lets the user add a custom exam with a name, an optional location and a start time chosen on
 * three wheels for day, hour and minute. initPickers fills parallel lists of day labels and
 * midnight timestamps, plus zero-padded hour and minute labels, and hands them to the wheels.
 * Whenever a wheel selects an item, the picked time is shown in mExamTime. The confirm button runs
 * submitExam, which validates input and sends the exam through DataManager; on success it
 * broadcasts an update, saves the returned event and finishes the activity.
 */
package fm.jihua.kecheng.ui.exam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.UpdateUserEventResult;
import fm.jihua.kecheng.entities.UserEvent;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.widget.loopview.LoopView;
import fm.jihua.kecheng.ui.widget.loopview.OnItemSelectedListener;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.TimeHelper;
import fm.jihua.kecheng.utils.UIUtil;
import fm.jihua.kecheng.utils.UserEventUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AddCustorExamFragment extends Fragment {
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder binding;

    @BindView(R.id.exam_name)
    EditText mExamName;
    @BindView(R.id.exam_time)
    TextView mExamTime;
    @BindView(R.id.exam_address)
    EditText mExamAddress;
    @BindView(R.id.day)
    LoopView mDay;
    @BindView(R.id.hour)
    LoopView mHour;
    @BindView(R.id.min)
    LoopView mMin;
    @BindView(R.id.name_layout)
    LinearLayout mNameLayout;
    @BindView(R.id.time_layout)
    LinearLayout mTimeLayout;
    @BindView(R.id.address_layout)
    LinearLayout mAddressLayout;
    @BindView(R.id.time_parent)
    LinearLayout mTimeParent;


    /**
     * dayLabels and dayTimestamps are filled in step, so the same index names and times the same
     * day, and the day wheel's position indexes into both.
     */
    private List<String> dayLabels = new ArrayList<>();
    private List<Long> dayTimestamps = new ArrayList<>();
    private List<String> hourLabels = new ArrayList<>();
    private List<String> minuteLabels = new ArrayList<>();

    public static AddCustorExamFragment newInstance() {
        AddCustorExamFragment fragment = new AddCustorExamFragment();
        // The arguments are an empty bundle; the fragment reads none.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_add_custor_exam, container, false);
        binding = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears all bound view fields, so they are null after this point.
        binding.unbind();
    }

    private void hideKeyboard(){
        View focused = getActivity().getCurrentFocus();
        // Only an EditText holding focus is cleared and has its soft keyboard hidden; otherwise
        // nothing happens.
        if(focused!=null && focused instanceof EditText){
            focused.clearFocus();
            InputMethodManager inputMethodManager =(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(),0);
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPickers();
    }

    private void initPickers() {
        // A single loop of 366 passes fills all four lists: every pass adds a day, the first 24
        // passes also add an hour label, and the first 60 add a minute label.
        for (int i = 0; i < 366; i++) {
            // A fresh calendar each pass is reset to today's midnight and then moved i days, so
            // entry i is midnight i days ahead, with month and year rollover left to Calendar.
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.add(Calendar.DAY_OF_YEAR, i);
            dayTimestamps.add(cal.getTimeInMillis());
            // Day 0 is labelled "今天" instead of a date.
            if (i == 0) {
                dayLabels.add("今天");
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年 MMM d日", Locale.getDefault());
                dayLabels.add(dateFormat.format(cal.getTimeInMillis()));
            }
            if (i < 24)
                hourLabels.add(String.format("%02d", i));
            if (i < 60)
                minuteLabels.add(String.format("%02d", i));
        }

        mTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the time row shows the wheels and drops the keyboard so it does not
                // cover them. Tapping the name or address row hides them with INVISIBLE, which
                // keeps their space in the layout.
                mTimeParent.setVisibility(View.VISIBLE);
                hideKeyboard();
            }
        });

        mAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTimeParent.setVisibility(View.INVISIBLE);
            }
        });

        mNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTimeParent.setVisibility(View.INVISIBLE);
            }
        });

        mDay.setItems(dayLabels);
        mDay.setInitPosition(0);
        mHour.setItems(hourLabels);
        mHour.setInitPosition(0);
        mMin.setItems(minuteLabels);
        mMin.setInitPosition(0);

        // Each listener takes the new index for the wheel that moved and reads the current
        // position of the other two. Example: day 1, hour 9, minute 30 gives tomorrow's midnight
        // plus 32,400,000 plus 1,800,000 ms. The largest offsets, 23 h and 59 min, stay within int
        // range before being added to the long.
        mDay.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                long time = dayTimestamps.get(index) + mHour.getSelectedItem() * 60 * 60 * 1000 +
                        mMin.getSelectedItem() * 60 * 1000;
                setExamTimeText(mExamTime, time);
            }
        });
        mHour.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                long time = dayTimestamps.get(mDay.getSelectedItem()) + index * 60 * 60 * 1000 +
                        mMin.getSelectedItem() * 60 * 1000;
                setExamTimeText(mExamTime, time);
            }
        });

        mMin.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                long time = dayTimestamps.get(mDay.getSelectedItem()) + mHour.getSelectedItem() * 60 * 60 * 1000 +
                        index * 60 * 1000;
                setExamTimeText(mExamTime, time);
            }
        });

    }

    /**
     * Shows date, weekday and 24-hour time; submitExam only checks that this text is not empty.
     */
    public void setExamTimeText(TextView tv, long time) {
        tv.setText(TimeHelper.formatTime("yyyy年MM月dd日 EE HH:mm", time));
    }

    @OnClick(R.id.confirm)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                submitExam();
                break;
        }
    }

    private void submitExam() {
        String name = mExamName.getText().toString();
        String location = mExamAddress.getText().toString();
        String timeDisplay = mExamTime.getText().toString();
        // Name and time text must both be present; location may be empty.
        if (TextUtils.isEmpty(name)) {
            Bubble.showShort("考试名称不能为空");
            return;
        }

        // This code fills mExamTime only from the wheel listeners, so the check fails unless a
        // wheel has moved or the layout gives the view text.
        if (TextUtils.isEmpty(timeDisplay)) {
            Bubble.showShort("时间不能为空");
            return;
        }

        // The time sent is recomputed from the wheel positions with the same formula as the
        // listeners, not parsed from the displayed text.
        long time = dayTimestamps.get(mDay.getSelectedItem()) + mHour.getSelectedItem() * 60 * 60 * 1000 +
                mMin.getSelectedItem() * 60 * 1000;
        UserEvent exam = new UserEvent();
        exam.name = name;
        exam.location = location;
        exam.setStartTimeLong(time);
        exam.type = 2;
        UIUtil.showLoadingDialog(getActivity());
        List<UserEvent> exams = new ArrayList<>();
        exams.add(exam);
        // The single exam goes in a one-element list, and the loading dialog stays up until the
        // callback runs.
        DataManager.getInstance().updateUserEvents(new SimpleCallback<UpdateUserEventResult>() {
            @Override
            public void onCallback(SimpleResponse<UpdateUserEventResult> response) {
                UIUtil.dismissLoadingDialog(getActivity());
                // With no data in the response, the dialog closes but no message is shown; with
                // data but success false, a failure toast appears.
                if (response.hasData()) {
                    UpdateUserEventResult result = response.getData();
                    if (result.success) {
                        getActivity().sendBroadcast(new Intent("fm.jihua.kecheng.exam_update"));
                        // Only the first returned event is saved, matching the one event sent.
                        UserEventUtil.getInstance().save(result.events[0]);
                        getActivity().finish();
                    } else {
                        Bubble.showShort("添加失败请重试");
                    }
                }
            }
        }, exams);
    }

}

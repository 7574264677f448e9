/*
 * Lets the user set the date, time and location of one exam event that arrives in the intent, then
 * sends it to the server. initViews builds parallel day lists (366 local midnights and their
 * labels) plus hour and minute labels, and fills three loop pickers. Each picker's listener
 * recomputes the full start time from all three selections and writes it to the event through
 * updateDateText. Tapping the date shows the picker panel and hides the keyboard, and tapping the
 * location area hides the panel. Confirm checks the title and time, then saveEvent posts the event
 * and, on success, broadcasts an exam update and closes the screen.
 */
package fm.jihua.kecheng.ui.exam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.UpdateUserEventResult;
import fm.jihua.kecheng.entities.UserEvent;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.widget.loopview.LoopView;
import fm.jihua.kecheng.ui.widget.loopview.OnItemSelectedListener;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.TimeHelper;
import fm.jihua.kecheng.utils.UIUtil;
import fm.jihua.kecheng.utils.UserEventUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 添加或编辑-考试
 */
public class AddEditExamActivity extends BaseActivity {
    /**
     * Intent key under which callers put the Serializable UserEvent to edit; initViews
     * dereferences that event at once, so callers must supply it.
     */
    public static String EXTRA_EXAM_EVENT = "add_edit_exam";

    /**
     * The exam being edited: the pickers write its start time, confirm writes its location, and
     * saveEvent sends this same object.
     */
    private UserEvent event;

    /**
     * Parallel to dayMillis: index i holds the label the day picker shows for day i.
     */
    private List<String> dayLabels = new ArrayList<>();
    /**
     * Local midnight of today plus i days, in epoch milliseconds; a day-picker index maps straight
     * into this list, so index 0 is today's midnight.
     */
    private List<Long> dayMillis = new ArrayList<>();

    /**
     * Zero-padded labels "00" to "23"; the picker index equals the hour, which is why the
     * listeners multiply it by 3,600,000 ms.
     */
    private List<String> hourLabels = new ArrayList<>();
    private List<String> minLabels = new ArrayList<>();


    private TextView titleView;
    private TextView dateView;
    private LinearLayout timeParent;
    private RelativeLayout locationParent;
    private EditText addressEdit;
    private TextView cancelView;
    private TextView confirmView;
    private LoopView dayPicker;
    private LoopView hourPicker;
    private LoopView minPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_exam);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {

        // One loop of 366 passes fills every list: each pass adds a day, only the first 24 passes
        // add an hour label, and only the first 60 add a minute label.
        for(int i = 0; i < 366; i++) {
            Calendar c = Calendar.getInstance(Locale.getDefault());
            // Hour, minute, second and millisecond are zeroed so that adding the picked hour and
            // minute offsets gives the clock time the user chose on that day.
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            // Adding days after the time is zeroed gives local midnight i days ahead, and Calendar
            // handles month and year rollover, e.g. i = 1 on 31 December lands on 1 January.
            c.add(Calendar.DAY_OF_YEAR, i);
            dayMillis.add(c.getTimeInMillis());
            if (i == 0) {
                dayLabels.add("今天");
            } else {
                // Later days show year, short month name and day in the default locale.
                SimpleDateFormat format = new SimpleDateFormat("yyyy年 MMM d日", Locale.getDefault());
                dayLabels.add(format.format(c.getTimeInMillis()));
            }

            if (i < 24) {
                hourLabels.add(String.format("%02d", i));
            }

            if (i < 60) {
                minLabels.add(String.format("%02d", i));
            }
        }


        // titleView shows the event's name, and confirm later reads the title back from this view.
        event = (UserEvent) getIntent().getSerializableExtra(EXTRA_EXAM_EVENT);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(event.name);
        dateView = (TextView) findViewById(R.id.date);
        timeParent = (LinearLayout) findViewById(R.id.time_parent);
        locationParent = (RelativeLayout) findViewById(R.id.location_parent);
        addressEdit = (EditText) findViewById(R.id.address);
        cancelView = (TextView) findViewById(R.id.cancel);
        confirmView = (TextView) findViewById(R.id.confirm);
        dayPicker = (LoopView) findViewById(R.id.day);
        hourPicker = (LoopView) findViewById(R.id.hour);
        minPicker = (LoopView) findViewById(R.id.min);

        // An event opens with a time shown only when its end_at is set and nonzero; its stored
        // start time then passes through updateDateText, which also writes it back to the event.
        if (event.end_at != null && event.end_at != 0) {
            // 已经设置过时间
            updateDateText(dateView, event.getStartTimeLong());
        }
        // A null location shows as an empty field.
        addressEdit.setText(event.location != null ? event.location : "");

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeParent.setVisibility(View.VISIBLE);
                hideKeyboard();
            }
        });

        locationParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeParent.setVisibility(View.GONE);
            }
        });


        // The listeners are attached only after these initial positions are set, so the starting
        // selection (today, 00:00) by itself changes neither the event nor the date text.
        dayPicker.setItems(dayLabels);
        dayPicker.setInitPosition(0);

        hourPicker.setItems(hourLabels);
        hourPicker.setInitPosition(0);

        minPicker.setItems(minLabels);
        minPicker.setInitPosition(0);

        // Each listener uses its own index for its field and reads the other two pickers' current
        // items, e.g. day index 2, hour 9, minute 30 gives dayMillis[2] + 32,400,000 + 1,800,000,
        // which is 09:30 two days from today.
        dayPicker.setListener(new OnItemSelectedListener() {
            @Override public void onItemSelected(int index) {
                long time = dayMillis.get(index) + (hourPicker.getSelectedItem() * 60 * 60 * 1000)
                        + (minPicker.getSelectedItem() * 60 * 1000);
                updateDateText(dateView, time);
            }
        });

        // Same sum as the day listener, with this index as the hour; 23 × 3,600,000 is 82,800,000,
        // so the int product stays in range.
        hourPicker.setListener(new OnItemSelectedListener() {
            @Override public void onItemSelected(int index) {
                long time = dayMillis.get(dayPicker.getSelectedItem()) + index * (60 * 60 * 1000)
                        + (minPicker.getSelectedItem() * 60 * 1000);
                updateDateText(dateView, time);
            }
        });

        // Same sum again, with this index as the minute at 60,000 ms each.
        minPicker.setListener(new OnItemSelectedListener() {
            @Override public void onItemSelected(int index) {
                long time = dayMillis.get(dayPicker.getSelectedItem()) + (hourPicker.getSelectedItem() * 60 * 60 * 1000)
                        + (index * 60 * 1000);
                updateDateText(dateView, time);
            }
        });

    }

    /**
     * Every picked time reaches the event through this method: it stores the time as the start
     * time, then shows it as year, month, day, weekday and 24-hour clock.
     */
    public void updateDateText(TextView textView, long time) {
        event.setStartTimeLong(time);
        textView.setText(TimeHelper.formatTime("yyyy年MM月dd日 EE HH:mm", time));
    }

    /**
     * Acts only when focus sits in an EditText: it clears that focus and asks the input method
     * manager to hide the soft keyboard for its window.
     */
    private void hideKeyboard() {
        View focusedView = getCurrentFocus();
        if(focusedView!=null && focusedView instanceof  EditText) {
            focusedView.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }


    /**
     * Cancel closes without saving. Confirm copies the address into the event before any check, so
     * the location is set even when a check fails; an empty title or a null or zero end_at shows a
     * toast and stops without saving.
     */
    @OnClick({R.id.cancel, R.id.confirm})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.cancel:
                finish();
                break;

            case R.id.confirm: {

                String title = titleView.getText().toString();
                String location = addressEdit.getText().toString();

                event.location = location;

                if (CommonUtils.isNullOrEmpty(title)){
                    Bubble.showShort("请输入考试名称");
                    break;
                }

                if (event.getEnd_at() == null || event.getEnd_at() == 0){
                    Bubble.showShort("请输入考试时间");
                    break;
                }

                saveEvent();

                break;
            }
        }
    }


    /**
     * The update call takes a list, so the single event goes in a one-element list. The dialog is
     * dismissed first in the callback. Only when both the response and the result succeed does it
     * broadcast exam_update, hand the first returned event to UserEventUtil and finish; a result
     * with success false shows a retry message.
     */
    public void saveEvent() {

        UIUtil.showLoadingDialog(AddEditExamActivity.this);
        List<UserEvent> events = new ArrayList<>();
        events.add(event);

        DataManager.getInstance().updateUserEvents(new SimpleCallback<UpdateUserEventResult>() {
            @Override
            public void onCallback(SimpleResponse<UpdateUserEventResult> r) {
                UIUtil.dismissLoadingDialog(AddEditExamActivity.this.currentActivity);
                if (r.isSuccess()) {
                    UpdateUserEventResult result = r.getData();
                    if (result.success) {

                        // 更新考试列表
                        sendBroadcast(new Intent("fm.jihua.kecheng.exam_update"));
                        // 更新事件列表
                        UserEventUtil.getInstance().update(result.events[0]);
                        finish();
                    } else {
                        Bubble.showShort("添加失败请重试");
                    }
                }
            }
        }, events);
    }


}

/*
 * Lets the user change an exam's time and location, then save it or delete it. The UserEvent
 * arrives in the launching intent under ExamDetailActivity.EXTRA_EVENT. setupViews fills the
 * labels and builds three wheel pickers, and their selections are combined into a start time that
 * setExamTime writes straight back into that same event. The toolbar save icon sends the edited
 * event to DataManager, while the confirm view sends a delete request. On success either path
 * updates UserEventUtil, broadcasts the exam_update action and sets RESULT_OK, which makes
 * ExamDetailActivity finish too.
 */
package fm.jihua.kecheng.ui.exam;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.BaseResult;
import fm.jihua.kecheng.entities.UpdateEventResult;
import fm.jihua.kecheng.entities.UserEvent;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.ui.widget.loopview.LoopView;
import fm.jihua.kecheng.ui.widget.loopview.OnItemSelectedListener;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.TimeHelper;
import fm.jihua.kecheng.utils.UserEventUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class EditExamActivity extends BaseActivity {
    /**
     * The exam being edited; it is read from the intent in setupViews and changed in place by
     * setExamTime and updateExam, so every other method needs setupViews to have run first.
     */
    UserEvent event;
    /**
     * Parallel lists: dayLabels[i] is the text on the day wheel and dayMillis[i] is local midnight
     * of today plus i days, so a day wheel index maps directly to a millisecond base.
     */
    private List<String> dayLabels = new ArrayList<>();
    private List<Long> dayMillis = new ArrayList<>();
    /**
     * Zero-padded labels 00 to 23 and 00 to 59, so a wheel's selected index equals the hour or
     * minute value it shows.
     */
    private List<String> hourLabels = new ArrayList<>();
    private List<String> minuteLabels = new ArrayList<>();
    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;
    @BindView(R.id.exam_name_tx)
    TextView mExamNameTx;
    @BindView(R.id.exam_time_tx)
    TextView mExamTimeTx;
    @BindView(R.id.exam_address_ex)
    EditText mExamAddressEx;
    @BindView(R.id.confirm_tx)
    TextView mConfirmTx;
    @BindView(R.id.day)
    LoopView mDay;
    @BindView(R.id.hour)
    LoopView mHour;
    @BindView(R.id.min)
    LoopView mMin;
    @BindView(R.id.time_parent)
    LinearLayout mTimeParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_exam);
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
        // Precondition: the intent must carry a UserEvent under this key, because event is
        // dereferenced just below without a null check.
        event = (UserEvent) getIntent().getSerializableExtra(ExamDetailActivity.EXTRA_EVENT);

        setToolBarDefaultBack(mToolbar);
        mToolbar.setTitleText("编辑考试");
        mToolbar.getRightImageView().setImageResource(R.drawable.icon_save);
        mToolbar.getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateExam();
            }
        });
        mExamNameTx.setText(event.name);
        mExamAddressEx.setText(TextUtils.isEmpty(event.location) ? "" : event.location);
        // A zero end_at shows a placeholder instead of the formatted start time.
        mExamTimeTx.setText(event.end_at == 0 ? "时间未填写 (╯°□°）╯︵ ┻━┻" : TimeHelper.formatTime("yyyy年MM月dd日 EE HH:mm", event.getStartTimeLong()));
        /* LoopView Setting*/
        for (int loopIndex = 0; loopIndex < 366; loopIndex++) {
            // One pass per day for 366 days starting today; the same counter also fills the 24
            // hour labels and 60 minute labels, guarded by the checks for values below 24 and
            // below 60.
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            // Truncating to local midnight before adding days makes each dayMillis entry a day's
            // start, so hour and minute offsets can simply be added to it.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.DAY_OF_YEAR, loopIndex);
            dayMillis.add(calendar.getTimeInMillis());
            // Index 0 is labelled as today; later days are formatted with year, month name and
            // day.
            if (loopIndex == 0) {
                dayLabels.add("今天");
            } else {
                SimpleDateFormat df = new SimpleDateFormat("yyyy年 MMM d日", Locale.getDefault());//设置日期格式
                dayLabels.add(df.format(calendar.getTimeInMillis()));
            }
            if (loopIndex < 24) {
                hourLabels.add(String.format("%02d", loopIndex));
            }
            if (loopIndex < 60) {
                minuteLabels.add(String.format("%02d", loopIndex));
            }
        }

        // Tapping the time text shows the picker panel and dismisses the keyboard; tapping the
        // address field hides the panel again, and INVISIBLE keeps its layout space.
        mExamTimeTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimeParent.setVisibility(View.VISIBLE);
                hideKeyboard();
            }
        });
        mExamAddressEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimeParent.setVisibility(View.INVISIBLE);
            }
        });
        // Each wheel starts at index 0, and the event time is written only from the listeners
        // attached below.
        mDay.setItems(dayLabels);
        mDay.setInitPosition(0);
        mHour.setItems(hourLabels);
        mHour.setInitPosition(0);
        mMin.setItems(minuteLabels);
        mMin.setInitPosition(0);

        // Each listener rebuilds the full time from its own new index plus the other two wheels'
        // current selections. Example: day index 2, hour 9 and minute 30 give dayMillis[2] +
        // 9*3,600,000 + 30*60,000, which is that midnight plus 34,200,000 ms. The int products
        // stay small (at most 23*3,600,000 = 82,800,000) before they are added to the long.
        mDay.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                long time = dayMillis.get(index) + mHour.getSelectedItem() * 1000 * 60 * 60 + mMin.getSelectedItem() * 1000 * 60;
                setExamTime(mExamTimeTx, time);
            }
        });
        mHour.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                long time = dayMillis.get(mDay.getSelectedItem()) + index * 1000 * 60 * 60 + mMin.getSelectedItem() * 1000 * 60;
                setExamTime(mExamTimeTx, time);
            }
        });
        mMin.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                long time = dayMillis.get(mDay.getSelectedItem()) + mHour.getSelectedItem() * 1000 * 60 * 60 + index * 1000 * 60;
                setExamTime(mExamTimeTx, time);
            }
        });

    }

    /**
     * Shows the chosen time and stores it on the shared event; nothing reaches the server until
     * updateExam runs.
     */
    public void setExamTime(TextView date, long selectedTime) {
        date.setText(TimeHelper.formatTime("yyyy年MM月dd日 EE HH:mm", selectedTime));
        event.setStartTimeLong(selectedTime);
    }

    /**
     * Acts only when the focused view is an EditText: it drops that view's focus and asks the
     * input method manager to hide the keyboard for its window.
     */
    private void hideKeyboard() {
        View focused = getCurrentFocus();
        if (focused != null) {
            if (focused instanceof EditText) {
                focused.clearFocus();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
        }
    }

    /**
     * Deletes the exam by wrapping the event in a one-element list for
     * DataManager.deleteUserEvents. A response with data removes the local copy through
     * UserEventUtil, shows a toast, sets RESULT_OK, broadcasts a list refresh and finishes through
     * currentActivity. A response without data does nothing.
     */
    @OnClick(R.id.confirm_tx)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_tx:
                SimpleCallback deleteCallback = new SimpleCallback<BaseResult>() {
                    @Override
                    public void onCallback(SimpleResponse<BaseResult> result) {
                        if (result.hasData()) {
                            UserEventUtil.getInstance().delete(event);
                            Bubble.showShort("删除成功");
                            setResult(RESULT_OK);
                            //更新考试列表界面
                            sendBroadcast(new Intent("fm.jihua.kecheng.exam_update"));
                            currentActivity.finish();
                        }
                    }
                };
                List<UserEvent> events = new ArrayList<>();
                events.add(event);
                DataManager.getInstance().deleteUserEvents(deleteCallback, events);
                break;
        }
    }

    /**
     * Copies the address field into event.location, since setExamTime has already stored the time,
     * and sends the whole event. On success the returned event, not the local one, replaces the
     * cached copy in UserEventUtil. A result with success false shows a network-error toast, and a
     * response without data is ignored, so the screen stays open.
     */
    public void updateExam() {
        event.location = mExamAddressEx.getText().toString();
        SimpleCallback updateCallback = new SimpleCallback<UpdateEventResult>() {
            @Override
            public void onCallback(SimpleResponse<UpdateEventResult> result) {
                if (result.hasData()) {
                    UpdateEventResult data = result.getData();
                    if (data.success) {
                        sendBroadcast(new Intent("fm.jihua.kecheng.exam_update"));
                        UserEventUtil.getInstance().update(data.event);
                        Bubble.showShort("更新成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Bubble.showShort("更新失败，请检查网络");
                    }
                }
            }
        };
        DataManager.getInstance().updateUserEvent(updateCallback, event);
    }
}

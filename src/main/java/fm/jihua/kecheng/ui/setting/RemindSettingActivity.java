/*
 * Shows and edits the reminder settings: a daily notification switch with its time, an exam
 * reminder switch with its time, and a before-class reminder switch with a chosen value. Each time
 * the activity resumes, initPreferences reads the saved values, attaches the switch listeners and
 * fills the rows. Each listener writes its switch back to preferences and shows or hides the
 * matching detail row. Tapping a detail row opens either the hour/minute/day picker, built by
 * createTimePickerView and read back by readTimeFromPicker, or a single-choice list. Times are
 * stored as "HH:mm", and a leading "-" means the day before.
 */
package fm.jihua.kecheng.ui.setting;

import android.animation.LayoutTransition;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.ui.widget.loopview.LoopView;
import fm.jihua.kecheng.utils.AlarmManagerUtil;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.DefaultSPHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

//提醒设置界面
public class RemindSettingActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;
    @BindView(R.id.toggle_notification)
    Switch mToggleNotification;
    @BindView(R.id.notification_time)
    TextView mNotificationTime;
    @BindView(R.id.notification_time_parent)
    RelativeLayout mNotificationTimeParent;
    @BindView(R.id.toggle_remind_before_exam)
    Switch mToggleRemindBeforeExam;
    @BindView(R.id.remind_before_exam_time)
    TextView mRemindBeforeExamTime;
    @BindView(R.id.ll_remind_before_exam_time)
    RelativeLayout mRemindBeforeExamTimeLayout;
    @BindView(R.id.v_container)
    LinearLayout mRoot;
    @BindView(R.id.toggle_remind_before_class)
    Switch mToggleRemindBeforeClass;
    @BindView(R.id.remind_before_class_tx)
    TextView mRemindBeforeClassTx;
    @BindView(R.id.parent_before_class)
    RelativeLayout mRemindBeforeClassLayout;

    /**
     * The app's default shared preferences, which every switch and time picker here reads and
     * writes. It is assigned in onCreate, which runs before onResume and so before initPreferences
     * uses it.
     */
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_setting);
        ButterKnife.bind(this);
        // Animates the rows inside mRoot as the switches below show or hide them.
        LayoutTransition mTransitioner = new LayoutTransition();
        mRoot.setLayoutTransition(mTransitioner);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        setToolBarDefaultBack(mToolbar);
        mToolbar.setTitleText("提醒设置");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only once, so values changed elsewhere are shown again
        // when the user comes back. An example is class times set after the hint dialog. The
        // listeners are simply replaced each time.
        initPreferences();
    }

    private void initPreferences() {
        mToggleNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(getString(R.string.notification), isChecked);
                DefaultSPHelper.commitEditor(editor);
                updateNotificationToggle(isChecked);
            }
        });
        // The notification switch defaults to on when nothing is stored. Because the listener is
        // already attached, setChecked calls it only if the state changes, and the listener then
        // writes the same value back.
        updateNotificationToggle(preferences.getBoolean(getString(R.string.notification), true));

        // Worked example: a stored "-06:45" is shown as "前一天 06:45" (day before), and the default
        // "07:30" is shown as "当天 07:30" (same day).
        String time = preferences.getString(getString(R.string.notification_time), "07:30");
        String dayCaption;
        if (time.startsWith("-")) {
            dayCaption = "前一天 ";
            time = time.substring(1);
        } else {
            dayCaption = "当天 ";
        }
        mNotificationTime.setText(dayCaption + time);

        //考试提醒
        mToggleRemindBeforeExam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(getString(R.string.remind_before_exam), isChecked);
                DefaultSPHelper.commitEditor(editor);
                // The time row is filled here, so its text is read from preferences each time the
                // switch turns on. A stored null shows "未设置" (not set) with no time.
                if (isChecked) {
                    String examTime = preferences.getString(getString(R.string.remind_before_exam_time), "-08:00");
                    String dayCaption;
                    if (examTime == null) {
                        dayCaption = "未设置";
                        examTime = "";
                    } else {
                        if (examTime.startsWith("-")) {
                            dayCaption = "前一天 ";
                            examTime = examTime.substring(1);
                        } else {
                            dayCaption = "当天 ";
                        }
                    }
                    mRemindBeforeExamTime.setText(dayCaption + examTime);
                    mRemindBeforeExamTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    mRemindBeforeExamTimeLayout.setVisibility(View.GONE);
                }
            }
        });

        boolean examNotification = preferences.getBoolean(getString(R.string.remind_before_exam), false);
        // The listener is attached before this call, so restoring a saved true runs it and fills
        // and shows the time row. A saved false that matches the current state fires nothing.
        mToggleRemindBeforeExam.setChecked(examNotification);


        boolean timeMode = preferences.getBoolean(getString(R.string.time_mode_before_class), false);
        // Unlike the exam switch, this one is restored before its listener is attached. Restoring
        // therefore triggers neither the class-time hint nor an alarm reset, and the row
        // visibility is set by hand below.
        mToggleRemindBeforeClass.setChecked(timeMode);

        mToggleRemindBeforeClass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRemindBeforeClassLayout.setVisibility(View.VISIBLE);
                } else {
                    mRemindBeforeClassLayout.setVisibility(View.GONE);
                }
                // Reminding before class needs at least two class times. Switching it on with fewer
                // prompts the user to set them, but the toggle is still saved.
                if (isChecked && (DefaultSPHelper.getInstance().getClassTimeList() == null || (DefaultSPHelper.getInstance().getClassTimeList().size() < 2))) {
                    showSetTimeHint(getString(R.string.use_before_class_first_set_time));
                }
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(getString(R.string.time_mode_before_class), isChecked);
                DefaultSPHelper.commitEditor(editor);
                // Alarms are reset on every change of this switch, even right after the hint about
                // missing class times has been shown.
                AlarmManagerUtil.getInstance().resetAlarms();
            }
        });

        if (timeMode) {
            mRemindBeforeClassLayout.setVisibility(View.VISIBLE);
        } else {
            mRemindBeforeClassLayout.setVisibility(View.GONE);
        }

        // Shows the stored before-class value through a format string resource. The list dialog in
        // onClick later rewrites it the same way.
        mRemindBeforeClassTx.setText(String.format(getString(R.string.time_mode_string_textview), String.valueOf(DefaultSPHelper.getInstance().getTimeModeBeforeClassTime())));
    }

    /**
     * Asks the user to set class times. The positive button opens ClassTimeActivity, and onResume
     * refreshes this screen when the user returns. The negative button only dismisses the dialog.
     */
    private void showSetTimeHint(String msg) {
        new android.app.AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(currentActivity, ClassTimeActivity.class));
                    }
                })
                .setNegativeButton("暂不设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Keeps the switch and the visibility of the notification time row in step. It is used both
     * when restoring and from inside the switch listener, where setChecked with an unchanged state
     * does not fire again.
     */
    private void updateNotificationToggle(boolean isChecked) {
        mToggleNotification.setChecked(isChecked);
        if (isChecked) {
            mNotificationTimeParent.setVisibility(View.VISIBLE);
        } else {
            mNotificationTimeParent.setVisibility(View.GONE);
        }
    }

    /**
     * The binding class routes clicks from the three detail rows here. Both time rows share
     * showTimePickerDialog, each with its own key and default, and those defaults match the ones
     * used when initPreferences first fills the rows.
     */
    @OnClick({R.id.notification_time_parent, R.id.ll_remind_before_exam_time, R.id.parent_before_class})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.notification_time_parent:
                showTimePickerDialog(mNotificationTime, getString(R.string.notification_time), "07:30");
                break;
            case R.id.ll_remind_before_exam_time:
                showTimePickerDialog(mRemindBeforeExamTime, getString(R.string.remind_before_exam_time), "-08:00");
                break;
            case R.id.parent_before_class:
                // These are the values offered. The chosen string is parsed to an int and stored,
                // and the same array is searched to preselect the current value.
                final String[] times = new String[]{"2", "5", "10", "15", "20", "25", "30"};

                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row index into times, so the stored value always comes from
                        // this array.
                        String time = times[which];
                        mRemindBeforeClassTx.setText(String.format(getString(R.string.time_mode_string_textview), time));
                        DefaultSPHelper.getInstance().setTimeModeBeforeClassTime(Integer.parseInt(time));
                        // Alarms are reset after the new value is stored, in the same way as when
                        // the before-class switch changes.
                        AlarmManagerUtil.getInstance().resetAlarms();
                        dialog.dismiss();
                    }
                };
                int current = CommonUtils.indexOfObject(times, String.valueOf(DefaultSPHelper.getInstance().getTimeModeBeforeClassTime()));
                android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this)
                        .setTitle(R.string.time_mode_befroe_class_time)
                        .setSingleChoiceItems(times, current, dialogListener)
                        .create();
                dialog.show();
                break;
        }
    }

    /**
     * Builds a picker seeded from the value saved under key, or from defaultValue when nothing is
     * saved. Only the positive button reads the picker, saves the string under key and rewrites
     * timeTextView using the same day-caption rule as initPreferences. Any exception thrown while
     * building is printed, and no dialog appears.
     */
    private void showTimePickerDialog(final TextView timeTextView, final String key, final String defaultValue) {
        try {
            String timeText = preferences.getString(key, defaultValue);
            final View pickerView = createTimePickerView(timeText);

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both buttons share this listener, so the negative button only reaches the
                    // dismiss below.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        String time = readTimeFromPicker(pickerView);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(key, time);
                        DefaultSPHelper.commitEditor(editor);

                        String dayCaption;
                        if (time == null) {
                            dayCaption = "未设置";
                            time = "";
                        } else {
                            if (time.startsWith("-")) {
                                dayCaption = "前一天 ";
                                time = time.substring(1);
                            } else {
                                dayCaption = "当天 ";
                            }
                        }
                        timeTextView.setText(dayCaption + time);

                        dialog.dismiss();
                    }
                    dialog.dismiss();
                }
            };
            new AlertDialog.Builder(this).setTitle(R.string.title_selecting_reminder_time)
                    .setView(pickerView)
                    .setPositiveButton(R.string.confirm, listener)
                    .setNegativeButton(R.string.cancel, listener)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a view with three wheels: hour 0–23, minute 0–59, and day ("前一天" day before, "当天"
     * same day). Each list index equals its number, so the parsed hour and minute serve directly
     * as positions. Example: "-08:00" sets hour to 8, minute to 0 and day to 0.
     */
    public View createTimePickerView(final String timeText) {
        List<String> hours = new ArrayList<String>();
        List<String> mins = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            if (i < 24) {
                hours.add(i + "");
            }
            if (i < 60) {
                mins.add(i + "");
            }
        }

        View pickerView = this.getLayoutInflater().inflate(R.layout.day_time_layout, null);
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Date date;
        long time = 0;
        // The text without its "-" is parsed as HH:mm onto the epoch date. If parsing fails, time
        // stays 0, and the wheels show the hour and minute of epoch zero in the device time zone.
        if (timeText.startsWith("-")) {
            date = new Date();
            try {
                time = dateFormat.parse(timeText.substring(1)).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            date.setTime(time);
        } else {
            date = new Date();
            try {
                time = dateFormat.parse(timeText).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            date.setTime(time);
        }
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(date);
        LoopView hourLoopView = (LoopView) pickerView.findViewById(R.id.hour);
        LoopView minsLoopView = (LoopView) pickerView.findViewById(R.id.mins);
        hourLoopView.setItems(hours);
        minsLoopView.setItems(mins);
        hourLoopView.setCurrentPosition(calendar.get(Calendar.HOUR_OF_DAY));
        minsLoopView.setCurrentPosition(calendar.get(Calendar.MINUTE));
        LoopView loopView3 = (LoopView) pickerView.findViewById(R.id.day);
        List<String> days = new ArrayList<String>();
        days.add("前一天");
        days.add("当天");
        loopView3.setItems(days);
        if (timeText.startsWith("-")) {
            loopView3.setCurrentPosition(0);
        } else {
            loopView3.setCurrentPosition(1);
        }
        return pickerView;
    }

    /**
     * Reverses createTimePickerView: the selected indexes are taken as hour, minute and day, and
     * day index 0 adds the "-" prefix. Example: day 0, hour 8, minute 5 gives "-08:05"; day 1
     * gives "08:05". Returns null for a null view.
     */
    public static String readTimeFromPicker(View view) {
        if (view != null) {
            LoopView loopView1 = (LoopView) view.findViewById(R.id.day);
            int day = loopView1.getSelectedItem();
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            LoopView loopView2 = (LoopView) view.findViewById(R.id.hour);
            int hour = loopView2.getSelectedItem();
            LoopView loopView3 = (LoopView) view.findViewById(R.id.mins);
            int min = loopView3.getSelectedItem();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, min);
            calendar.set(Calendar.SECOND, 0);
            Date date = new Date(calendar.getTimeInMillis());
            if (day == 0) {
                // '-' is not a pattern letter, so SimpleDateFormat copies it as literal text.
                return new SimpleDateFormat("-" + "HH:mm").format(date);
            } else {
                return new SimpleDateFormat("" + "HH:mm").format(date);
            }
        }
        return null;
    }
}

/*
 * A settings screen for class and exam reminders that keeps each option in the default
 * SharedPreferences or in DefaultSPHelper. In onCreate, views are injected, preferences are
 * fetched and change listeners are attached. Each listener writes its toggle's value at once and,
 * for the class-time options, asks AlarmManagerUtil to reset alarms. onResume then reloads the
 * stored toggle states and labels. Clickable rows open pickers: single-choice lists or time
 * wheels. A wheel's result is saved as a string and turned into a label, with a leading "-"
 * meaning the day before, or "days@time" for the exam countdown.
 */
package fm.jihua.kecheng.ui.activity.setting;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import fm.jihua.common.ui.helper.WheelUtil;
import fm.jihua.common.utils.CommonUtils;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.utils.AlarmManagerUtil;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.FirstStatusManager;

/**
 * Every view field below is filled by the generated ViewInjector in this package through
 * ButterKnife.inject and cleared by its reset.
 */
public class RemindSettingsActivity extends BaseActivity {

    /**
     * The view fields are package-private so the injector can assign them. Making them private
     * would break the generated binding.
     */
    ToggleButton toggleBeforeClass;

    TextView mTimeModeBeforeClassTime;

    ToggleButton toggleNotification;

    TextView notificationTime;

    ToggleButton toggleClassMute;

    TextView tv_time_mode_mute_category;

    LinearLayout layout_mute_class_category;

    ToggleButton toggleRemindBeforeExam;

    LinearLayout layoutRemindBeforeExam;

    TextView remindBeforeExamTextView;

    ToggleButton toggleExamCountDown;

    LinearLayout layoutExamCountDown;

    TextView examCountDownTextView;

    ToggleButton toggleRemindMuteBeforeClass;

    LinearLayout layout_remind_mute_before_class;

    LinearLayout layout_time_mode_time;

    LinearLayout mNotificationTimeParent;

    LinearLayout mRoot;

    ToggleButton mLegalHolidayNotice;

    /**
     * preferences is the default SharedPreferences instance. It is set in onCreate before
     * initListeners, which reads from it directly.
     */
    SharedPreferences preferences;

    /**
     * The order matters: views must be injected before setupLayoutTransition and initListeners use
     * the fields, and preferences must exist before initListeners reads the notification time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, 2130903124);
        ButterKnife.inject(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The transition is installed before any listener toggles row visibility, so later show
        // and hide changes animate.
        setupLayoutTransition();
        initListeners();
    }

    /**
     * Stored values are reloaded on every resume, so changes made on another screen, such as
     * TimeModeActivity, show up on return. Listeners are already attached at this point.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadSettings();
        loadExamToggles();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupLayoutTransition() {
        // The runtime check keeps LayoutTransition, which needs API 11, off older devices.
        // @TargetApi only silences the lint warning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            LayoutTransition layoutTransition = new LayoutTransition();
            mRoot.setLayoutTransition(layoutTransition);
        }
    }

    /**
     * Each toggle listener persists its own value as soon as it changes. Nothing is batched or
     * saved on exit.
     */
    private void initListeners() {
        // 提前提醒
        toggleBeforeClass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                layout_time_mode_time.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // Fewer than two stored time modes, or none at all, triggers the prompt to set
                // them up. The value is still saved and the alarms still reset.
                if (DefaultSPHelper.getInstance().getTimeModes() == null || DefaultSPHelper.getInstance().getTimeModes().size() < 2)
                    showGoToTimeModeDialog(getString(2131231923));
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(getString(R.string.time_mode_before_class), isChecked);
                DefaultSPHelper.commitEditor(editor);
                // Alarms are reset after the commit, so the reset sees the new value.
                AlarmManagerUtil.getInstance().resetAlarms();
                if (isChecked)
                    showFirstTimeModeHint("提前提醒");
            }
        });

        toggleNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(getString(R.string.notification), isChecked);
                DefaultSPHelper.commitEditor(editor);
                setNotificationVisible(isChecked);
            }
        });
        // Stored times look like "HH:mm", with an optional leading "-" for the previous day:
        // "-21:30" shows as "前一天 21:30" and "07:00" as "当天 07:00". A missing key shows "未设置". This
        // label is set once here, not on resume.
        String txt = preferences.getString(getString(R.string.notification_time), null);
        if (txt == null) {
            txt = "未设置";
        } else {
            if (txt.startsWith("-")) {
                txt = "前一天 " + txt.substring(1);
            } else {
                txt = "当天 " + txt;
            }
        }
        notificationTime.setText(txt);
        // setChecked here runs the listener above whenever the stored flag differs from the
        // toggle's current state. That listener rewrites the same flag and calls
        // setNotificationVisible again, which then finds the state unchanged.
        setNotificationVisible(preferences.getBoolean(getString(R.string.notification), false));

        // 仅在上课时静音
        toggleClassMute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both the mute category row and the auto-mute row are shown only while class mute
                // is on.
                layout_mute_class_category.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                layout_remind_mute_before_class.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (DefaultSPHelper.getInstance().getTimeModes() == null || DefaultSPHelper.getInstance().getTimeModes().size() < 2)
                    showGoToTimeModeDialog(getString(2131231924));
                SharedPreferences.Editor editor = preferences.edit();
                // The key is the same resource string loadSettings reads for toggleClassMute.
                editor.putBoolean(getString(2131231850), isChecked);
                DefaultSPHelper.commitEditor(editor);
                AlarmManagerUtil.getInstance().resetAlarms();
                if (isChecked)
                    showFirstTimeModeHint("上课静音");
            }
        });

        toggleRemindBeforeExam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(getString(R.string.remind_before_exam), isChecked);
                DefaultSPHelper.commitEditor(editor);
                if (isChecked) {
                    // With the default "-08:00" the label reads "前一天 08:00".
                    String txt = preferences.getString(getString(R.string.remind_before_exam_time), "-08:00");
                    if (txt == null) {
                        txt = "未设置";
                    } else {
                        if (txt.startsWith("-")) {
                            txt = "前一天 " + txt.substring(1);
                        } else {
                            txt = "当天 " + txt;
                        }
                    }
                    remindBeforeExamTextView.setText(txt);
                    layoutRemindBeforeExam.setVisibility(View.VISIBLE);
                } else {
                    layoutRemindBeforeExam.setVisibility(View.GONE);
                }
            }

        });
        toggleExamCountDown.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(getString(2131231393), isChecked);
                DefaultSPHelper.commitEditor(editor);
                if (isChecked) {
                    // 格式为 "天数@时间"，天数为 "-" 表示每天
                    String txt = preferences.getString(getString(2131231394), "3@08:00");
                    String hint;
                    String num = txt.substring(0, txt.indexOf("@"));
                    if (num.equals("-")) {
                        hint = "每天 " + txt.substring(txt.indexOf("@") + 1);
                    } else {
                        hint = "考试前" + txt.substring(0, txt.indexOf("@")) + "天 " + txt.substring(txt.indexOf("@") + 1);
                    }
                    txt = hint;
                    examCountDownTextView.setText(txt);
                    layoutExamCountDown.setVisibility(View.VISIBLE);
                } else {
                    layoutExamCountDown.setVisibility(View.GONE);
                }
            }
        });
        toggleRemindMuteBeforeClass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(getString(R.string.pref_notification_auto_mute), isChecked);
                DefaultSPHelper.commitEditor(editor);
                // Turning auto-mute on or off changes the alarms, so they are rebuilt as well.
                AlarmManagerUtil.getInstance().resetAlarms();
            }
        });

        mLegalHolidayNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(getString(R.string.pref_holiday_on), b);
                DefaultSPHelper.commitEditor(editor);
            }
        });
    }

    public void onTimeModeBeforeClassTimeClick() {
        showBeforeClassTimeDialog();
    }

    public void onNotificationTimeClick() {
        // The notification time uses its own key and default, passed here to the shared wheel
        // dialog.
        showTimeWheelDialog(notificationTime, getString(R.string.notification_time), "-4");
    }

    public void onTimeModeClassMuteCategoryClick() {
        showMuteCategoryDialog();
    }

    public void onRemindBeforeExamTimeClick() {
        showTimeWheelDialog(remindBeforeExamTextView, getString(R.string.remind_before_exam_time), "-08:00");
    }

    public void onExamCountdownClick() {
        // The key is the same resource string the countdown toggle's listener reads, with the same
        // "3@08:00" default.
        showExamCountdownDialog(examCountDownTextView, getString(2131231394), "3@08:00");
    }

    /**
     * 首次启用对应提醒功能时显示提示
     */
    private void showFirstTimeModeHint(String hintType) {
        // The hint appears only while both flags are set. Only "setting_timemode_dialog" is
        // cleared afterward, so the hint shows at most once until that flag is set again.
        if (FirstStatusManager.getInstance().getFlag("setting_timemode_dialog") && FirstStatusManager.getInstance().getFlag("enter2timemode")) {
            String message = String.format(getString(2131231548), hintType);
            new AlertDialog.Builder(this).setTitle(2131231445).setMessage(message).setNegativeButton(2131231482, null).create().show();
            FirstStatusManager.getInstance().clearFlag("setting_timemode_dialog");
        }
    }


    /**
     * The positive button opens TimeModeActivity. The negative button only dismisses, and the
     * setting already saved by the caller stays as is.
     */
    private void showGoToTimeModeDialog(String message) {
        new AlertDialog.Builder(this).setTitle(2131231679)
                .setMessage(message)
                .setPositiveButton(2131231883, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(RemindSettingsActivity.this, TimeModeActivity.class));
                    }
                })
                .setNegativeButton(2131231769, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void loadSettings() {
        // The minutes value from DefaultSPHelper is formatted into a resource template for the row
        // label.
        mTimeModeBeforeClassTime.setText(String.format(getString(2131231857), String.valueOf(DefaultSPHelper.getInstance().getBeforeClassRemindTime())));
        // The stored mute mode is used as an index into the same string array that
        // showMuteCategoryDialog lists, so the array's order defines what each stored number
        // means.
        tv_time_mode_mute_category.setText(getResources().getStringArray(2131558423)[DefaultSPHelper.getInstance().getMuteClassMode()]);
        // These setChecked calls fire the listeners set in initListeners whenever the stored value
        // differs from the toggle's current state. The listeners then write the value back and may
        // reset alarms or show dialogs.
        toggleBeforeClass.setChecked(preferences.getBoolean(getString(R.string.time_mode_before_class), false));
        toggleClassMute.setChecked(preferences.getBoolean(getString(2131231850), false));
        toggleRemindMuteBeforeClass.setChecked(preferences.getBoolean(getString(R.string.pref_notification_auto_mute), false));
        mLegalHolidayNotice.setChecked(preferences.getBoolean(getString(R.string.pref_holiday_on), true));
    }

    /**
     * Both exam options default to on when never set. The listeners fire on a state change, and
     * that fills in the label text and shows the time rows.
     */
    private void loadExamToggles() {
        boolean remindBeforeExamEnabled = preferences.getBoolean(getString(R.string.remind_before_exam), true);
        toggleRemindBeforeExam.setChecked(remindBeforeExamEnabled);

        boolean examCountdownEnabled = preferences.getBoolean(getString(2131231393), true);
        toggleExamCountDown.setChecked(examCountdownEnabled);
    }

    private void showBeforeClassTimeDialog() {
        final String[] arr = getResources().getStringArray(2131558422);
        // The current minutes are matched as a string against the array entries to preselect the
        // choice.
        int opt = CommonUtils.indexOf(arr, String.valueOf(DefaultSPHelper.getInstance().getBeforeClassRemindTime()));
        new AlertDialog.Builder(this).setTitle(2131231849)
                .setSingleChoiceItems(arr, opt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newOpt = arr[which];
                        mTimeModeBeforeClassTime.setText(String.format(getString(2131231857), newOpt));
                        // The chosen entry is parsed as an int, so every entry in that array must
                        // be a plain integer string.
                        DefaultSPHelper.getInstance().setBeforeClassRemindTime(Integer.parseInt(newOpt));
                        AlarmManagerUtil.getInstance().resetAlarms();
                        dialog.dismiss();
                    }
                })
                .create().show();

    }

    //设置是否显示通知栏通知
    private void setNotificationVisible(boolean visible) {
        // setChecked only calls the toggle's listener when the state actually changes, so calling
        // it from inside that listener does not recurse.
        toggleNotification.setChecked(visible);
        if (visible) {
            mNotificationTimeParent.setVisibility(View.VISIBLE);
        } else {
            mNotificationTimeParent.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the notification and exam-reminder rows. It reads the stored string, or
     * defaultValue, into a time wheel. On OK it saves the wheel's value under the same key and
     * rewrites the given label.
     */
    private void showTimeWheelDialog(final TextView valueTextView, final String sharedPreferenceKeyId, String defaultValue) {
        try {
            final View wheelDate = WheelUtil.createTimeWheelView(RemindSettingsActivity.this, preferences.getString(sharedPreferenceKeyId, defaultValue));
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both buttons share this listener. Only the positive button saves; the
                    // negative button falls through to the plain dismiss below.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        String time = WheelUtil.getTimeWheelValue(wheelDate);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(sharedPreferenceKeyId, time);
                        DefaultSPHelper.commitEditor(editor);
                        // The label uses the same "-" prefix rule as initListeners, so "-07:30"
                        // shows "前一天 07:30".
                        String txt = time;
                        if (txt == null) {
                            txt = "未设置";
                        } else {
                            if (txt.startsWith("-")) {
                                txt = "前一天 " + txt.substring(1);
                            } else {
                                txt = "当天 " + txt;
                            }
                        }
                        valueTextView.setText(txt);
                        dialog.dismiss();
                    }
                    dialog.dismiss();
                }
            };
            new AlertDialog.Builder(RemindSettingsActivity.this).
                    setTitle(2131231869)
                    .setView(wheelDate)
                    .setPositiveButton(2131231218, listener)
                    .setNegativeButton(2131231130, listener)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showMuteCategoryDialog() {
        final String[] categories = getResources().getStringArray(2131558423);
        int selected = DefaultSPHelper.getInstance().getMuteClassMode();
        new AlertDialog.Builder(this).setTitle(2131231851)
                .setSingleChoiceItems(categories, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_time_mode_mute_category.setText(categories[which]);
                        // The list position itself is stored as the mute mode.
                        DefaultSPHelper.getInstance().setMuteClassMode(which);
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Works like showTimeWheelDialog but with a day-and-time wheel whose value has the form
     * "days@time".
     */
    void showExamCountdownDialog(final TextView valueTextView, final String sharedPreferenceKeyId, String defaultValue) {
        try {
            final View wheelDate = WheelUtil.createDayTimeWheelView(RemindSettingsActivity.this,
                    preferences.getString(sharedPreferenceKeyId, defaultValue));
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        String time = WheelUtil.getDayTimeWheelValue(wheelDate);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(sharedPreferenceKeyId, time);
                        DefaultSPHelper.commitEditor(editor);
                        String txt;
                        if (time == null) {
                            txt = "未设置";
                        } else {
                            // The text before the first "@" is the day count. "-" means every day,
                            // so "-@08:00" shows "每天 08:00" and "5@19:00" shows "考试前5天 19:00".
                            String num = time.substring(0, time.indexOf("@"));
                            if (num.equals("-")) {
                                txt = "每天 " + time.substring(time.indexOf("@") + 1);
                            } else {
                                txt = "考试前" + time.substring(0, time.indexOf("@")) + "天 " + time.substring(time.indexOf("@") + 1);
                            }
                        }
                        valueTextView.setText(txt);
                        dialog.dismiss();
                    }
                    dialog.dismiss();
                }
            };
            new AlertDialog.Builder(RemindSettingsActivity.this).
                    setTitle(2131231869)
                    .setView(wheelDate)
                    .setPositiveButton(2131231218, listener)
                    .setNegativeButton(2131231130, listener)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

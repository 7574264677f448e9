/*
 * Shows and edits the schedule settings: slots per day, the first day of the week, the current
 * week number and how other weeks' courses are displayed. onCreate hands the layout to
 * SwipeBackHelper, injects the views and fills three summaries once. The course display summary is
 * refreshed in onResume, so it reflects changes made in OtherWeekCoursesSettingsActivity. Each
 * click handler opens a dialog or another activity, and dialog choices write through
 * DefaultSPHelper or WeekUtil and update the matching TextView.
 */
package fm.jihua.kecheng.ui.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.common.utils.CommonUtils;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.course.CourseHelper;
import fm.jihua.kecheng.data.utils.CoursesUtils;
import fm.jihua.kecheng.rest.adapter.CommonGenericDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.DialogUtils;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.LocalBroadcastUtil;
import fm.jihua.kecheng.utils.WeekUtil;

public class ScheduleSettingsActivity extends BaseActivity {
    // Views and click handlers are wired up by ScheduleSettingsActivity$$ViewInjector
    TextView timeSlotLength;
    TextView weekStartTextView;
    TextView currentWeekTextView;
    TextView coursesDisplayTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, R.layout.activity_schedule_settings);
        // This must follow the layout setup, because the injector finds each view by id and fails
        // on a missing one; updateSummaries also needs the injected fields.
        ButterKnife.inject(this);
        updateSummaries();
    }

    private void updateSummaries() {
        timeSlotLength.setText(DefaultSPHelper.getInstance().getTimeSlotLength() + "节");
        // needPush is false, so displaying the stored value does not write it back through
        // WeekUtil.
        updateWeekStart(DefaultSPHelper.getInstance().getBoolean("first_day_is_sunday"), false);
        // Week 3, for example, is shown as 第3周.
        currentWeekTextView.setText("第" + WeekUtil.getInstance().getCurrentWeek() + "周");
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCoursesDisplay();
    }

    private void updateCoursesDisplay() {
        boolean hideOtherWeeksCourses = DefaultSPHelper.getDefaultPreferences().
                getBoolean(getString(R.string.hide_other_weeks_courses_sp_key), false);
        coursesDisplayTextView.setText(hideOtherWeeksCourses ? R.string.hide_courses_other_weeks : R.string.show_courses_other_weeks);
    }

    public void onCurrentWeekClick() {
        showWeekPicker();
    }

    public void onTimeModeClick() {
        startActivity(new Intent(this, TimeModeActivity.class));
    }

    public void onSetWeekStartClick() {
        // Choice 0 means Monday and 1 means Sunday. The current setting preselects its row, and
        // the picked index maps back through which == 1.
        DialogUtils.showSingleChoiceDialog(this, R.string.choose_week_starting_day, R.array.week_start_array, WeekUtil.getInstance().isFirstDaySunday()? 1 : 0, new DialogUtils.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int which) {
                updateWeekStart(which == 1, true);
            }
        });
    }

    public void onTimeSlotLengthClick() {
        showSlotPicker();
    }

    public void onCoursesDisplayClick() {
        startActivity(new Intent(this, OtherWeekCoursesSettingsActivity.class));
    }

    private void updateWeekStart(boolean firstDayIsSunday, boolean needPush) {
        weekStartTextView.setText(firstDayIsSunday ?
                R.string.start_in_sunday : R.string.start_in_monday);
        if (needPush)
            WeekUtil.getInstance().setFirstDaySunday(firstDayIsSunday);
    }

    private void showSlotPicker() {
        final String[] array = getResources().getStringArray(R.array.slot_length);
        final String[] value = getResources().getStringArray(R.array.slot_length_value);
        String currentSlotValue = String.valueOf(DefaultSPHelper.getInstance().getTimeSlotLength());
        // value holds the numeric counterpart of each label in array at the same position, so one
        // index serves both. If the stored count is not among the values, indexOf gives -1 and the
        // first row is preselected instead.
        int i = CommonUtils.indexOf(value, currentSlotValue);
        final int index = CommonUtils.indexOf(value, currentSlotValue) == -1 ? 0 : i;
        new AlertDialog.Builder(this)
                .setTitle(R.string.time_slot_length)
                .setSingleChoiceItems(array, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final int slotCount = Integer.parseInt(value[which]);
                        // Shrinking below the highest slot that any existing course occupies needs
                        // confirmation. If courses reach slot 10, picking 8 closes this dialog and
                        // asks first, while picking 12 saves at once.
                        if (slotCount < CourseHelper.getMaxSlotOfCourses(CoursesUtils.getInstance().getCourses())) {
                            dialog.dismiss();
                            showSlotConfirm(slotCount, array[which]);
                        } else {
                            // This compares against the old stored length, so it must run before
                            // the save below. Growing from 10 to 12, for example, offers to open
                            // TimeModeActivity.
                            if (slotCount > DefaultSPHelper.getInstance().getTimeSlotLength()) {
                                //需要跳转设置上课时间页面
                                showMessageDialog(getString(R.string.need_click));
                            }
                            timeSlotLength.setText(array[which]);
                            DefaultSPHelper.getInstance().setTimeSlotLength(Integer.parseInt(value[which]));
                            dialog.dismiss();
                        }

                    }
                })
                .create()
                .show();
    }

    private void showSlotConfirm(final int slotCount, final String str) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.hint);
        Resources res = getResources();
        // slotCount fills both placeholders of the format string.
        builder.setMessage(res.getString(R.string.slot_confirm_modify_format, slotCount, slotCount));
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Same check-then-save order as the direct path in showSlotPicker; Cancel leaves
                // the stored length and the label unchanged.
                if (slotCount > DefaultSPHelper.getInstance().getTimeSlotLength()) {
                    //需要跳转设置上课时间页面
                    showMessageDialog(getString(R.string.need_click));
                }
                timeSlotLength.setText(str);
                DefaultSPHelper.getInstance().setTimeSlotLength(slotCount);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        // Not cancelable, so the dialog closes only through Confirm or Cancel.
        builder.setCancelable(false);
        builder.show();
    }

    private void showMessageDialog(String message) {
        // The set_time button opens TimeModeActivity, the not_now button only dismisses, and
        // setCancelable(false) keeps the back key from closing the dialog.
        new AlertDialog.Builder(this).setTitle(R.string.hint).setMessage(message)
                .setPositiveButton(R.string.set_time, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(ScheduleSettingsActivity.this, TimeModeActivity.class));
                    }
                }).setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
    }

    private void showWeekPicker() {
        DialogUtils.showWeekDialog(this, new DialogUtils.OnWeekSelectedListener() {
            @Override
            public void onWeekSelected(final int week) {
                // The label, the stored week, the local broadcast and the hint all happen before
                // the sync, so local state changes even though the sync result is never used.
                currentWeekTextView.setText("第" + week + "周");
                WeekUtil.getInstance().setCurrentWeek(week);
                LocalBroadcastUtil.getInstance().sendWeekChanged(ScheduleSettingsActivity.this, week);
                Hint.showRes(ScheduleSettingsActivity.this, R.string.change_success);
                // The callback's deliver is empty, so whatever syncCurrentWeek reports back is
                // ignored.
                CommonGenericDataAdapter<ScheduleSettingsActivity> adapter = new CommonGenericDataAdapter<>(ScheduleSettingsActivity.this, new DataCallback() {
                    @Override
                    public void deliver(Message time) {
                    }
                });
                // Only a date, formatted by WeekUtil with the pattern yyyy-MM-dd, is passed. This
                // runs after setCurrentWeek, so WeekUtil already holds the new week.
                adapter.syncCurrentWeek(WeekUtil.getInstance().formatDate("yyyy-MM-dd"));
            }
        });
    }
}

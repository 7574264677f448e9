/*
 * Lets the user change how the timetable is shown: the current week, slots per day, a five- or
 * seven-day week, hiding other weeks' courses, and the first weekday. refreshViews reads each
 * value from preferences, WeekUtil or WeekViewParams and writes it into the row labels; it runs on
 * every resume and after most choices. Most rows open a small dialog whose buttons write the new
 * value, usually broadcast a change action, dismiss, and refresh. The two wheel pickers stage the
 * choice in a field and apply it only on confirm.
 */
package fm.jihua.kecheng.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.table.WeekViewParams;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.ui.widget.loopview.LoopView;
import fm.jihua.kecheng.ui.widget.loopview.OnItemSelectedListener;
import fm.jihua.kecheng.utils.Action;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.WeekUtil;

import java.util.ArrayList;
import java.util.List;

public class TableSettingActivity extends BaseActivity {
	
	@BindView(value = R.id.toolbar)
	NormalToolBar mToolbar;
	@BindView(value = R.id.current_week_tx)
	TextView mCurrentWeekTx;
	@BindView(value = R.id.courses_everyday_tx)
	TextView mCoursesEverydayTx;
	@BindView(value = R.id.seven_day_tx)
	TextView mSevenDayTx;
	@BindView(value = R.id.hide_course_tx)
	TextView mHideCourseTx;
	@BindView(value = R.id.first_day_tx)
	TextView mFirstDayTx;
	@BindView(value = R.id.seven_day_layout)
	RelativeLayout mSevenDayLayout;
	
	/**
	 * Week index cached by refreshViews and used to seed the week picker, so the picker starts
	 * from the value read at the last refresh.
	 */
	int currentWeek;
	/**
	 * Both picked values are 1-based. Each starts at the value shown when its dialog opens and is
	 * then updated by the loop view listener.
	 */
	private int pickedWeek;
	private int pickedTimeSlot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_table_setting);
		ButterKnife.bind(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on each resume picks up values that changed while this screen was in the
		// background.
		refreshViews();
	}
	
	private void refreshViews(){
		setToolBarDefaultBack(mToolbar);
		mToolbar.setTitleText("课表设置");
		currentWeek = WeekUtil.getInstance().getCurrentWeekIndex();
		// A negative index shows the holiday label instead of a week number; 0 or above is shown
		// as it is, e.g. 3 gives week 3.
		if (currentWeek < 0) {
			mCurrentWeekTx.setText("放假中");
		} else {
			mCurrentWeekTx.setText("第" + currentWeek + "周");
		}
		// 12 is the default when no slot count was ever stored; the slot dialog reads the same key
		// with the same default.
		int timeSlot = DefaultSPHelper.getInstance().getIntPref("weekview_time_slot", 12);
		mCoursesEverydayTx.setText(timeSlot + "节");
		boolean hideCourse = DefaultSPHelper.getInstance().getBooleanPref("hide_other_week_course");
		mHideCourseTx.setText(hideCourse ? "隐藏" : "显示");
		if (WeekViewParams.getInstance().isFirstDayIsSunday()) {
			mFirstDayTx.setText("星期日");
		} else {
			mFirstDayTx.setText("星期一");
		}
		
		// Seven-day mode is read straight from the shared preferences with default true, unlike
		// the other values, which go through helper getters.
		boolean sevenDayMode = DefaultSPHelper.getPrefs().getBoolean("key_is_seven_day_mode", true);
		mSevenDayTx.setText(sevenDayMode ? "7天" : "5天");
		int widthPixels = getResources().getDisplayMetrics().widthPixels;
		int densityDpi = getResources().getDisplayMetrics().densityDpi;
		// The seven-day row shows only on screens at least 1080 px wide and at least 480 dpi. A
		// 1080 px screen at 420 dpi hides it, although its label was still set above.
		if (widthPixels >= 1080 && densityDpi >= 480) {
			mSevenDayLayout.setVisibility(View.VISIBLE);
		} else {
			mSevenDayLayout.setVisibility(View.GONE);
		}
	}

	@OnClick(value = { R.id.current_week_layout, R.id.time_slot_layout, R.id.courses_everyday_layout, R.id.seven_day_layout,
			R.id.hide_course_layout, R.id.first_day_layout })
	public void onClick(View v) {
		// time_slot_layout opens ClassTimeActivity, while courses_everyday_layout opens the
		// slot-count picker.
		switch (v.getId()) {
		case R.id.current_week_layout:
			showWeekDialog();
			break;
		case R.id.time_slot_layout:
			startActivity(new Intent(this, ClassTimeActivity.class));
			break;
		case R.id.seven_day_layout:
			showSevenDayDialog();
			break;
		case R.id.courses_everyday_layout:
			showTimeSlotDialog();
			break;
		case R.id.hide_course_layout:
			showHideCourseDialog();
			break;
		case R.id.first_day_layout:
			showFirstDayDialog();
			break;
		default:
			break;
		}
	}
	
	private void showSevenDayDialog() {
		final AppCompatDialog dialog;
		dialog = new AppCompatDialog(this, R.style.CompatAudioDialog);
		// Reuses the two-button hide/show layout, relabelling hide as the seven-day choice and
		// show as the five-day choice.
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_hide_other_course, null);
		TextView hide = (TextView) contentView.findViewById(R.id.hide);
		TextView show = (TextView) contentView.findViewById(R.id.show);
		hide.setText("7天");
		show.setText("5天");
		hide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the in-memory WeekViewParams and the stored preference are updated, so the
				// preference read by refreshViews matches the view params.
				WeekViewParams.getInstance().setSevenDayMode(true);
				DefaultSPHelper.getPrefs().edit().putBoolean("key_is_seven_day_mode", true).apply();
				sendBroadcast(new Intent(Action.COURSE_CHANGE));
				dialog.dismiss();
				refreshViews();
			}
		});
		show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WeekViewParams.getInstance().setSevenDayMode(false);
				DefaultSPHelper.getPrefs().edit().putBoolean("key_is_seven_day_mode", false).apply();
				sendBroadcast(new Intent(Action.COURSE_CHANGE));
				dialog.dismiss();
				refreshViews();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(contentView);
		dialog.show();
	}
	
	private void showTimeSlotDialog() {
		// Sixteen labels, where index i shows i + 1 slots, so the index and the count differ by
		// one throughout this dialog.
		List<Object> contentData = new ArrayList<>();
		final int WEEKCOUNT = 16;
		for (int i = 0; i < WEEKCOUNT; i++) {
			contentData.add("" + (i + 1) + "节");
		}
		int currentTimeSlot = DefaultSPHelper.getInstance().getIntPref("weekview_time_slot", 12);
		final AppCompatDialog dialog;
		dialog = new AppCompatDialog(this, R.style.CompatAudioDialog);
		View contentView = LayoutInflater.from(this).inflate(R.layout.setting_loopview, null);

		LoopView loopView = (LoopView) contentView.findViewById(R.id.loop);
		loopView.setItems(contentData);

		TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
		TextView confirm = (TextView) contentView.findViewById(R.id.confirm);
		// The default of 12 puts the wheel at index 11. pickedTimeSlot is seeded with the same
		// value, so confirming without scrolling keeps it.
		loopView.setInitPosition(currentTimeSlot - 1);
		pickedTimeSlot = currentTimeSlot;
		loopView.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				// Converts the zero-based wheel index back to a count, e.g. index 7 means 8 slots.
				pickedTimeSlot = index + 1;
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel leaves the staged value unused; the next open reseeds it.
				dialog.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the row count in memory, persists it and broadcasts the change; only the
				// slot label is then updated, not the whole screen.
				WeekViewParams.getInstance().setRowCount(pickedTimeSlot);
				DefaultSPHelper.getInstance().putIntPref("weekview_time_slot", pickedTimeSlot);
				sendBroadcast(new Intent(Action.COURSE_CHANGE));
				dialog.dismiss();
				mCoursesEverydayTx.setText(pickedTimeSlot + "节");
			}
		});

		// The window is full width and content height, with zero decor padding, so the wheel spans
		// the screen width.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		dialog.setContentView(contentView);
		dialog.show();
	}
	
	private void showWeekDialog() {
		// Twenty-five selectable weeks, where index i is labelled week i + 1.
		int WEEKCOUNT = 25;
		List<Object> contentData = new ArrayList<>();
		for (int i = 0; i < WEEKCOUNT; i++) {
			contentData.add("第" + (i + 1) + "周");
		}

		final AppCompatDialog dialog;
		dialog = new AppCompatDialog(this, R.style.CompatAudioDialog);
		View contentView = LayoutInflater.from(this).inflate(R.layout.setting_loopview, null);

		LoopView loopView = (LoopView) contentView.findViewById(R.id.loop);
		loopView.setItems(contentData);

		TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
		TextView confirm = (TextView) contentView.findViewById(R.id.confirm);
		// The wheel starts at the current week, e.g. week 5 is index 4. pickedWeek starts there,
		// so a plain confirm keeps it.
		loopView.setInitPosition(currentWeek - 1);
		pickedWeek = currentWeek;
		loopView.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				pickedWeek = index + 1;
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// WeekUtil stores the chosen week, and refreshViews then rereads it through
				// getCurrentWeekIndex. This dialog sends no change broadcast.
				WeekUtil.getInstance().setCurrentWeek(pickedWeek);
				dialog.dismiss();
				refreshViews();
			}
		});

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		dialog.setContentView(contentView);
		dialog.show();
	}

	/**
	 * Public, unlike the other dialog methods; the layout's own hide and show labels are used
	 * unchanged.
	 */
	public void showHideCourseDialog() {
		final AppCompatDialog dialog;
		dialog = new AppCompatDialog(this, R.style.CompatAudioDialog);
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_hide_other_course, null);
		TextView hide = (TextView) contentView.findViewById(R.id.hide);
		TextView show = (TextView) contentView.findViewById(R.id.show);
		hide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the preference is written here, and the action broadcast differs from the
				// COURSE_CHANGE used by the other dialogs.
				DefaultSPHelper.getInstance().putBooleanPref("hide_other_week_course", true);
				sendBroadcast(new Intent("other_week_courses_settings_changed"));
				dialog.dismiss();
				refreshViews();
			}
		});
		show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DefaultSPHelper.getInstance().putBooleanPref("hide_other_week_course", false);
				sendBroadcast(new Intent("other_week_courses_settings_changed"));
				dialog.dismiss();
				refreshViews();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(contentView);
		dialog.show();
	}

	private void showFirstDayDialog() {
		final AppCompatDialog dialog;
		dialog = new AppCompatDialog(this, R.style.CompatAudioDialog);
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_hide_other_course, null);
		// The hide view becomes the Monday choice and the show view the Sunday choice.
		TextView monday = (TextView) contentView.findViewById(R.id.hide);
		TextView sunday = (TextView) contentView.findViewById(R.id.show);
		monday.setText("星期一");
		sunday.setText("星期日");
		monday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This method changes only WeekViewParams and writes no preference; refreshViews
				// reads the first day back from WeekViewParams.
				WeekViewParams.getInstance().setFirstDayIsSunday(false);
				sendBroadcast(new Intent(Action.COURSE_CHANGE));
				dialog.dismiss();
				refreshViews();
			}
		});
		sunday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WeekViewParams.getInstance().setFirstDayIsSunday(true);
				sendBroadcast(new Intent(Action.COURSE_CHANGE));
				dialog.dismiss();
				refreshViews();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(contentView);
		dialog.show();
	}
}

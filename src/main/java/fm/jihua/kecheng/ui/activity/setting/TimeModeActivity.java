/*
 * Lets the user edit the start and end time of each class period for a summer or winter schedule,
 * then save them. onCreate shows the layout either as a transparent dialog or as a swipe-back
 * screen. initActionBar then loads the stored duration, mode and ranges into a TimeModeParams and
 * a TimeModeAdapter. Row taps open a wheel dialog that writes one range back, and the toggle
 * switches between the two stored modes. Saving validates, stores, resets alarms, broadcasts and
 * uploads, and the upload callback closes the screen.
 */
package fm.jihua.kecheng.ui.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.ui.helper.WheelUtil;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.adapter.TimeModeAdapter;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.utils.AlarmManagerUtil;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.FirstStatusManager;
import fm.jihua.kecheng.utils.GsonUtils;
import fm.jihua.kecheng.utils.LocalBroadcastUtil;

import java.util.ArrayList;
import java.util.List;

public class TimeModeActivity extends BaseActivity {
	ListView listView;
	ToggleButton mDaylightSavingTime;
	TextView mClear;
	/**
	 * Read from the isFromMain extra; it selects the dialog theme in onCreate and the exit
	 * animation in finish.
	 */
	private boolean fromMainScreen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			fromMainScreen = intent.getBooleanExtra("isFromMain", false);
		}
		// setTheme has to run before super.onCreate and setContentView, or the window would not
		// pick up the dialog theme.
		if (fromMainScreen) {
			setTheme(R.style.DialogTransparent);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_time_mode);
		} else {
			super.onCreate(savedInstanceState);
			SwipeBackHelper.createSwipeBack(this, R.layout.activity_time_mode, 1);
		}
		// Injection needs the content view from either branch, and initActionBar relies on the
		// injected views, so this order is required.
		ButterKnife.inject(this);
		initActionBar();
		FirstStatusManager.getInstance().markVisited("enter2timemode");
	}

	TimeModeParams params;
	TimeModeAdapter adapter;
	/**
	 * Mode currently shown, which may differ from the stored is_summer_time until saved;
	 * isSummerTimeChanged detects that difference.
	 */
	boolean summerTime;
	/**
	 * Minutes per class, 45 when nothing is stored; it is passed to each wheel dialog and is
	 * updated from it.
	 */
	int courseDuration;

	/**
	 * Kept as a field so the dialog's OK handler reads the wheel of the dialog most recently
	 * built.
	 */
	View wheelView;

	void initActionBar() {
		courseDuration = DefaultSPHelper.getInstance().getInt("course_duration", 45);
		summerTime = DefaultSPHelper.getInstance().getBoolean("is_summer_time");
		this.mDaylightSavingTime.setChecked(summerTime);
		params = new TimeModeParams(this);

		mDaylightSavingTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// With unsaved range edits, the toggle is reverted and a confirmation is asked; on
				// OK, showExitConfirm flips summerTime itself. The revert's own setChecked
				// re-enters this listener with isChecked equal to summerTime, and the inequality
				// check stops a second dialog.
				if (isParamsChanged()) {
					if (isChecked != summerTime) {
						mDaylightSavingTime.setChecked(summerTime);
						showExitConfirm(true);
					}
				} else {
					// With no pending edits the switch applies at once by loading that mode's
					// stored ranges.
					summerTime = isChecked;
					reloadParams();
				}
			}
		});

		// setRanges trims or pads the stored list to the section count, so the list has one row
		// per period.
		params.setRanges(DefaultSPHelper.getInstance().getCurrentTimeRanges());

		adapter = new TimeModeAdapter(new ArrayList<List<String>>(), this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				showWheelDialog(view, position);
			}
		});
		// When nothing is stored yet, the padded rows are persisted for the stored mode so later
		// reads find a list.
		if (DefaultSPHelper.getInstance().getCurrentTimeRanges().size() == 0) {
			DefaultSPHelper.getInstance().saveTimeRanges(params.ranges, DefaultSPHelper.getInstance().getBoolean("is_summer_time"));
		}
		dataAdapter = new CommonDataAdapter(this, dataCallback);
		// Filling the adapter is deferred with post rather than done inside onCreate.
		listView.post(new Runnable() {
			@Override
			public void run() {
				adapter.setTimeSlots(params.ranges);
				adapter.setSummerMode(summerTime);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Every row becomes empty; nothing is stored until save, and hasIncompleteRange then blocks
	 * saving until each row is filled in again.
	 */
	public void onClearClick() {
		params.setRanges(new ArrayList<List<String>>());
		adapter.setTimeSlots(params.ranges);
		adapter.setSummerMode(summerTime);
		adapter.notifyDataSetChanged();
	}

	/**
	 * preValue is the previous row's range, or the row itself for the first row, and it is handed
	 * to the wheel builder. Any exception, such as a position past the list, is printed and no
	 * dialog appears.
	 */
	private void showWheelDialog(View view, final int position) {
		try {
			List<String> value = params.ranges.get(position);
			List<String> preValue = params.ranges.get(position);
			if (position > 0) {
				preValue = params.ranges.get(position - 1);
			}
			wheelView = WheelUtil.buildTimeRangeView(this, params.ranges.get(position), courseDuration, preValue);
			new AlertDialog.Builder(this)
					.setTitle(R.string.time_mode_explain)
					.setView(wheelView)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							List<String> value = WheelUtil.getTimeRange(wheelView);
							// The duration picked on the wheel becomes the value for later dialogs
							// and is written on save.
							courseDuration = WheelUtil.getDurationMinutes(wheelView, courseDuration);
							params.setRange(value, position);
							adapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					})
					.setNegativeButton(R.string.cancel, null).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_time_mode, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up button: with unsaved mode or range edits, ask before leaving; otherwise
				// finish and fall through to the superclass.
				if (hasUnsavedChanges()) {
					showExitConfirm(false);
					return true;
				} else {
					finish();
				}
				break;
			case R.id.time_mode_save:
				saveSettings();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private boolean isSummerTimeChanged() {
		return summerTime != DefaultSPHelper.getInstance().getBoolean("is_summer_time");
	}

	/**
	 * Compares the JSON of getRanges, which drops rows after the last complete one, with the JSON
	 * stored for the mode now shown. Trailing padding rows therefore do not enter the comparison.
	 */
	final boolean isParamsChanged() {
		return !GsonUtils.getInstance().toJson(params.getRanges()).equals(DefaultSPHelper.getInstance().getTimeRangesJson(summerTime));
	}

	private boolean hasUnsavedChanges() {
		return isSummerTimeChanged() || isParamsChanged();
	}

	/**
	 * One dialog serves two cases. With toggleSummer, OK switches mode and discards range edits by
	 * reloading from storage; otherwise OK leaves the screen. Cancel keeps everything.
	 */
	void showExitConfirm(final boolean toggleSummer) {
		new AlertDialog.Builder(TimeModeActivity.this)
				.setTitle(R.string.dialog_title_notice)
				.setMessage(toggleSummer ? R.string.gold_time_summer_and_winter_exchange_notice : R.string.gold_time_not_yet_save_notice)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (toggleSummer) {
							summerTime = !summerTime;
							reloadParams();
							// Because summerTime is updated first, the listener's re-entry from
							// this call finds no mismatch.
							mDaylightSavingTime.setChecked(summerTime);
						} else {
							finish();
						}
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Example: switching to summer with 1 stored summer range and 8 winter ranges loads the 8
	 * winter ranges and offers to shift them. With 2 summer ranges, the summer list is used as is.
	 */
	final void reloadParams() {
		// Fall back to the other mode's ranges when the current mode has none of its own
		if (DefaultSPHelper.getInstance().getTimeRanges(summerTime) == null || (DefaultSPHelper.getInstance().getTimeRanges(summerTime).size() < 2 &&
				DefaultSPHelper.getInstance().getTimeRanges(!summerTime) != null && DefaultSPHelper.getInstance().getTimeRanges(!summerTime).size() > 2)) {
			params.setRanges(DefaultSPHelper.getInstance().getTimeRanges(!summerTime));
			showSummerTimeDialog(summerTime);
		} else {
			params.setRanges(DefaultSPHelper.getInstance().getTimeRanges(summerTime));
		}
		adapter.setTimeSlots(params.ranges);
		adapter.setSummerMode(summerTime);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The positive button moves afternoon ranges half an hour toward the chosen mode through
	 * shiftRanges; the negative button leaves the copied ranges untouched.
	 */
	void showSummerTimeDialog(final boolean summer) {
		new AlertDialog.Builder(TimeModeActivity.this)
				.setTitle(R.string.dialog_title_notice)
				.setMessage(summer ? R.string.summer_mode_dialog : R.string.winter_mode_dialog)
				.setPositiveButton(R.string.not_change, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						params.shiftRanges(summer);
						adapter.setTimeSlots(params.ranges);
						adapter.setSummerMode(summerTime);
						adapter.notifyDataSetChanged();
					}
				})
				.setNegativeButton(R.string.change, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void saveSettings() {
		// Incomplete rows are reported first because validate reads elements 0 and 1 of every row.
		// Only when both checks pass are preferences written, alarms reset, the change broadcast
		// locally and system-wide, and the upload started.
		if (params.hasIncompleteRange()) {
			Hint.showRes(this, R.string.gold_time_unfinished_toast);
		} else if (params.validate()) {
			DefaultSPHelper.getInstance().putInt("course_duration", courseDuration);
			DefaultSPHelper.getInstance().putBoolean("is_summer_time", summerTime);
			DefaultSPHelper.getInstance().saveTimeRanges(params.ranges, summerTime);

			AlarmManagerUtil.getInstance().resetAlarms();

			LocalBroadcastUtil.getInstance2().sendTimeModeChanged(this);

			sendBroadcast(new Intent("time_mode_changed"));
			UIUtil.showProgress(this);
			// Uploads the JSON just stored for this mode; the progress shown above is dismissed in
			// dataCallback, which also finishes the activity.
			dataAdapter.uploadTimeMode(DefaultSPHelper.getInstance().getTimeRangesJson(summerTime), summerTime);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key gets the same unsaved-changes check as the Up button; returning true
		// consumes the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && hasUnsavedChanges()) {
			showExitConfirm(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/* networking */

	DataCallback dataCallback = new DataCallback() {
		@Override
		public void deliver(Message msg) {
			// Progress is dismissed for every message. The activity finishes whether or not the
			// upload succeeded, and the uploaded flag is set only on success.
			UIUtil.dismissProgress(TimeModeActivity.this);
			switch (msg.what) {
				// result of the time mode upload
				case 57:
					BaseResult result = (BaseResult) msg.obj;
					if (result != null && result.success) {
						AppLogger.logInfo("success:  " + result.success);
						DefaultSPHelper.getInstance().putBoolean("is_time_mode_upload", true);
						UIUtil.dismissProgress(TimeModeActivity.this);
					}
					finish();
					break;
			}
		}
	};

	/**
	 * Created in initActionBar with dataCallback, which receives upload results.
	 */
	CommonDataAdapter dataAdapter;

	/**
	 * Every exit path, including dialogs and the upload callback, passes through here, so the
	 * slide-out animation plays whenever the screen was opened from the main screen.
	 */
	@Override
	public void finish() {
		super.finish();
		if (fromMainScreen) {
			overridePendingTransition(0, R.anim.window_out_right);
		}
	}
}

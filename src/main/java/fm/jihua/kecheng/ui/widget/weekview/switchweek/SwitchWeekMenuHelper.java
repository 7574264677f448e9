/*
 * Drives the horizontal switch-week strip and its week-picker button. The constructor binds views
 * and selects the current week, or the default week when there is none. Tapping a strip item
 * updates the adapter's selection and then posts a WeekChangeEvent. The button opens a picker that
 * changes the semester's current week. Outside the current semester, that change needs a
 * confirmation dialog first. Item geometry in scrollToSelectedWeek assumes each item is one sixth
 * of the screen wide, matching the adapter's getView.
 */
package fm.jihua.kecheng.ui.widget.weekview.switchweek;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.eventbus.WeekChangeEvent;
import fm.jihua.kecheng.rest.adapter.CommonGenericDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.ui.helper.DialogUtils;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.widget.linearlistview.ConstantLengthLinearListView;
import fm.jihua.kecheng.ui.widget.linearlistview.LinearListView;
import fm.jihua.kecheng.utils.LocalBroadcastUtil;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.WeekUtil;

/**
 * Content view for switch week menu
 */

public class SwitchWeekMenuHelper {
    final Context context;

    RelativeLayout switchWeekParent;
    ConstantLengthLinearListView listView;
    HorizontalScrollView scrollView;

    SwitchWeekMenuListAdapter adapter;

    public SwitchWeekMenuHelper(Context context, View sourceView) {
        // Injection must come first, because listView and scrollView are used below and stay null
        // until it runs.
        ButterKnife.inject(this, sourceView);

        this.context = context;

        int week;
        if (WeekUtil.getInstance().hasCurrentWeek()) {
            week = WeekUtil.getInstance().getCurrentWeek();
        } else {
            week = WeekUtil.getInstance().getDefaultWeek();
        }

        adapter = new SwitchWeekMenuListAdapter(this.context, week);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, final int position, long id) {
                // position is 0-based and weeks are 1-based. Tapping the already selected week
                // does nothing and sends no event.
                if (adapter.getSelectedWeek() != position + 1) {
                    final int previousWeek = adapter.getSelectedWeek();
                    adapter.setSelectedWeek(position + 1);
                    // The selection is stored before the event is posted to the view's queue, so
                    // subscribers that read getSelectedWeek see the new week.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new WeekChangeEvent(previousWeek, position + 1, WeekChangeEvent.EventType.selected_week));
                        }
                    });
                }
            }
        });

    }

    // ------------------ public interface
    public void scrollToSelectedWeek() {
        int selectedWeek = adapter.getSelectedWeek();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Each item is screenWidth/6 wide. With screenWidth 1080 the item is 180, so week 10
        // starts at 9*180 = 1620.
        int weekIndicatorLeft = (selectedWeek - 1) * (screenWidth / 6);

        AppLogger.logDebug("scrollX: " + scrollView.getScrollX());

        // The strip scrolls only when the item is partly out of view. If it lies left of the
        // viewport, it becomes the leftmost item.
        if (weekIndicatorLeft - scrollView.getScrollX() < 0) {
            scrollView.smoothScrollTo(weekIndicatorLeft, 0);
        } else if (weekIndicatorLeft + screenWidth / 6 - scrollView.getScrollX() > screenWidth) {
            // If it lies past the right edge, it is placed in the fifth slot. With scrollX 0,
            // 1620+180 > 1080, so the strip scrolls to 1620-720 = 900, and the item then sits at
            // 720..900 in view.
            scrollView.smoothScrollTo(weekIndicatorLeft - (screenWidth / 6) * 4, 0);
        }
    }

    public View getSwitchWeekParent() {
        return switchWeekParent;
    }

    public int getSelectedWeek() {
        return adapter.getSelectedWeek();
    }

    public void selectWeek(int week) {
        selectWeekOptionalScroll(week, true);
    }

    public void selectWeekOptionalScroll(int week, boolean useScroll) {
        // The adapter stores the value as given, without clamping it to 1..24 as its constructor
        // does.
        adapter.setSelectedWeek(week);

        if (useScroll) {
            scrollToSelectedWeek();
        }
    }

    protected void onButtonClick() {
        showWeekPicker();
    }

    // ------------------------- private functions

    private void showConfirmDialog(Context context, final int week) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.hint)
                .setMessage(context.getString(R.string.msg_set_a_non_current_week))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switchWeek(week);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    final void switchWeek(final int week) {
        // Other components are notified right away. Storing the week and the request below run
        // 50ms later on a Handler bound to the calling thread's looper.
        LocalBroadcastUtil.getInstance2().sendCurrentWeekSet(context, week);

        Hint.showRes(context, R.string.note_course_update_is_in_progress);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WeekUtil.getInstance().setCurrentWeek(week);

                // The callback ignores the reply, so the request's outcome is not reported here.
                CommonGenericDataAdapter dataAdapter = new CommonGenericDataAdapter(context, new DataCallback() {
                    @Override
                    public void deliver(Message message) {

                    }
                });
                dataAdapter.logoutRequest(WeekUtil.getInstance().formatDate("yyyy-MM-dd"));
            }
        }, 50);
    }

    private void showWeekPicker() {
        DialogUtils.showWeekPicker(context, new DialogUtils.OnWeekSelectedListener() {
            @Override
            public void onWeekSelected(int week) {
                // Outside the current semester the user must confirm before the week is changed;
                // inside it the change is immediate.
                if (!SemesterUtil.getInstance().isCurrentSemester()) {
                    showConfirmDialog(context, week);
                } else {
                    switchWeek(week);
                }
            }
        });
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }
}

/*
 * Renders the timetable's header row: one item per day with the weekday name and, when the week's
 * start date is known, its month-day date. Each position maps to a Day through the
 * first-day-of-week setting. The day equal to the selected day gets the wide width and bold text,
 * matching the wide grid column. Today's column turns green once the semester has started. Taps
 * report the Day, and setCurrentWeek changes which dates are shown and rebinds every item.
 */
package fm.jihua.kecheng.ui.table.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.adapter.BaseRecyclerViewAdapter;
import fm.jihua.kecheng.ui.adapter.ViewHolder;
import fm.jihua.kecheng.ui.table.WeekViewParams;
import fm.jihua.kecheng.utils.Day;
import fm.jihua.kecheng.utils.DaysUtils;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.WeekUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TopRecyclerViewAdapter extends BaseRecyclerViewAdapter<String> {

    private OnItemClickListener onItemClickListener;
    private int currentWeek;
    private WeekViewParams weekViewParams;

    public interface OnItemClickListener{
        void onDayClick(Day day);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        onItemClickListener = listener;
    }

    public TopRecyclerViewAdapter(Context context, int itemLayoutRes, List<String> data, int currentWeek, WeekViewParams params) {
        super(context, itemLayoutRes, data);
        this.currentWeek = currentWeek;
        weekViewParams = params;
    }

    @Override
    public void bindItem(ViewHolder holder, String item, final int position) {
        final Day day = DaysUtils.getDay(position, weekViewParams.isFirstDayIsSunday());
        holder.setText2(R.id.weekday, day.getMidName());
        Calendar startDate = WeekUtil.getInstance().getWeekStartDate(currentWeek);
        boolean hasStarted = SemesterUtil.getInstance().hasStarted();
        // Without a start date, today is decided by weekday alone. With one, the flag is replaced
        // below by comparing the column's actual calendar date.
        boolean isToday = DaysUtils.getToday() == day;
        if (startDate != null) {
            holder.setVisible(R.id.day, true);
            // position * 86400000 is int arithmetic; for position 6 it is 518,400,000, which fits
            // in an int.
            long date = startDate.getTimeInMillis() + position * 86400000;
            holder.setText2(R.id.day, new SimpleDateFormat("MM-dd",Locale.getDefault()).format(date));
            Calendar today = Calendar.getInstance();
            Calendar columnDate = Calendar.getInstance();
            columnDate.setTimeInMillis(date);
            // Compares year and day of year, so a column counts as today only on the exact date,
            // not on the same weekday of another week.
            isToday = today.get(Calendar.YEAR) == columnDate.get(Calendar.YEAR)
                    && today.get(Calendar.DAY_OF_YEAR) == columnDate.get(Calendar.DAY_OF_YEAR);
        }else{
            holder.setVisible(R.id.day, false);
        }
        //如果选择的时间是在选择的时间， 显示不同于正常宽度的 宽度
        if(day == weekViewParams.getSelectedDay()){
            // The selected column uses lastDayWidth so its header matches the wide grid column.
            // Its divider shows only once the semester has started.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(weekViewParams.getLastDayWidth(), weekViewParams.getTitleBarHeight());
            holder.findView(R.id.container).setLayoutParams(layoutParams);
            if (hasStarted) {
                holder.setVisible(R.id.divider, true);
            } else {
                holder.setVisible(R.id.divider, false);
            }
            ((TextView) holder.findView(R.id.weekday)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            ((TextView) holder.findView(R.id.day)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else{
            // Other columns use dayWidth. The bold text and divider set on a previously selected
            // day are reset here, because views are recycled.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(weekViewParams.getDayWidth(), weekViewParams.getTitleBarHeight());
            holder.findView(R.id.container).setLayoutParams(layoutParams);
            holder.setVisible(R.id.divider, false);
            ((TextView) holder.findView(R.id.weekday)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ((TextView) holder.findView(R.id.day)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        //如果这一天是今天，则设置不同颜色
        if (isToday && hasStarted) {
            ((TextView)holder.findView(R.id.weekday)).setTextColor(context.getResources().getColor(R.color.main_green));
            ((TextView)holder.findView(R.id.day)).setTextColor(context.getResources().getColor(R.color.main_green));
        } else {    // 不是今天则用常规颜色
            ((TextView)holder.findView(R.id.weekday)).setTextColor(context.getResources().getColor(R.color.textcolor_4c));
            ((TextView)holder.findView(R.id.day)).setTextColor(context.getResources().getColor(R.color.textcolor_80));
        }
        holder.findView(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onDayClick(day);
            }
        });
    }

    public void setCurrentWeek(int week){
        currentWeek = week;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so items keep their old sizes until the next rebind.
     */
    public void setWeekViewParams(WeekViewParams params){
        this.weekViewParams = params;
    }
}

/*
 * Supplies the header cells of the week grid, one per day, from a WeekViewParams and a week number
 * set through update. getView maps each position to a Day with DaysUtils, using
 * params.isMondayFirst. In expanded mode it computes each cell's calendar date from the week's
 * start and styles today and the selected day. In collapsed mode it shows only the day name at
 * normal width. Until update is called, params is null and getCount returns 0, so no cell is
 * built.
 */
package fm.jihua.kecheng.ui.widget.weekview.graduationview;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import fm.jihua.kecheng.ui.widget.weekview.WeekViewParams;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.WeekUtil;
import fm.jihua.kecheng.utils.Day;
import fm.jihua.kecheng.utils.consts.DaysUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DayIndicatorAdapter extends BaseAdapter {
    /**
     * A negative value means no explicit week; getView then falls back to the week that contains
     * the current time.
     */
    private int weekNum;
    private WeekViewParams params;

    /**
     * Replaces both inputs and notifies the list so every cell is rebuilt.
     */
    public void update(WeekViewParams params,int weekNum) {
        this.params = params;
        this.weekNum=weekNum;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return params == null ? 0 : params.getDayCount();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated only when no view is passed in; otherwise the ViewHolder is taken back
        // from the tag.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(2130903339, viewGroup, false);
            holder = new ViewHolder();
            holder.bindViews(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Day day = DaysUtils.getDay(i, params.isMondayFirst());
        if (params.isExpanded()) {
            if (!SemesterUtil.getInstance().hasStartDate()){//如果没有开学日期则隐藏日期文本
                holder.dateText.setVisibility(View.GONE);
            }else {
                holder.dateText.setVisibility(View.VISIBLE);
            }
            String dateStr = "";
            final Calendar todayWeekStart;
            // The given week is used only when it is not negative and WeekUtil is initialized;
            // otherwise the current time picks the week.
            if(weekNum>=0&& WeekUtil.getInstance().isInitialized()) {
                todayWeekStart = WeekUtil.getInstance().getWeekStartByWeek(weekNum);
            }else {
                final long now = System.currentTimeMillis();
                todayWeekStart = WeekUtil.getInstance().getWeekStartByTime(now);//默认查看本周的
            }
            if (todayWeekStart != null){
                // Position i is i days after the week start: i = 2 adds 2 × 86,400,000 =
                // 172,800,000 ms, shown as MM-dd in the default locale. The int product stays in
                // range while i is at most 24. When no week start is found, dateStr stays empty.
                long dateMili = todayWeekStart.getTimeInMillis() + 24 * 60 * 60 * 1000 * i;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
                dateStr = simpleDateFormat.format(dateMili);
            }

            // Selection is cleared first because a reused view may still carry it from another
            // day.
            holder.dateText.setSelected(false);
            holder.dayText.setSelected(false);
            if (day==DaysUtils.getToday()&&weekNum==WeekUtil.getInstance().getCurrentWeek()){//当前周当前天
                holder.dateText.setSelected(true);
                holder.dayText.setSelected(true);
            }
            // The day chosen in params gets the wide width and bold text. Its background depends
            // on whether it is also today in the current week.
            if (day == params.getDay()) {
                view.setLayoutParams(new LinearLayout.LayoutParams(params.getWideDayWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                holder.dayText.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));

                if (day==DaysUtils.getToday()&&weekNum==WeekUtil.getInstance().getCurrentWeek()){//当前周当前天
                    view.setBackgroundResource(2130838436);
                }else {
                    view.setBackgroundResource(2130838427);
                }


            } else {
                // Other days reset width, typeface and background, undoing any wide styling a
                // reused view had.
                view.setLayoutParams(new LinearLayout.LayoutParams(params.getDayWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                holder.dayText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                view.setBackgroundColor(Color.WHITE);
            }
            holder.dateText.setText(dateStr);
        } else {
            // Collapsed mode only sets the normal width and hides the date; typeface, background
            // and selected state are left as they were.
            view.setLayoutParams(new LinearLayout.LayoutParams(params.getDayWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.dateText.setVisibility(View.GONE);
        }
        holder.dayText.setText(day.getName());
        return view;
    }

    public WeekViewParams getParams() {
        return params;
    }

    public interface DayClickListener {
        void onDayClick(Day day);
    }

    /**
     * Fields are filled by the matching ViewInjector through ButterKnife.inject.
     */
    static class ViewHolder {
        TextView dayText;
        TextView dateText;

        public void bindViews(View view) {
            ButterKnife.inject(this, view);
        }
    }
}

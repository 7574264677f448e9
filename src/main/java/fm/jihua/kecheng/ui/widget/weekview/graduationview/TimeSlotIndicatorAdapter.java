/*
 * Builds the vertical column of lesson-slot labels beside the week grid. The constructor fixes the
 * row height, the number of numbered slots and the start-time labels read from DefaultSPHelper.
 * getView shows a slot number for rows below that count and a start time only in expanded mode. It
 * also alternates the config's odd and even background colors. Twenty rows are produced whatever
 * the slot count.
 */
package fm.jihua.kecheng.ui.widget.weekview.graduationview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import fm.jihua.kecheng.rest.entities.weekstyle.CourseIndicatorConfig;
import fm.jihua.kecheng.ui.widget.weekview.WeekCanvasUtils;
import fm.jihua.kecheng.ui.widget.weekview.WeekViewParams;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.DefaultSPHelper;

import java.util.ArrayList;
import java.util.List;

public class TimeSlotIndicatorAdapter extends BaseAdapter {
    private final WeekViewParams params;
    private final CourseIndicatorConfig config;
    /**
     * Taken from params.getWeekIndex(); rows at or past this index show neither a number nor a
     * time.
     */
    private int slotCount;
    private final int slotHeight;
    private final List<String> timeLabels;

    public TimeSlotIndicatorAdapter(CourseIndicatorConfig config, WeekViewParams params) {
        this.params = params;
        // With separator lines on, each row is one pixel shorter than params' row height, e.g. 60
        // becomes 59.
        int seperatorHeight = config.hasSeperatorLine() ? 1 : 0;//分割线高度
        this.config = config;
        this.slotCount = params.getWeekIndex();
        this.slotHeight = params.getRowHeight() - seperatorHeight;
        timeLabels = new ArrayList<>();
        // Only the first string of each time entry is used, and a leading zero is removed, e.g.
        // "08:00" becomes "8:00". replaceFirst takes a regex, but "0" matches just that first
        // character here.
        for (List<String> list : DefaultSPHelper.getInstance().getTimeList()) {
            String str = list.get(0);
            if (str.startsWith("0"))
                str = str.replaceFirst("0", "");

            timeLabels.add(str);
        }
    }

    @Override
    public int getCount() {
        // Fixed at 20 whatever slotCount is; rows past it keep only their background color.
        return 20;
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
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(2130903369, viewGroup, false);
            holder = new ViewHolder();
            holder.bindViews(view);
            view.setTag(holder);

            // Width, text colors and height are set only when a row is inflated, so a reused row
            // keeps the values from its creation.
            final int width = params.isExpanded() ?
                    viewGroup.getResources().getDimensionPixelSize(2131296415)
                    : viewGroup.getResources().getDimensionPixelSize(2131296414);
            holder.timeText.setTextColor(WeekCanvasUtils.getInstance().parseColor(config.timeTextColor));
            holder.slotText.setTextColor(WeekCanvasUtils.getInstance()
                    .parseColor(config.textColor));
            view.setLayoutParams(new ViewGroup.LayoutParams(width, slotHeight));
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (i < slotCount) {
            holder.slotText.setText(i + 1 + "");
            holder.slotText.setVisibility(View.VISIBLE);
        } else {
            holder.slotText.setVisibility(View.GONE);
        }

        // A time appears only when a label exists for the row, the view is expanded, and the row
        // is a numbered slot.
        if (i < timeLabels.size() && params.isExpanded() && i < slotCount) {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(timeLabels.get(i));
        } else {
            holder.timeText.setVisibility(View.GONE);
        }
        // The 1-based slot number, passed to CommonUtils.isOdd, chooses between config.oddColor
        // and config.evenColor.
        if (CommonUtils.isOdd(i + 1)) {
            view.setBackgroundColor(WeekCanvasUtils.getInstance().parseColor(config.oddColor));
        } else {
            view.setBackgroundColor(WeekCanvasUtils.getInstance().parseColor(config.evenColor));
        }
        return view;
    }

    static class ViewHolder {
        TextView timeText;
        TextView slotText;

        public void bindViews(View view) {
            ButterKnife.inject(this, view);
        }
    }
}

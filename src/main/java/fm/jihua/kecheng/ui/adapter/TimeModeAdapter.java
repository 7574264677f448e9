package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the class time screen: one per class section, "第N节" and its "HH:mm - HH:mm" time, or
 * "未设置" while the section has none. It shows the list it is given, so edits made to that list
 * show after notifyDataSetChanged. In summer mode the times are shown in the summer colour.
 */
public class TimeModeAdapter extends BaseAdapter {

    private static final int SUMMER_COLOR = Color.rgb(0xF5, 0x8A, 0x1F);
    private static final int NORMAL_COLOR = Color.rgb(0x33, 0x33, 0x33);
    private static final int EMPTY_COLOR = Color.rgb(0x99, 0x99, 0x99);

    private final Context context;
    private List<List<String>> timeSlots;
    private boolean summerMode;

    public TimeModeAdapter(ArrayList<List<String>> timeSlots, Context context) {
        this.timeSlots = timeSlots;
        this.context = context;
    }

    public void setTimeSlots(List<List<String>> timeSlots) {
        this.timeSlots = timeSlots == null ? new ArrayList<List<String>>() : timeSlots;
    }

    public void setSummerMode(boolean summerMode) {
        this.summerMode = summerMode;
    }

    @Override
    public int getCount() {
        return timeSlots.size();
    }

    @Override
    public List<String> getItem(int position) {
        return timeSlots.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Row row;
        if (convertView == null) {
            row = new Row(context);
            convertView = row.layout;
            convertView.setTag(row);
        } else {
            row = (Row) convertView.getTag();
        }
        row.section.setText("第" + (position + 1) + "节");
        List<String> range = getItem(position);
        if (range != null && range.size() > 1) {
            row.time.setText(range.get(0) + " - " + range.get(1));
            row.time.setTextColor(summerMode ? SUMMER_COLOR : NORMAL_COLOR);
        } else {
            row.time.setText("未设置");
            row.time.setTextColor(EMPTY_COLOR);
        }
        return convertView;
    }

    private static final class Row {
        final LinearLayout layout;
        final TextView section;
        final TextView time;

        Row(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            int padding = Math.round(16 * density);
            layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(padding, 0, padding, 0);
            layout.setMinimumHeight(Math.round(48 * density));
            layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            section = new TextView(context);
            section.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            section.setTextColor(NORMAL_COLOR);
            layout.addView(section, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            time = new TextView(context);
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            layout.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}

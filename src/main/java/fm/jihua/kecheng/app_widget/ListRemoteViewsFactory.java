package fm.jihua.kecheng.app_widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import fm.jihua.kecheng.AlarmReceiver;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.course.CourseBlock;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.WeekUtil;

import java.util.Calendar;
import java.util.List;

/**
 * Rows of the 4x4 week widget's list: the current week as a grid with one row per slot and one
 * cell per day, in the column order of the week title WidgetDrawer draws (Monday or Sunday first,
 * as the timetable is set). A class fills the cells of its slots in its course's colour, named in
 * its first slot. Text size and the cell opacity follow the widget settings; a tap fills in the
 * slot and the day for the provider's template (HomeActivity with to_week).
 */
public class ListRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    public static final String EXTRA_SLOT = "widget_slot";
    private static final int MIN_SLOTS = 8;
    private static final int[] COURSE_COLORS = {0xFFFA7886, 0xFF34CED9, 0xFF38D3A9, 0xFFAF92D7, 0xFF64BAFF,
            0xFFFFA941, 0xFFA8D241, 0xFFF895D7};
    private static final int[] CELL_IDS = {R.id.widget_cell_0, R.id.widget_cell_1, R.id.widget_cell_2,
            R.id.widget_cell_3, R.id.widget_cell_4, R.id.widget_cell_5, R.id.widget_cell_6};

    private final Context context;
    /** grid[column][slot - 1]: the class in that cell, or null. */
    private CourseBlock[][] grid = new CourseBlock[7][0];
    private int slotCount;
    private List<List<String>> classTimes;

    public ListRemoteViewsFactory(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        loadData();
    }

    @Override
    public void onDataSetChanged() {
        loadData();
    }

    /** Reads the week again from the stored timetable; runs on every notifyAppWidgetViewDataChanged. */
    private void loadData() {
        classTimes = DefaultSPHelper.getInstance().getClassTimeList();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        int firstDay = WeekUtil.getInstance().isFirstDaySunday() ? Calendar.SUNDAY : Calendar.MONDAY;
        while (day.get(Calendar.DAY_OF_WEEK) != firstDay) {
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        List<?>[] blocksOfColumns = new List<?>[7];
        int maxSlot = MIN_SLOTS;
        for (int column = 0; column < 7; column++) {
            List<CourseBlock> blocks = AlarmReceiver.getBlocksOfDay(day.getTimeInMillis());
            blocksOfColumns[column] = blocks;
            for (CourseBlock block : blocks) {
                maxSlot = Math.max(maxSlot, block.end_slot);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        slotCount = maxSlot;
        grid = new CourseBlock[7][slotCount];
        for (int column = 0; column < 7; column++) {
            for (Object item : blocksOfColumns[column]) {
                CourseBlock block = (CourseBlock) item;
                for (int slot = Math.max(block.start_slot, 1); slot <= block.end_slot; slot++) {
                    if (grid[column][slot - 1] == null) {
                        grid[column][slot - 1] = block;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        grid = new CourseBlock[7][0];
        slotCount = 0;
    }

    @Override
    public int getCount() {
        return slotCount;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.appwidget_week_slot_item);
        int slot = position + 1;
        float textSize = DefaultSPHelper.getInstance().getIntPref(context.getString(R.string.widget_text_size), 12);
        float alpha = DefaultSPHelper.getInstance().getFloatPref(context.getString(R.string.widget_course_bg_alpha), 1.0f);
        alpha = Math.max(0f, Math.min(1f, alpha));

        String label = String.valueOf(slot);
        if (classTimes != null && slot <= classTimes.size() && !classTimes.get(slot - 1).isEmpty()) {
            label += "\n" + classTimes.get(slot - 1).get(0);
        }
        row.setTextViewText(R.id.widget_slot_label, label);
        row.setTextViewTextSize(R.id.widget_slot_label, TypedValue.COMPLEX_UNIT_SP, textSize - 2);

        for (int column = 0; column < 7; column++) {
            CourseBlock block = position < grid[column].length ? grid[column][position] : null;
            int cellId = CELL_IDS[column];
            row.setTextViewTextSize(cellId, TypedValue.COMPLEX_UNIT_SP, textSize - 2);
            if (block == null) {
                row.setTextViewText(cellId, "");
                row.setInt(cellId, "setBackgroundColor", Color.TRANSPARENT);
            } else {
                row.setTextViewText(cellId, slot == block.start_slot ? getCellText(block) : "");
                int color = getCourseColor(block);
                row.setInt(cellId, "setBackgroundColor", Color.argb((int) (255 * alpha), Color.red(color),
                        Color.green(color), Color.blue(color)));
            }
        }
        Intent fillIn = new Intent();
        fillIn.putExtra(EXTRA_SLOT, slot);
        row.setOnClickFillInIntent(R.id.widget_slot_row, fillIn);
        return row;
    }

    /** The course name, and its room when there is one. */
    static String getCellText(CourseBlock block) {
        String text = block.name == null ? "" : block.name;
        if (!TextUtils.isEmpty(block.room)) {
            text += "\n@" + block.room;
        }
        return text;
    }

    /** One colour per course, the same on every update. */
    static int getCourseColor(CourseBlock block) {
        String key = block.id != null ? block.id : String.valueOf(block.name);
        return COURSE_COLORS[(key.hashCode() & 0x7fffffff) % COURSE_COLORS.length];
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}

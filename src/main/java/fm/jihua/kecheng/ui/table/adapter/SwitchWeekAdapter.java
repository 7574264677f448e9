/*
 * Renders the horizontal week picker. Each item shows a week number (position + 1) with a badge
 * and a small 5 by 5 dot map of that week's courses. bindItem fetches the week's blocks from
 * CoursesUtils and draws them into a fresh bitmap through getMiniWeekBitmap and
 * drawMiniWeekBitmap. It styles the number by comparing it with currentWeek and with the real
 * current week from WeekUtil. Taps report the zero-based position, and setCurrentWeek redraws
 * every item.
 */
package fm.jihua.kecheng.ui.table.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.course.CourseBlock;
import fm.jihua.kecheng.ui.adapter.BaseRecyclerViewAdapter;
import fm.jihua.kecheng.ui.adapter.ViewHolder;
import fm.jihua.kecheng.utils.AppLogger;
import fm.jihua.kecheng.utils.CoursesUtils;
import fm.jihua.kecheng.utils.MD5;
import fm.jihua.kecheng.utils.WeekUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class SwitchWeekAdapter extends BaseRecyclerViewAdapter<String> {

    private OnSwitchWeekItemClickListener onWeekClickListener;

    public interface OnSwitchWeekItemClickListener{
        void onWeekClick(int position);
    }

    public void setOnItemClickListener(OnSwitchWeekItemClickListener listener){
        onWeekClickListener = listener;
    }

    /**
     * One-based week number shown as selected.
     */
    private int currentWeek;

    public SwitchWeekAdapter(Context context, int itemLayoutRes, List<String> data, int currentWeek) {
        super(context, itemLayoutRes, data);
        this.currentWeek = currentWeek;
    }

    public void setCurrentWeek(int week){
        currentWeek = week;
        notifyDataSetChanged();
    }

    public int getCurrentWeek(){
        return currentWeek;
    }

    @Override
    public void bindItem(ViewHolder holder, String item, final int position) {
        final int week = position + 1;
        int thisWeek = WeekUtil.getInstance().getTodayWeekNumber();
        // A negative week from WeekUtil is treated as week 1.
        if (thisWeek < 0)
            thisWeek = 1;
        // A new bitmap is drawn on every bind. It is null when the bitmap itself could not be
        // allocated.
        Bitmap bitmap = getMiniWeekBitmap(CoursesUtils.getInstance().getBlocksForDay(week));
        holder.setText2(R.id.tv_week_index, week +"");

        // Selection wins over "this week": the selected week gets the red badge even when it is
        // also the current week.
        if(week == currentWeek) {
            holder.setTextColor2(R.id.tv_week_index, context.getResources().getColor(R.color.white));
            holder.setBackgroundResource2(R.id.iv_week_index_bg, R.drawable.shape_red_oval);
        } else if(week == thisWeek) {
            // 今日所在周
            holder.setBackgroundResource2(R.id.iv_week_index_bg, R.drawable.shape_gray_oval);
            holder.setTextColor2(R.id.tv_week_index, context.getResources().getColor(R.color.white));
        }else{
            holder.setTextColor2(R.id.tv_week_index, context.getResources().getColor(R.color.textcolor_80));
            holder.setBackgroundResource2(R.id.iv_week_index_bg, 0);
        }

        ViewGroup.LayoutParams lp = holder.findView(R.id.container).getLayoutParams();
        // Each item takes a sixth of the screen width, so about six weeks fit across.
        lp.width = context.getResources().getDisplayMetrics().widthPixels/6;
        holder.findView(R.id.container).setLayoutParams(lp);

        holder.setImageBitmap2(R.id.iv_mini_week, bitmap);
        holder.findView(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes position, which is one less than the week number displayed.
                if (onWeekClickListener != null)
                    onWeekClickListener.onWeekClick(position);
            }
        });
    }

    /**
     * Builds a key from Monday-to-Friday blocks (week index below 5). Each block contributes its
     * start slot and its end slot capped at 10, appended as digits, and the string is hashed with
     * hashKey. Returns "empty" for a null or empty list and null if MD5 is unavailable.
     */
    private String buildWeekKey(List<CourseBlock> blocks){
        if (blocks == null || blocks.size() == 0)
            return "empty";
        StringBuilder sb = new StringBuilder(blocks.size() * 40);
        boolean sundayIsFirstDay = WeekUtil.getInstance().isFirstDaySunday();
        for (CourseBlock block : blocks){
            int index = block.getWeekIndex(sundayIsFirstDay);
            if (index < 5) { //只显示周一到周五
                int min = block.start_slot;
                int max = block.end_slot > 10 ? 10 : block.end_slot;

                sb.append(min);
                sb.append(max);
            }
        }
        String hash = null;
        try {
            hash = hashKey(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            AppLogger.logError(e);
        }
        return hash;
    }

    private Bitmap getMiniWeekBitmap(List<CourseBlock> blocks){
        buildWeekKey(blocks);
        Bitmap bitmap = null;
        try {
            bitmap = drawMiniWeekBitmap(blocks);
        } catch (Exception e){
            AppLogger.logError(e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * draw the bitmap based on the given info
     */
    private Bitmap drawMiniWeekBitmap(List<CourseBlock> blocks){
        Bitmap bitmap = null;
        try{
            // A 48 dp square. At density 3 this is 144 px, so each of the 5 cells is 28.8 px wide.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
            int height = width;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setAntiAlias(true); //设置抗锯齿
            Canvas canvas = new Canvas(bitmap);

            RectF rectF = new RectF();
            int rowCount = 5;//five slots
            int colCount = 5;//five days
            // filled[day][pair]: the first index is the day column (0 to 4) and the second is the
            // slot-pair row. A value of 2 marks a course.
            int[][] filled = new int[rowCount][colCount];
            boolean sundayIsFirstDay = WeekUtil.getInstance().isFirstDaySunday();

            for(CourseBlock block:blocks){

                int index = block.getWeekIndex(sundayIsFirstDay);
                if (index < 5){
                    int startSlot = block.start_slot;
                    int endSlot = block.end_slot;
                    if (endSlot > 10){
                        endSlot = 10;
                    }
                    // Slots are paired: an odd slot is bumped to the next even one, and (slot - 2)
                    // / 2 gives the pair, so slots 1-2 land in row 0 and 9-10 in row 4. Bumping
                    // the loop variable also skips the partner slot, so a block from 1 to 4 marks
                    // rows 0 and 1. A start slot below 1 gives a negative index, which throws and
                    // is caught below with the bitmap partly drawn.
                    for(int slot = startSlot;slot <= endSlot; slot ++){

                        if ((slot & 0x1) == 1){
                            slot = slot + 1;
                        }

                        filled[index][(slot - 2) /2] = 2;
                    }
                }
            }

            // A one-pixel gap on each side keeps neighbouring dots apart.
            float span = 1;

            float cellSizeF = width/5f;
            // i runs across the days and j down the slot pairs, matching the [day][pair] layout of
            // filled. Cells left at 0 get the base color.
            for (int i = 0; i < colCount; i++) {
                for (int j = 0; j < rowCount; j++) {
                    rectF.set(i * cellSizeF + span, j * cellSizeF + span, (i + 1) * cellSizeF - span, (j + 1) * cellSizeF - span);
                    if (filled[i][j] == 1) {
                        paint.setColor(context.getResources().getColor(R.color.week_view_top_menu_mini_week_event));//已被填充了，说明这个时间点是颜色应该填充别的颜色
                    } else if (filled[i][j] == 2) {
                        paint.setColor(context.getResources().getColor(R.color.week_view_top_menu_mini_week_course));
                    } else {
                        paint.setColor(context.getResources().getColor(R.color.week_view_top_menu_mini_week));
                    }
                    canvas.drawOval(rectF, paint);
                }
            }
        } catch (Exception e) {
            AppLogger.logError(e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Returns the MD5 of the key's bytes in the platform default charset, falling back to an empty
     * string on an encoding error.
     */
    public String hashKey(String key) throws NoSuchAlgorithmException {
        String mdKey;
        try {
            mdKey = new MD5().getMD5String(key.getBytes());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            mdKey = "";
        }
        return mdKey;
    }

}

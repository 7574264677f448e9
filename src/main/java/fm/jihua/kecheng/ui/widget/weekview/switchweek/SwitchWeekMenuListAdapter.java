/*
 * Supplies the 24 items of the switch-week strip. Each item shows its week number, a highlight for
 * the selected or current week, and a 48dp thumbnail of that week's weekday courses. Thumbnails
 * are looked up in the app's bitmap cache under an MD5 signature of the blocks they depict. They
 * are rendered and stored only on a miss, so weeks with identical weekday schedules share one
 * bitmap. The selected week lives here and is read and written by the menu helper.
 */
package fm.jihua.kecheng.ui.widget.weekview.switchweek;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.common.utils.MD5Util;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.CoursesUtils;
import fm.jihua.kecheng.ui.widget.weekview.WeekDataHelper;
import fm.jihua.kecheng.rest.entities.courses.CourseBlock;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.WeekUtil;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Items are always weeks 1 to 24; getItem returns the week number and getItemId returns the
 * 0-based position.
 */
public class SwitchWeekMenuListAdapter extends BaseAdapter {
    private Context context;
    private int selectedWeek;

    public SwitchWeekMenuListAdapter(Context context, int selectedWeek) {
        this.context = context;
        this.selectedWeek = selectedWeek;
        // keep the selected week within 1..24
        if (this.selectedWeek <= 0) {
            this.selectedWeek = 1;
        } else if (this.selectedWeek > 24) {
            this.selectedWeek = 24;
        }
    }

    public int getSelectedWeek() {
        return selectedWeek;
    }

    /**
     * The strip redraws on every set, so highlight changes appear at once.
     */
    public void setSelectedWeek(int selectedWeek) {
        this.selectedWeek = selectedWeek;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return 24;
    }

    @Override
    public Object getItem(int position) {
        return position + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_switch_week, parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Each item is one sixth of the screen wide, which the menu helper's scroll arithmetic
            // depends on.
            layoutParams.width = context.getResources().getDisplayMetrics().widthPixels / 6;
            view.setLayoutParams(layoutParams);
            holder = new ViewHolder();
            holder.bindViews(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        int week = position + 1;
        List<CourseBlock> blocks = new ArrayList<>();
        // The blocks are fetched again on every bind, so course changes show after refreshAdapter
        // without extra bookkeeping.
        blocks.addAll(WeekDataHelper.getWeekBlocks(CoursesUtils.getInstance().getCourses(), week));
        Bitmap bitmap = loadBitmap(blocks);
        holder.miniWeekImageView.setImageBitmap(bitmap);

        // Each bind reads the current week again, so a changed current week is picked up when the
        // strip next redraws.
        int currentWeek = WeekUtil.getInstance().getCurrentWeek();
        holder.bindWeek(context, week, selectedWeek, currentWeek);

        return view;
    }

    // ------------- private methods --------------

    private String computeSignature(List<CourseBlock> blocks) {
        // With no blocks the key is the literal "empty", so every empty week shares one cached
        // bitmap.
        String result = "empty";
        if (blocks == null || blocks.size() == 0) {
            return result;
        }
        boolean mondayFirst = WeekUtil.getInstance().isMondayFirst();
        StringBuilder sb = new StringBuilder(blocks.size() * 10 * 4);
        for (CourseBlock block: blocks) {
            int weekIndex = block.getWeekIndex(mondayFirst);
            // Weekend blocks (index 5 and up) and slots past 10 are left out here, exactly as in
            // renderBitmap, so two weeks that draw the same thumbnail get the same key.
            if (weekIndex >= 5) {
                continue;
            }
            int start = block.start_slot;
            int end = block.end_slot > 10 ? 10 : block.end_slot;
            sb.append(weekIndex);sb.append(',');sb.append(start);sb.append(',');sb.append(end);sb.append(';');
        }
        // If MD5 is unavailable the signature is null. loadBitmap then skips the cache and renders
        // every time.
        result = null;
        try {
            result = MD5Util.md5(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            AppLogger.logException(e);
        }
        return result;
    }

    private Bitmap loadBitmap(List<CourseBlock> blocks) {
        Bitmap bitmap = null;

        String signature = computeSignature(blocks);
        if (signature != null) {
            bitmap = App.getInstance().getBitmapCache().getBitmap(signature);
        }
        // Render failures, including OutOfMemoryError, are logged and leave bitmap null. The item
        // then shows no thumbnail, and nothing is cached.
        if (bitmap == null) {
            try {
                bitmap = renderBitmap(blocks);
            } catch (Exception e) {
                AppLogger.logException(e);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (bitmap != null && signature != null) {
                App.getInstance().getBitmapCache().putBitmap(signature, bitmap);
            }
        }

        return bitmap;
    }

    private Bitmap renderBitmap(List<CourseBlock> blocks) {
        Bitmap bitmap = null;

        try {
            // The bitmap is a 48dp square in pixels at the device density; the 5 by 5 tiles divide
            // it evenly.
            int bitmapSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    context.getResources().getDisplayMetrics());
            bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);

            Paint paint = new Paint();
            paint.setAntiAlias(true);

            Canvas canvas = new Canvas(bitmap);
            RectF rectF = new RectF();

            // The first index is the weekday column (0..4) and the second is the slot-pair row,
            // where slots 1-2 map to row 0 and slots 9-10 to row 4.
            int[][] matrix = new int[5][5];
            boolean mondayFirst = WeekUtil.getInstance().isMondayFirst();
            for (CourseBlock block: blocks) {
                int weekIndex = block.getWeekIndex(mondayFirst);
                if ( weekIndex >= 5) {      // ignore weekend
                    continue;
                }
                int start = block.start_slot;
                int end = block.end_slot > 10 ? 10: block.end_slot;
                // Odd slots are bumped to the next even slot before indexing. For start 1 and end
                // 4, slot 1 becomes 2 and marks row 0; the loop then moves to 3, which becomes 4
                // and marks row 1, and it stops at 5.
                for (int sections = start; sections <= end; sections++) {
                    // slots 1-2 -> row 0, 3-4 -> row 1, ...
                    if ((sections & 1) == 1) {
                        sections ++;
                    }
                    matrix[weekIndex][(sections - 2) / 2]= 2;
                }
            }

            float oneTileWidth = (float) bitmapSize / 5;
            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 5; j++) {
                    // Each tile is inset 1px on every side, so neighbouring ovals never touch.
                    rectF.set(i * oneTileWidth + 1, j * oneTileWidth + 1, (i + 1) * oneTileWidth - 1, (j + 1) * oneTileWidth - 1);
                    if (matrix[i][j] == 1) {
                        paint.setColor(context.getResources().getColor(R.color.color_shadow));
                    } else if (matrix[i][j] == 2) {
                        // Occupied tiles are gray5; all other tiles are drawn transparent and so
                        // leave the bitmap clear.
                        paint.setColor(context.getResources().getColor(R.color.gray5));
                    } else {
                        paint.setColor(context.getResources().getColor(R.color.transparent));
                    }

                    canvas.drawOval(rectF, paint);
                }
            }

        } catch (Exception e) {
            AppLogger.logException(e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    // ---------------------------- inner class --------------------
    static class ViewHolder {
        TextView weekIndexTextView;
        ImageView miniWeekImageView;
        ImageView weekIndexBgImageView;
        ImageView currentWeekIndicator;

        public void bindViews(View view) {
            ButterKnife.inject(this, view);
        }

        /**
         * The week number text is always set, and the other views vary by state.
         */
        public void bindWeek(Context context, int week, int selectedWeek, int currentWeek) {
            weekIndexTextView.setText(String.valueOf(week));

            // Outside the current semester every item shows a thumbnail. Inside it, the current
            // week shows the indicator in place of its thumbnail.
            if (!SemesterUtil.getInstance().isCurrentSemester()) {
                miniWeekImageView.setVisibility(View.VISIBLE);
                currentWeekIndicator.setVisibility(View.GONE);;
            } else {
                miniWeekImageView.setVisibility(week == currentWeek ? View.GONE : View.VISIBLE);
                currentWeekIndicator.setVisibility(week == currentWeek ? View.VISIBLE : View.GONE);
            }

            // Selection outranks current week: a selected week gets the ring even if it is also
            // the current week, and other weeks clear the background image.
            if (week == selectedWeek) {
                weekIndexTextView.setTextColor(context.getResources().getColor(R.color.white));
                weekIndexBgImageView.setImageResource(R.drawable.week_ring);
            } else if (week == currentWeek){
                weekIndexBgImageView.setImageResource(R.drawable.week_bg);
                weekIndexTextView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                weekIndexTextView.setTextColor(context.getResources().getColor(R.color.gray1));
                weekIndexBgImageView.setImageResource(0);
            }
        }
    }
}

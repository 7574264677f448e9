/*
 * Builds one CourseBlockView per CourseBlock and keeps two indexes over them: views grouped by
 * day, and views keyed by a (day column, time slot) point that PasterViewManager reads to keep
 * stickers off occupied cells. setBlocks fills the day index and then rebuilds the slot index, so
 * both describe the same views once it returns. Overlap queries test one view's rect against the
 * other views of the same day. addAllViews lays the views into a FrameLayout with the highlighted
 * one added last, so it draws on top.
 */
package fm.jihua.kecheng.ui.widget.weekview.lite;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.widget.FrameLayout;

import fm.jihua.kecheng.rest.entities.courses.CourseBlock;
import fm.jihua.kecheng.rest.entities.weekstyle.Theme;
import fm.jihua.kecheng.ui.widget.weekview.WeekViewParams;
import fm.jihua.kecheng.utils.Day;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CourseBlockViewManager {
    /**
     * Views are grouped per day in the order their blocks appeared in the list given to setBlocks,
     * and that order decides which overlapping block counts as topmost.
     */
    private final HashMap<Day, List<CourseBlockView>> blockViewsByDay = new HashMap<>();
    /**
     * Keys are Point values, compared by value, so a freshly built Point with the same day offset
     * and slot finds the same list.
     */
    private final HashMap<Point, List<CourseBlockView>> blockViewsByPoint = new HashMap<>();
    private boolean showing = true;

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setBlocks(Context context, List<CourseBlock> blocks, WeekViewParams params, Theme theme) {
        // Only the day index is cleared here; indexSlots clears and rebuilds the slot index
        // afterwards.
        blockViewsByDay.clear();

        for (CourseBlock block : blocks) {
            Day day = block.getDay();
            List<CourseBlockView> views = blockViewsByDay.get(day);
            if (views == null) {
                views = new ArrayList<>();
                blockViewsByDay.put(day, views);
            }
            views.add(new CourseBlockView(context, block, params, theme, this));
        }

        // Must run after the loop, because indexSlots walks blockViewsByDay.
        indexSlots(params);
    }

    /**
     * 是否是最上层元素（触摸哪个，就 append 到最后来显示）
     */
    public boolean isTopmost(CourseBlockView blockView) {
        // A block with no overlapping neighbour is never reported as topmost.
        if (!hasOverlap(blockView)) {
            return false;
        } else {
            // findBlocks keeps the day list's order, so the last overlapping block is taken as the
            // one on top; this is true only when that block is this view's own.
            ArrayList<CourseBlock> overlapedBlocks = findBlocks(blockView.getCourseBlock().getDay(), blockView.getRect());
            return overlapedBlocks.size() > 0 && overlapedBlocks.get(overlapedBlocks.size() - 1).equals(blockView.getCourseBlock());
        }
    }

    /**
     * 是否有重叠的元素
     */
    public boolean hasOverlap(CourseBlockView blockView) {

        List<CourseBlockView> views = getViewsByDay(blockView.getCourseBlock().getDay());
        if (views != null) {
            for (CourseBlockView view : views) {
                // Matching is by CourseBlock equality, so another view of the same block is
                // skipped rather than counted as an overlap.
                if (!view.getCourseBlock().equals(blockView.getCourseBlock())) {
                    Rect r1 = blockView.getRect();
                    Rect r = view.getRect();
                    // The probe points sit on the other view's vertical centre line, 1px inside
                    // its top and bottom; e.g. r1=(0,100,50,200) and r=(0,150,50,250) give the
                    // probe (25,151), which lies inside r1, so they overlap, while blocks that
                    // only share an edge at y=200 do not.
                    int x1 = r.width() / 2 + r.left;
                    int y1 = r.top + 1;
                    int y2 = r.bottom - 1;

                    if (r1.contains(x1, y1) || r1.contains(x1, y2) || r.contains(r1)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public ArrayList<CourseBlock> findBlocks(Day day, Rect rect) {
        List<CourseBlockView> views = getViewsByDay(day);
        ArrayList<CourseBlock> array = new ArrayList<>();

        for (final CourseBlockView view : views) {
            Rect rect1 = view.getRect();
            int x = rect1.width() / 2 + rect1.left;
            int y1 = rect1.top + 1;
            int y2 = rect1.bottom - 1;

            // Same probe as hasOverlap, but against an arbitrary rect; a view's own rect matches
            // itself, so the result includes its own block.
            if (rect.contains(x, y1) || rect.contains(x, y2) || rect1.contains(rect)) {

                boolean exist = false;
                for (CourseBlock block : array) {
                    if (block.equals(view.getCourseBlock())) {
                        exist = true;
                    }
                }

                // Several views can share one block; each block is listed once.
                if (!exist) {
                    array.add(view.getCourseBlock());
                }
            }
        }
        return array;
    }

    public void addAllViews(FrameLayout layout) {
        CourseBlockView topmostView = null;
        for (List<CourseBlockView> blockViews : blockViewsByDay.values()) {
            for (CourseBlockView view : blockViews) {
                // The highlighted view is held back and laid out after all others, which puts it
                // above them in the FrameLayout's drawing order.
                if (view.isHighlighted()) {
                    topmostView = view;
                } else {
                    view.updateLayout(layout);
                }
            }
        }

        if (topmostView != null) {
            topmostView.updateLayout(layout);
        }
    }

    public void indexSlots(WeekViewParams params) {
        blockViewsByPoint.clear();

        for (List<CourseBlockView> blockViews : blockViewsByDay.values()) {
            for (CourseBlockView view : blockViews) {
                // Slots are inclusive at both ends; e.g. a block at day offset 2 covering slots 3
                // to 4 is indexed at (2,3) and (2,4).
                for (int j = view.getCourseBlock().start_slot; j <= view.getCourseBlock().end_slot; j++) {

                    Point day_slot = new Point(params.getDayOffset(view.getCourseBlock().getDay()), j);
                    List<CourseBlockView> blockViewForSlot = blockViewsByPoint.get(day_slot);

                    if (blockViewForSlot == null) {
                        blockViewForSlot = new ArrayList<>();
                        blockViewsByPoint.put(day_slot, blockViewForSlot);
                    }

                    // Keeps one entry per block in a cell, even when several views carry the same
                    // block.
                    boolean exist = false;
                    for (CourseBlockView tmp : blockViewForSlot) {
                        if (tmp.getCourseBlock().equals(view.getCourseBlock())) {
                            exist = true;
                            break;
                        }
                    }

                    if (!exist) {
                        blockViewForSlot.add(view);
                    }
                }
            }
        }
    }

    public List<CourseBlockView> getViewsByDay(Day currentDay) {
        // Returns null for a day with no blocks, not an empty list.
        return this.blockViewsByDay.get(currentDay);
    }

    public List<CourseBlockView> getViewsAt(Point p) {
        // Returns null when no block covers the point.
        return this.blockViewsByPoint.get(p);
    }

    public CourseBlockView getActiveView() {
        CourseBlockView active = null;
        for (List<CourseBlockView> views : blockViewsByDay.values()) {
            for (CourseBlockView blockView : views) {
                if (blockView.isHighlighted()) {
                    active = blockView;
                    // The break leaves only the inner loop, so when several days have a
                    // highlighted view, the one from the day visited last in HashMap order is
                    // returned.
                    break;
                }
            }
        }
        return active;
    }

    public CourseBlockView getInactiveView() {
        CourseBlockView blockView = null;
        for (List<CourseBlockView> views : blockViewsByDay.values()) {
            for (CourseBlockView view : views) {
                // Reads the block's active flag, not the view's highlight state; as in
                // getActiveView, the match from the last day visited wins.
                if (!view.getCourseBlock().active) {
                    blockView = view;
                    break;
                }
            }
        }

        return blockView;
    }

    public boolean isEmpty() {
        // True when the last setBlocks got an empty list, or when it was never called.
        return blockViewsByDay.size() <= 0;
    }

}

/*
 * Indexes course block views by day and by (day index, slot) point, and decides which of several
 * overlapping blocks on a day is displayed. initBlocks builds the per-day lists and then rebuilds
 * the point index from them, so both maps describe the same views until the next initBlocks.
 * isDisplayed relies on hasOverlap and collectOverlapping, which share one geometric overlap test.
 * It then picks a winner in three steps: the shortest active block, else the first active one,
 * else the shortest of all.
 */
package fm.jihua.kecheng.ui.table;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.widget.FrameLayout;

import fm.jihua.kecheng.entities.course.CourseBlock;
import fm.jihua.kecheng.entities.course.CourseBlockView;
import fm.jihua.kecheng.utils.Day;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CourseBlockViewManager {
    /**
     * Both maps are created once and only cleared and refilled afterwards.
     */
    public CourseBlockViewManager() {
        dayViews = new HashMap<>();
        pointViews = new HashMap<>();
    }

    private final HashMap<Day, List<CourseBlockView>> dayViews;
    private final HashMap<Point, List<CourseBlockView>> pointViews;
    /**
     * Only stored and read here; no method in this class checks it.
     */
    private boolean enabled = true;

    public Set<Point> getPoints() {
        // The key set is a live view of the map, so it changes when rebuildPointIndex runs.
        return pointViews.keySet();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Replaces every view built before. Blocks sharing a day go into one list in input order.
     */
    public void initBlocks(Context context, List<CourseBlock> blocks, WeekViewParams weekViewParams) {
        dayViews.clear();
        for (CourseBlock b : blocks) {
            Day day = b.getDay();
            List<CourseBlockView> dayView = dayViews.get(day);
            if (dayView == null) {
                dayView = new ArrayList<>();
                dayViews.put(day, dayView);
            }
            dayView.add(new CourseBlockView(context, b, weekViewParams, this));
        }
        rebuildPointIndex(weekViewParams);
    }

    public boolean isDisplayed(CourseBlockView blockView) {
        // Returns false when no other block on the same day overlaps this one.
        if (!hasOverlap(blockView)) return false;
        CourseBlock theOne = null;
        ArrayList<CourseBlock> collection = collectOverlapping(blockView.getCourseBlock().getDay(), blockView.getRect());

        theOne = findShortestActiveBlock(collection);

        if (null == theOne) {
            for (CourseBlock b : collection) {
                if (b.active) {
                    theOne = b;
                    break;
                }
            }
        }

        // Reached only when no block in the collection is active, so the shortest block overall
        // wins.
        if (null == theOne)
            theOne = findShortestBlock(collection);

        // Matching uses CourseBlock.equals, so a different view holding an equal block also counts
        // as displayed.
        return theOne != null && theOne.equals(blockView.getCourseBlock());
    }

    /**
     * Span is end_slot minus start_slot, and the limit starts at 20, so a block spanning 20 or
     * more slots is never picked. With spans 3 and 1, the span-1 block wins; on a tie, the earlier
     * block is kept because the comparison is strict.
     */
    private CourseBlock findShortestBlock(ArrayList<CourseBlock> collection) {
        CourseBlock theOne = null;
        int minLen = 20;
        for (CourseBlock b : collection) {
            if (b.end_slot - b.start_slot < minLen) {
                minLen = b.end_slot - b.start_slot;
                theOne = b;
            }
        }
        return theOne;
    }

    /**
     * Uses the same rule and limit of 20 as findShortestBlock, counting only active blocks.
     */
    private CourseBlock findShortestActiveBlock(ArrayList<CourseBlock> collection) {
        CourseBlock theOne = null;
        int minLen = 20;
        for (CourseBlock b : collection) {
            if (b.active) {
                if (b.end_slot - b.start_slot < minLen) {
                    minLen = b.end_slot - b.start_slot;
                    theOne = b;
                }
            }
        }
        return theOne;
    }

    /**
     * Returns false when the day has no views. Views whose block equals this view's own block are
     * skipped.
     */
    public boolean hasOverlap(CourseBlockView blockView) {
        List<CourseBlockView> dayView = getViewsForDay(blockView.getCourseBlock().getDay());

        if (dayView == null) return false;

        for (CourseBlockView v : dayView) {
            if (v.getCourseBlock().equals(blockView.getCourseBlock())) continue;
            Rect rect = blockView.getRect();
            Rect vRect = v.getRect();

            // A view overlaps when this rect holds the horizontal middle of the other rect's top
            // edge or bottom edge (each one pixel inside), or when the other rect fully contains
            // this one.
            if (rect.contains(vRect.width() / 2 + vRect.left, vRect.top + 1)
                    || rect.contains(vRect.width() / 2 + vRect.left, vRect.bottom - 1)
                    || vRect.contains(rect)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike hasOverlap, this does not skip the block passed in, so the result includes it when
     * its own rect passes the test.
     */
    public ArrayList<CourseBlock> collectOverlapping(Day day, Rect rect) {
        List<CourseBlockView> dayView = getViewsForDay(day);
        ArrayList<CourseBlock> ret = new ArrayList<>();
        if (dayView == null) {
            return ret;
        }
        for (CourseBlockView v : dayView) {
            Rect vRect = v.getRect();
            if (rect.contains(vRect.width() / 2 + vRect.left, vRect.top + 1)
                    || rect.contains(vRect.width() / 2 + vRect.left, vRect.bottom - 1)
                    || vRect.contains(rect)) {
                boolean found = false;
                // Deduplicates by CourseBlock.equals, so each block is added once even if several
                // views carry it.
                for (CourseBlock cb : ret) {
                    if (cb.equals(v.getCourseBlock())) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    if (v.getCourseBlock().active)
                        ret.add(v.getCourseBlock());
                    else
                        ret.add(0, v.getCourseBlock());
                }
            }
        }
        // The sort uses CourseBlock's natural order, so the front or back insertion above only
        // affects blocks that compare as equal. moveInactiveToEnd then places all inactive blocks
        // after the active ones.
        Collections.sort(ret);
        ret = moveInactiveToEnd(ret);
        return ret;
    }

    /**
     * Changes and returns the same list. Inactive blocks keep their order relative to each other.
     * remove drops the first equal element, which is enough because collectOverlapping has already
     * deduplicated.
     */
    public ArrayList<CourseBlock> moveInactiveToEnd(ArrayList<CourseBlock> ret) {
        List<CourseBlock> inactives = new ArrayList<>();
        for (CourseBlock b : ret) {
            if (!b.active) {
                inactives.add(b);
            }
        }
        for (CourseBlock b : inactives)
            ret.remove(b);
        ret.addAll(inactives);
        return ret;
    }

    /**
     * Calls updateLayout on every view in HashMap iteration order, not in day order.
     */
    public void layoutBlocks(FrameLayout parent) {
        for (List<CourseBlockView> dayView : dayViews.values()) {
            for (CourseBlockView blockView : dayView) {
                blockView.updateLayout(parent);
            }
        }
    }

    /**
     * Does the same work as layoutBlocks.
     */
    public void relayoutBlocks(FrameLayout parent) {
        for (List<CourseBlockView> dayView : dayViews.values()) {
            for (CourseBlockView blockView : dayView) {
                blockView.updateLayout(parent);
            }
        }
    }

    /**
     * Registers each view under every slot from start_slot to end_slot inclusive. For example, a
     * block with day index 2 and slots 3 to 5 lands under (2,3), (2,4) and (2,5). A block whose
     * end_slot is below its start_slot registers nowhere.
     */
    public void rebuildPointIndex(WeekViewParams weekViewParams) {
        pointViews.clear();
        for (List<CourseBlockView> dayView : dayViews.values()) {
            for (CourseBlockView blockView : dayView) {
                for (int i = blockView.getCourseBlock().start_slot; i <= blockView.getCourseBlock().end_slot; i += 1) {
                    // android.graphics.Point implements equals and hashCode, so equal coordinates
                    // find the same list.
                    Point point = new Point(weekViewParams.getDayIndex(blockView.getCourseBlock().getDay()), i);
                    List<CourseBlockView> pointView = pointViews.get(point);
                    if (pointView == null) {
                        pointView = new ArrayList<>();
                        pointViews.put(point, pointView);
                    }
                    boolean found = false;
                    for (CourseBlockView v : pointView) {
                        if (v.getCourseBlock().equals(blockView.getCourseBlock())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found)
                        pointView.add(blockView);
                }
            }
        }
    }

    /**
     * Returns null, not an empty list, for a day with no blocks.
     */
    public List<CourseBlockView> getViewsForDay(Day day) {
        return dayViews.get(day);
    }

    public List<CourseBlockView> getViewsAt(Point point) {
        return pointViews.get(point);
    }

    /**
     * True before initBlocks runs, and after initBlocks is given an empty list.
     */
    public boolean isEmpty() {
        return dayViews.size() <=0;
    }

    /**
     * A raw Comparator that puts taller rects first. Passing anything other than CourseBlockView
     * causes a ClassCastException.
     */
    class BlockComparator implements Comparator  {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByHeight((CourseBlockView) lhs, (CourseBlockView) rhs);
        }

        public int compareByHeight(CourseBlockView lhs, CourseBlockView rhs) {
            if (lhs.getRect().height() > rhs.getRect().height()) return -1;
            if (lhs.getRect().height() < rhs.getRect().height()) return 1;

            return 0;
        }
    }
}

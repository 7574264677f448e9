/*
 * Builds and tracks the overlay of candidate cells shown while a sticker is placed on the week
 * grid. layoutPasters scans every column and row and asks CourseBlockViewManager and
 * PasterViewManager whether each cell is occupied. It creates an AddPasterView for every free
 * cell, marks it editable when the sticker fits from there, then selects the sticker's saved cell
 * or else the first editable one. selectPaster keeps selection exclusive and findSelectedPosition
 * reads it back. clear detaches the views and empties the list, which layoutPasters itself never
 * does.
 */
package fm.jihua.kecheng.ui.widget.weekview.lite;

import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fm.jihua.kecheng.rest.entities.sticker.UserSticker;
import fm.jihua.kecheng.ui.widget.weekview.WeekViewParams;
import fm.jihua.kecheng.utils.WeekUtil;

import java.util.ArrayList;
import java.util.List;

public class AddPasterViewManager {

    /**
     * Sticker from the latest layoutPasters call, exposed through getSticker.
     */
    private UserSticker sticker;

    private final List<AddPasterView> pasterViews = new ArrayList<AddPasterView>();

    public void layoutPasters(FrameLayout parent, WeekViewParams params, final UserSticker sticker, CourseBlockViewManager courseBlockViewManager, PasterViewManager pasterViewManager) {
        this.sticker = sticker;

        // Rows run from 1 to getWeekIndex inclusive; the views store them zero-based as y - 1.
        for (int x = 0; x < params.getDayCount(); x++) {
            for (int y = 1; y <= params.getWeekIndex(); y++) {

                boolean free = isCellFree(courseBlockViewManager, pasterViewManager, x, y);
                // Bounds are tested before the occupancy scan, and && short-circuits, so
                // canPlaceSticker never probes cells past the grid. With 7 columns, a 2-wide
                // sticker at x = 6 fails since 6 + 2 > 7; with 12 rows, a 3-tall sticker at y = 11
                // fails since 11 + 3 - 1 > 12.
                boolean canPlaceSticker = x + sticker.sticker.width <= params.getDayCount()
                        && y + sticker.sticker.height - 1 <= params.getWeekIndex()
                        && canPlaceSticker(sticker, courseBlockViewManager, pasterViewManager, x, y);

                // Occupied cells get no view at all; free cells where the sticker doesn't fit get
                // a non-editable view.
                if (free) {
                    AddPasterView emptyView = new AddPasterView(parent.getContext(), params, x, y - 1, canPlaceSticker, sticker);
                    emptyView.attachTo(parent, this);
                    pasterViews.add(emptyView);
                }
            }
        }

        boolean selectFirst = true;
        // For an already placed sticker, its stored position is mapped to a column. When weeks
        // start on Monday a stored 0 becomes 7 and the column is origin - 1, so 0 maps to 6 and 3
        // maps to 2; when Sunday comes first the stored value is the column. The stored row is
        // one-based, hence the - 1.
        if (sticker.isAdded()) {
            for (AddPasterView pasterView : pasterViews) {
                int origin = sticker.screen_x;
                boolean sundayFirst = WeekUtil.getInstance().isSundayFirst();
                if(origin == 0 && !sundayFirst){
                    origin = 7;
                }

                if(pasterView.getScreenX() == (sundayFirst ? origin :
                        origin - 1) && pasterView.getScreenY() == sticker.screen_y - 1){
                    selectPaster(pasterView);
                    selectFirst = false;
                    break;
                }
            }
        }

        // Fallback to the first editable view in creation order, which runs column by column; if
        // none is editable, nothing is selected.
        if(selectFirst) {
            for (AddPasterView pasterView : pasterViews) {
                if (pasterView.isEditable()) {
                    selectPaster(pasterView);
                    break;
                }
            }
        }

    }

    /**
     * Returns the selected view's column and zero-based row, or null when no view is selected.
     */
    public Point findSelectedPosition() {

        for (AddPasterView pasterView : pasterViews) {
            if (pasterView.isPasterSelected()) {
                return new Point(pasterView.getScreenX(), pasterView.getScreenY());
            }
        }

        return null;
    }

    public UserSticker getSticker() {
        return sticker;
    }

    /**
     * Deselecting all first keeps at most one view selected; the argument need not be in the list.
     */
    public void selectPaster(AddPasterView selected) {
        for (AddPasterView pasterView : pasterViews) {
            pasterView.setPasterSelected(false);
        }

        selected.setPasterSelected(true);
    }

    /**
     * A cell is free when neither manager reports anything at it; a null list counts as empty.
     */
    private boolean isCellFree(CourseBlockViewManager courseBlockViewManager, PasterViewManager pasterViewManager, int currentX, int currentY) {

        boolean free;

        Point point = new Point(currentX, currentY);

        List<CourseBlockView> courseBlockViewsAt = courseBlockViewManager.getViewsAt(point);

        if (courseBlockViewsAt != null && courseBlockViewsAt.size() > 0) {
            free = false;
        } else {
            List<UserSticker> stickersAt = pasterViewManager.getStickersAt(point);

            if (stickersAt != null && stickersAt.size() > 0) {
                free = false;
            } else {
                free = true;
            }

        }

        return free;
    }


    /**
     * Scans the width by height rectangle from (currentX, currentY) and stops at the first
     * occupied cell.
     */
    private boolean canPlaceSticker(UserSticker paster, CourseBlockViewManager courseBlockViewManager, PasterViewManager pasterViewManager, int currentX, int currentY) {

        for (int i = currentX; i < currentX + paster.sticker.width; i++) {
            for (int j = currentY; j < currentY + paster.sticker.height; j++) {

                Point point = new Point(i, j);
                List<CourseBlockView> courseBlockViewsAt = courseBlockViewManager.getViewsAt(point);

                if(courseBlockViewsAt != null && courseBlockViewsAt.size() > 0){
                    return false;
                } else {
                    List<UserSticker> stickersAt = pasterViewManager.getStickersAt(point);

                    if(stickersAt != null && stickersAt.size() > 0){
                        return false;
                    }

                }
            }
        }

        return true;
    }

    /**
     * Deselecting before removal cancels any image load and animation; views without a parent are
     * skipped but are still dropped from the list.
     */
    public void clear() {
        for (AddPasterView pasterView : pasterViews) {

            ViewGroup parent = (ViewGroup) pasterView.getParent();
            if (pasterView.getParent() != null) {
                pasterView.setPasterSelected(false);
                parent.removeView(pasterView);
            }

        }

        pasterViews.clear();
    }

}

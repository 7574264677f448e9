/*
 * Owns the week grid's sticker views and an occupancy map from (day column, row) points to the
 * stickers covering them. A sticker is accepted only when its whole width-by-height footprint fits
 * within seven columns and touches no cell held by a course slot in CourseBlockViewManager or by
 * another sticker. An accepted sticker marks every cell it covers and gets a PasterView.
 * setStickers rebuilds the map without attaching views and addAllViews attaches them later, while
 * addSticker and removeSticker change one sticker with an animation. The course manager's slot
 * index must be current first, because conflicts are read from it.
 */
package fm.jihua.kecheng.ui.widget.weekview.lite;

import android.content.Context;
import android.graphics.Point;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.sticker.UserSticker;
import fm.jihua.kecheng.ui.widget.weekview.WeekViewParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PasterViewManager {
    private List<PasterView> pasterViews = new ArrayList<>();
    private final HashMap<Point, List<UserSticker>> stickersByPoint = new HashMap<>();

    public void addSticker(final FrameLayout layout, UserSticker sticker, WeekViewParams params, CourseBlockViewManager courseViewManager) {
        // A rejected sticker produces no view and leaves the map unchanged.
        PasterView pasterView = tryCreateView(layout.getContext(), sticker, params, courseViewManager);
        if (pasterView != null) {
            pasterView.setAnimation(AnimationUtils.loadAnimation(pasterView.getContext(), R.anim.sticker_scale_in));
            pasterView.addToLayout(layout);
        }
    }

    // 某个位置上的贴纸
    public List<UserSticker> getStickersAt(Point p) {
        return this.stickersByPoint.get(p);
    }

    // 如果能创建新的 PasterView，那么就将它加入到 stickersByPoint，否则返回 null
    private PasterView tryCreateView(Context context, UserSticker sticker, WeekViewParams params, CourseBlockViewManager courseViewManager) {
        int dayOffset = params.getDayOffset(sticker.getDay());
        // Last column covered; e.g. offset 4 and width 2 give 5, which is allowed, while offset 6
        // and width 2 give 7, which is rejected.
        int toX = sticker.sticker.width + dayOffset - 1;

        // 超出一周范围的贴纸不显示
        if (toX > 6) {
            return null;
        }

        // 先遍历下，看有没有重叠的时间点
        for (int i = dayOffset; i <= sticker.sticker.width + dayOffset - 1; i++) {
            for (int j = sticker.screen_y; j <= sticker.screen_y + sticker.sticker.height - 1; j++) {

                Point p = new Point(i, j);

                // 如果与课表重叠，说明有冲突，不允许加入
                List<CourseBlockView> blockViews = courseViewManager.getViewsAt(p);
                // Uses the same Point keys as CourseBlockViewManager.indexSlots, so one covered
                // slot in the footprint blocks the sticker.
                if (blockViews != null && blockViews.size() > 0) {
                    return null;
                }

                // 如果与贴纸重叠，说明有冲突，不允许加入
                List<UserSticker> tmp = stickersByPoint.get(p);
                if (tmp != null && tmp.size() > 0) {
                    return null;
                }
            }
        }

        // 再遍历一下赋值
        for (int i = dayOffset; i <= sticker.sticker.width + dayOffset - 1; i++) {
            for (int j = sticker.screen_y; j <= sticker.screen_y + sticker.sticker.height - 1; j++) {
                Point p = new Point(i, j);

                List<UserSticker> tmp = stickersByPoint.get(p);
                if (tmp == null) {
                    tmp = new ArrayList<>();
                }
                tmp.add(sticker);
                stickersByPoint.put(p, tmp);
            }
        }

        PasterView pasterView = new PasterView(context, sticker, params);
        pasterViews.add(pasterView);
        return pasterView;
    }


    public void removeSticker(UserSticker sticker) {
        for (final PasterView view : pasterViews) {
            if (view.getSticker().equals(sticker)) {
                // A view without a parent is left as it is: it stays in the list and its cells
                // stay occupied.
                if (view.getParent() != null) {
                    view.setAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.sticker_scale_out));
                    ((ViewGroup) view.getParent()).removeView(view);
                    pasterViews.remove(view);

                    // 处理贴纸占位的情况
                    int dayOffset = view.getParams().getDayOffset(sticker.getDay());
                    for (int i = dayOffset; i <= sticker.sticker.width + dayOffset - 1; i++) {

                        for (int j = sticker.screen_y; j <= sticker.screen_y + sticker.sticker.height - 1; j++) {
                            Point p = new Point(i, j);
                            List<UserSticker> tmp = stickersByPoint.get(p);
                            if (tmp != null) {
                                for (UserSticker tmpSticker : tmp) {
                                    if (tmpSticker.equals(sticker)) {
                                        // Removing from the list during the for-each loop is only
                                        // safe because the loop ends right away.
                                        tmp.remove(tmpSticker);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // pasterViews was just changed inside its own for-each loop, so the loop must
                    // stop here to avoid a ConcurrentModificationException; only the first
                    // matching view is handled.
                    break;
                }
            }
        }
    }


    public void setStickers(Context context, List<UserSticker> stickers, WeekViewParams params, CourseBlockViewManager courseViewManager) {
        // Views from earlier calls are forgotten here but not detached from any layout.
        pasterViews.clear();
        stickersByPoint.clear();

        // Earlier stickers in the list win: a later sticker that collides with them is skipped.
        for (UserSticker sticker : stickers) {
            tryCreateView(context, sticker, params, courseViewManager);
        }
    }

    public void addAllViews(FrameLayout layout) {
        // addToLayout repositions views that are already attached, so calling this again does not
        // add duplicates.
        for (PasterView view : pasterViews) {
            view.addToLayout(layout);
        }
    }
}

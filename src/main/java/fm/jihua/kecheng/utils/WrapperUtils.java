/*
 * Lets code decide how many grid columns a RecyclerView item spans: a delegating span lookup for
 * GridLayoutManager, and full-span layout params for StaggeredGridLayoutManager.
 */
package fm.jihua.kecheng.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

public class WrapperUtils {

    public interface SpanSizeCallback {
        int getSpanSize2(GridLayoutManager layoutManager,
                         GridLayoutManager.SpanSizeLookup oldLookup, int position);
    }


    /**
     * Forwards the attach to the adapter first. Only for a GridLayoutManager, it then replaces the
     * span lookup with one that passes each position to the callback along with the previous
     * lookup, so the callback can defer to that lookup for positions it does not handle. Other
     * layout managers are left unchanged.
     */
    public static void applySpanSizeCallback(RecyclerView.Adapter adapter,RecyclerView recyclerView,
                                             final SpanSizeCallback spanSizeCallback) {
        adapter.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup oldLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return spanSizeCallback.getSpanSize2(gridLayoutManager, oldLookup, position);
                }
            });

            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }

    }


    public static void makeFullSpan(RecyclerView.ViewHolder holder) {

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();

        if (layoutParams == null) {
            // not attached to RecyclerView? never mind.
            return;
        }

        // Only StaggeredGridLayoutManager params are marked full span; params of other types are
        // left as they are.
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams lp
                    = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            lp.setFullSpan(true);
        }
    }
}

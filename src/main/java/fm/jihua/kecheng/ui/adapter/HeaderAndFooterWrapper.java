/*
 * Places header and footer views above and below another adapter's rows. Positions run headers
 * first, then the wrapped items, then footers. Each header and footer has its own view type key,
 * and that key decides whether to build a holder around a stored view or hand the work to the
 * wrapped adapter. Positions passed to the wrapped adapter are shifted down by the header count,
 * and in grid layouts headers and footers span the full width.
 */
package fm.jihua.kecheng.ui.adapter;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import fm.jihua.kecheng.utils.WrapperUtils;

/**
 * wraps an ordinary {@link RecyclerView.Adapter} and shows header and footer {@link View}s around its items
 */
public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header keys are 100000 plus the insertion index and footer keys 200000 plus the index. The
     * wrapped adapter's view types must stay outside these ranges, or its rows would be given a
     * header or footer view.
     */
    private static final int HEADER_BASE_TYPE = 100000;
    private static final int FOOTER_BASE_TYPE = 200000;
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();
    private RecyclerView.Adapter wrappedAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerViews.get(viewType) != null) {//显示头部view
            // Wraps the stored view itself instead of inflating a new one.
            return ViewHolder.wrap(parent.getContext(), headerViews.get(viewType));
        } else if (footerViews.get(viewType) != null){
            return ViewHolder.wrap(parent.getContext(), footerViews.get(viewType));
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // Keys are kept sorted and were added in rising order, so keyAt(position) is the key
            // of the header at that position.
            return headerViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            // Example: with 2 headers, 5 items and 1 footer, position 7 gives index 7 - 2 - 5 = 0,
            // so the view type is 200000.
            return footerViews.keyAt(position - getHeaderCount() - getInnerItemCount());
        }
        // With 2 headers, position 3 becomes item 1 of the wrapped adapter.
        return wrappedAdapter.getItemViewType(position - getHeaderCount());
    }

    private int getInnerItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders already contain their final views, so there is nothing to
        // bind.
        if (isHeaderPosition(position)) {
            return;
        } else if (isFooterPosition(position)) {
            return;
        }
        wrappedAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getInnerItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        WrapperUtils.applySpanSizeCallback(wrappedAdapter, recyclerView, new WrapperUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize2(GridLayoutManager gridLayoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                // Headers and footers take every span of the grid. Other rows keep the span from
                // the earlier lookup, or 1 when there was none.
                int viewType = getItemViewType(position);
                if (headerViews.get(viewType) != null) {
                    return gridLayoutManager.getSpanCount();
                } else if (footerViews.get(viewType) != null) {
                    return gridLayoutManager.getSpanCount();
                }
                if (oldLookup != null)
                    return oldLookup.getSpanSize(position);
                return 1;
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        wrappedAdapter.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            // makeFullSpan is applied only to header and footer positions, found by layout
            // position when the holder attaches.
            WrapperUtils.makeFullSpan(holder);
        }
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    private boolean isFooterPosition(int position) {
        // Footers start right after the last wrapped item; with 2 headers and 5 items, that is
        // position 7.
        return position >= getHeaderCount() + getInnerItemCount();
    }

    /**
     * No change notification is sent, so a view added after the list is shown appears only once
     * the caller refreshes it.
     */
    public void addHeaderView(View view) {
        headerViews.put(headerViews.size() + HEADER_BASE_TYPE, view);
    }

    public void addFooterView(View view) {
        footerViews.put(footerViews.size() + FOOTER_BASE_TYPE, view);
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

}

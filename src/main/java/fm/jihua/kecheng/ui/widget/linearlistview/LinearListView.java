package fm.jihua.kecheng.ui.widget.linearlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list laid out as a plain LinearLayout (for lists inside a scroll view): every adapter change
 * rebuilds the children, enabled items report clicks to the OnItemClickListener.
 */
public class LinearListView extends IcsLinearLayout {
    protected ListAdapter adapter;
    private View emptyView;
    private OnItemClickListener onItemClickListener;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshChildren();
        }

        @Override
        public void onInvalidated() {
            refreshChildren();
        }
    };

    public LinearListView(Context context) {
        super(context);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        refreshChildren();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState(adapter == null || adapter.isEmpty());
    }

    /** The LinearLayout SHOW_DIVIDER_* flags of the current divider. */
    public void setShowSupportDivider(int showDividers) {
        setShowDividers(showDividers);
    }

    protected void refreshChildren() {
        removeAllViews();
        boolean empty = adapter == null || adapter.isEmpty();
        updateEmptyState(empty);
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            if (adapter.isEnabled(i)) {
                child.setOnClickListener(new InternalOnClickListener(this, i));
            }
            ViewGroup.LayoutParams layout = child.getLayoutParams();
            addViewInLayout(child, -1, layout == null ? generateDefaultLayoutParams() : layout, true);
        }
        requestLayout();
        invalidate();
    }

    /** With an empty view, the list hides while it is empty and the empty view shows instead. */
    protected void updateEmptyState(boolean empty) {
        if (emptyView == null) {
            setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, long id);
    }

    static class InternalOnClickListener implements View.OnClickListener {
        private final LinearListView listView;
        private final int position;

        InternalOnClickListener(LinearListView listView, int position) {
            this.listView = listView;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            OnItemClickListener listener = listView.onItemClickListener;
            if (listener != null && listView.adapter != null) {
                listener.onItemClick(listView, v, position, listView.adapter.getItemId(position));
            }
        }
    }
}

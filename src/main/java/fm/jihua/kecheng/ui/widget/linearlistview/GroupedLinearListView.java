/*
 * A vertical layout that builds a view for every item a GroupedListAdapter supplies, without
 * recycling. Each group header is followed by a vertical IcsLinearLayout holding that group's
 * children. An observer registered on the adapter calls rebuildViews on every change or
 * invalidation, which also switches between this list and an optional empty view. Child clicks go
 * to an OnChildClickListener with the group and child positions, and the adapter's onDetach runs
 * when the view leaves the window.
 */
package fm.jihua.kecheng.ui.widget.linearlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import fm.jihua.common.utils.Compatibility;
import fm.jihua.kecheng.R;

public class GroupedLinearListView extends IcsLinearLayout {
    /**
     * Package-visible so InternalOnClickListener can check it before dispatching a click.
     */
    GroupedListAdapter adapter;
    /**
     * One observer per list view, moved between adapters by setAdapter.
     */
    private InternalDataSetObserver dataSetObserver = new InternalDataSetObserver(this);
    private View emptyView;

    private int dividerMode;
    private int dividerSize;
    private Drawable dividerDrawable;
    private Drawable firstDrawable;
    private Drawable lastDrawable;

    OnChildClickListener onChildClickListener = null;

    public GroupedLinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // Reads the divider mode, the divider drawable and the first and last group backgrounds by
        // index from the styleable, then recycles the TypedArray.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GroupedLinearListView);
        dividerMode = a.getInt(2, 0);
        dividerDrawable = a.getDrawable(4);
        firstDrawable = a.getDrawable(0);
        lastDrawable = a.getDrawable(1);
        a.recycle();
    }

    public GroupedListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Unregisters from the old adapter before registering on the new one, so the old adapter's
     * changes stop rebuilding this view; passing null clears the list and applies the empty state.
     */
    public void setAdapter(GroupedListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerObserver(dataSetObserver);
        }
        rebuildViews();
    }

    /**
     * Removes every view and builds all groups again from the adapter, so each data change costs
     * work in proportion to the total number of children.
     */
    final void rebuildViews() {
        removeAllViews();
        boolean empty = adapter == null || adapter.isEmpty();
        updateEmptyView(empty);

        if (adapter != null) {
            for (int group = 0; group < adapter.getGroupCount(); group++) {
                IcsLinearLayout layout = new IcsLinearLayout(getContext());
                layout.setOrientation(LinearLayout.VERTICAL);

                if (firstDrawable != null) {
                    // Each group gets its own Drawable from getConstantState().newDrawable(), so
                    // groups do not share one drawable instance's state.
                    Compatibility.setBackgroundCompat(layout, firstDrawable.getConstantState().newDrawable());
                }

                // The group header is added to this view, ahead of its group's container, and a
                // null header is skipped.
                View groupView = adapter.getGroupView(group, this);
                if (groupView != null) {
                    addViewInLayout(groupView, -1, groupView.getLayoutParams(), true);
                }

                Drawable drawable = dividerDrawable != null ? dividerDrawable.getConstantState().newDrawable() : null;
                layout.setDivider(dividerMode, drawable, dividerSize);

                // When both first and last drawables are set, this call replaces the background
                // set above, so the container ends up with the last drawable.
                if (lastDrawable != null) {
                    Compatibility.setBackgroundCompat(layout, lastDrawable.getConstantState().newDrawable());
                }

                // Each listener captures its group and child positions at build time; they stay in
                // step with the data because any change rebuilds every view.
                for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                    View v = adapter.getChildView(group, child, this);

                    v.setOnClickListener(new InternalOnClickListener(this, group, child));

                    layout.addView(v);
                }

                addViewInLayout(layout, -1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT), true);
            }
        }

    }

    /**
     * With no items, an empty view is shown if one exists and this list is hidden; without an
     * empty view, the list stays visible even when empty.
     */
    private void updateEmptyView(boolean empty) {
        if (empty) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView != null)
                emptyView.setVisibility(View.GONE);
            setVisibility(View.VISIBLE);
        }
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        onChildClickListener = listener;
    }

    /**
     * The adapter is told through onDetach, but the data set observer stays registered.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null) {
            adapter.onDetach();
        }
    }

    static class InternalDataSetObserver extends DataSetObserver {
        final GroupedLinearListView gllv;

        InternalDataSetObserver(GroupedLinearListView gllv) {
            super();
            this.gllv = gllv;
        }

        /**
         * Both change and invalidation lead to a full rebuild.
         */
        @Override
        public void onChanged() {
            gllv.rebuildViews();
        }

        @Override
        public void onInvalidated() {
            gllv.rebuildViews();
        }
    }

    static class InternalOnClickListener
        implements View.OnClickListener {

        int groupPosition;
        int childPosition;
        final GroupedLinearListView listView;

        @Override
        public void onClick(View v) {
            // Clicks are dropped when no listener is set or the adapter has been cleared.
            if (listView.onChildClickListener != null && listView.adapter != null) {
                listView.onChildClickListener.onChildClick(listView, v, groupPosition, childPosition);
            }
        }

        public InternalOnClickListener(GroupedLinearListView listView, int groupPosition, int childPosition) {
            super();
            this.listView = listView;
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedLinearListView parent, View view,
                                          int groupPosition, int childPosition);
    }

    static class AccessMarker {
    }
}

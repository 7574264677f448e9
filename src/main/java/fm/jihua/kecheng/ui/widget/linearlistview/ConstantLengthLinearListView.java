/*
 * A LinearListView that keeps its child views when the adapter's item count equals the current
 * child count, and otherwise discards all children and builds new ones from the adapter. In both
 * branches, click listeners go only on items the adapter reports as enabled.
 */
package fm.jihua.kecheng.ui.widget.linearlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ConstantLengthLinearListView extends LinearListView {

    public ConstantLengthLinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstantLengthLinearListView(Context context) {
        super(context);
    }

    @Override
    protected void refreshChildren() {
        boolean empty = adapter == null || adapter.isEmpty();
        updateEmptyState(empty);

        if (adapter != null) {
            // Same number of items: rebind the existing child views in place
            if (getChildCount() == adapter.getCount()) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    View convertView = getChildAt(i);
                    adapter.getView(i, convertView, this);
                    if (adapter.isEnabled(i)) {
                        // A disabled item has any click listener from an earlier bind removed.
                        convertView.setOnClickListener(new LinearListView.InternalOnClickListener(this, i));
                    } else {
                        convertView.setOnClickListener(null);
                    }
                }
            } else {
                // On a count change, for example 3 children and 5 items, every child is recreated
                // with a null convertView.
                removeAllViews();
                for (int i = 0; i < adapter.getCount(); i++) {
                    View child = adapter.getView(i, null, this);
                    if (adapter.isEnabled(i)) {
                        child.setOnClickListener(new LinearListView.InternalOnClickListener(this, i));
                    }
                    ViewGroup.LayoutParams layout = child.getLayoutParams();
                    // Adds each child without requesting a separate layout pass per child.
                    addViewInLayout(child, -1, layout, true);
                }
            }

        }
    }

}

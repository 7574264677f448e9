// Stands in for the Handmark Android-PullToRefresh library (not served by Maven Central): pull-to-refresh ListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that can be pulled down (or up) to refresh.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    public void addHeaderView(View view) {
        mRefreshableView.addHeaderView(view);
    }

    public void addFooterView(View view) {
        mRefreshableView.addFooterView(view);
    }

    /** The list's scroll state, to be given back to setRestoreInstanceState later. */
    public Parcelable getOnSaveInstanceState() {
        return mRefreshableView.onSaveInstanceState();
    }

    /** Scrolls the list back to a state from getOnSaveInstanceState; null does nothing. */
    public void setRestoreInstanceState(Parcelable state) {
        if (state != null) {
            mRefreshableView.onRestoreInstanceState(state);
        }
    }
}

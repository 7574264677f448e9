package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps a list adapter and adds a footer row that loads the next page. While more pages may come,
 * the footer shows a spinner and, as soon as the list shows it, asks the LoadMoreCallback for the
 * next page. The screen then reports the outcome: page done with more to come
 * (loadMoreSucceeded and its synonyms), no more pages (setNoMore and synonyms: the footer goes),
 * or failure (loadMoreFailed and synonyms: the footer offers a retry on tap). The start methods
 * (startLoad, startLoadMore, startLoading, loadFirstPage) ask for a page at once.
 */
public class CommonAutoLoadMoreAdapter extends BaseAdapter {

    /** Asked for the next page; the answer comes back through the adapter's state methods. */
    public interface LoadMoreCallback {
        void onLoadMore();
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_FAILED = 2;
    private static final int STATE_NO_MORE = 3;

    private final ListAdapter adapter;
    private final LoadMoreCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = STATE_IDLE;

    public CommonAutoLoadMoreAdapter(ListAdapter adapter, LoadMoreCallback callback) {
        this.adapter = adapter;
        this.callback = callback;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                CommonAutoLoadMoreAdapter.super.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                CommonAutoLoadMoreAdapter.super.notifyDataSetInvalidated();
            }
        });
    }

    // ------------------------------------------------------------------ state

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            super.notifyDataSetChanged();
        }
    }

    /** Asks the callback for a page now. */
    private void requestPage() {
        state = STATE_LOADING;
        super.notifyDataSetChanged();
        if (callback != null) {
            callback.onLoadMore();
        }
    }

    public void startLoad() {
        requestPage();
    }

    public void startLoadMore() {
        requestPage();
    }

    public void startLoading() {
        requestPage();
    }

    public void loadFirstPage() {
        requestPage();
    }

    /** More pages may come: the footer loads the next one when it is shown. */
    public void setHasMore() {
        setState(STATE_IDLE);
    }

    public void reset() {
        setState(STATE_IDLE);
    }

    public void enableLoadMore() {
        setHasMore();
    }

    public void showLoading() {
        setHasMore();
    }

    public void loadMoreSucceeded() {
        setHasMore();
    }

    public void onDataReady() {
        setHasMore();
    }

    public void finishLoading() {
        setHasMore();
    }

    public void onLoadComplete() {
        setHasMore();
    }

    public void setLoadComplete() {
        setHasMore();
    }

    public void loadFinished() {
        setHasMore();
    }

    public void onLoadFinished() {
        setHasMore();
    }

    /** The last page is in: the footer goes. */
    public void setNoMore() {
        setState(STATE_NO_MORE);
    }

    public void showNoMore() {
        setNoMore();
    }

    public void onNoMoreData() {
        setNoMore();
    }

    public void setNoMoreData() {
        setNoMore();
    }

    public void onAllLoaded() {
        setNoMore();
    }

    public void stopLoadMore() {
        setNoMore();
    }

    public void disableLoadMore() {
        setNoMore();
    }

    /** The page did not come: the footer offers to try again. */
    public void setLoadFailed() {
        setState(STATE_FAILED);
    }

    public void loadMoreFailed() {
        setLoadFailed();
    }

    public void loadFailed() {
        setLoadFailed();
    }

    public void onLoadFailed() {
        setLoadFailed();
    }

    public void showError() {
        setLoadFailed();
    }

    public void showLoadError() {
        setLoadFailed();
    }

    public void showLoadFailed() {
        setLoadFailed();
    }

    // ------------------------------------------------------------------ adapter

    private boolean hasFooter() {
        return state != STATE_NO_MORE;
    }

    private boolean isFooter(int position) {
        return hasFooter() && position == adapter.getCount();
    }

    @Override
    public int getCount() {
        return adapter.getCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return isFooter(position) ? null : adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return isFooter(position) ? -1 : adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? adapter.getViewTypeCount() : adapter.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isFooter(position) && adapter.isEnabled(position);
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty() && !hasFooter();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isFooter(position)) {
            return adapter.getView(position, convertView, parent);
        }
        FooterView footer = convertView instanceof FooterView ? (FooterView) convertView : new FooterView(parent.getContext());
        footer.show(state);
        if (state == STATE_IDLE) {
            // Shown with more to come: ask for the next page once the list has finished laying out.
            state = STATE_LOADING;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onLoadMore();
                    }
                }
            });
        }
        return footer;
    }

    /** The footer row: a spinner while loading, a retry text after a failure. */
    private class FooterView extends LinearLayout {
        private final ProgressBar progressBar;
        private final TextView textView;

        FooterView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(progressBar);
            textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setPadding(padding / 2, 0, 0, 0);
            addView(textView);
        }

        void show(int state) {
            if (state == STATE_FAILED) {
                progressBar.setVisibility(GONE);
                textView.setText("加载失败，点击重试");
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPage();
                    }
                });
            } else {
                progressBar.setVisibility(VISIBLE);
                textView.setText("正在加载…");
                setOnClickListener(null);
                setClickable(false);
            }
        }
    }
}

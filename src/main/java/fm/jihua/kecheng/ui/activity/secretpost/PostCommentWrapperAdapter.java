package fm.jihua.kecheng.ui.activity.secretpost;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.commonsware.cwac.adapter.AdapterWrapper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Adapter wrapper that appends a pending row, or a retry row, after the items of the wrapped ListAdapter.
 * <p/>
 * Subclasses implement cacheInBackground2() to load the next chunk of data when the pending row is first shown.
 */
public abstract class PostCommentWrapperAdapter extends AdapterWrapper {
    private Context context;
    private View pendingView = null;
    private View retryView = null;
    /**
     * keepAppending decides whether the extra row exists; showPending picks the pending or the
     * retry row. showPending starts false, so the retry row is shown until restartAppending or a
     * retry tap.
     */
    private AtomicBoolean keepAppending = new AtomicBoolean(true);
    AtomicBoolean showPending = new AtomicBoolean(false);
    private int pendingLayoutRes = -1;
    private int retryLayoutRes = -1;

    /**
     * Create a new wrapper
     *
     * @param wrapped ListAdapter to wrapper 
     */
    public PostCommentWrapperAdapter(Context context, ListAdapter wrapped) {
        super(wrapped);
        this.context = context;
        pendingLayoutRes = 2130903417;
        retryLayoutRes = 2130903387;
    }

    public void restartAppending() {
        keepAppending.set(true);
        showPending.set(true);
        notifyDataSetChanged();
    }

    public void stopAppending() {
        keepAppending.set(false);
        notifyDataSetChanged();
    }

    public void resumeAppending() {
        keepAppending.set(true);
        notifyDataSetChanged();
    }

    public void resetPendingViews() {
        // Clearing the cached views makes the next getView inflate a fresh pending row and start
        // another load. retryLayoutRes is always set by the constructor, so showPending is always
        // cleared here.
        pendingView = null;
        retryView = null;
        if (retryLayoutRes != -1) showPending.set(false);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int wrappedCount = super.getCount();
        return keepAppending.get() ? wrappedCount + 1 : wrappedCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The extra row is kept out of view recycling, so it is never passed to the wrapped
        // adapter as a convertView.
        if (position == getWrappedAdapter().getCount()) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        return (super.getItemViewType(position));
    }

    @Override
    public int getViewTypeCount() {
        // One type more than the wrapped adapter, for the extra row.
        return (super.getViewTypeCount() + 1);
    }

    @Override
    public Object getItem(int position) {
        int wrappedCount = super.getCount();
        if (position >= wrappedCount) {
            return (null);
        }
        return (super.getItem(position));
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because the extra row is never enabled.
        return (false);
    }

    @Override
    public boolean isEnabled(int position) {
        int wrappedCount = super.getCount();
        if (position >= wrappedCount) {
            return (false);
        }
        return (super.isEnabled(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;

        int wrappedCount = super.getCount();

        if (position == wrappedCount) {
            if (keepAppending.get()) {
                if (showPending.get()) {
                    // A load starts only when the pending view is first created and runs
                    // synchronously inside getView. Showing the same pending row again does not
                    // reload.
                    if (pendingView == null) {
                        pendingView = createPendingView(parent);
                        // The result decides whether the extra row stays. False, or an exception
                        // handled by the default onCacheError, removes it.
                        try { setAppending(cacheInBackground2()); } catch (Exception e) { setAppending(onCacheError(pendingView, e)); }
                    }
                    row = pendingView;
                } else {
                    if (retryView == null) retryView = createRetryView(parent);
                    row = retryView;
                }
            }
        } else {
            row = super.getView(position, convertView, parent);
        }

        return (row);
    }

    private void setAppending(boolean has_next) {
        // Notifies only on a change, because notifyDataSetChanged from inside getView causes
        // another layout pass.
        boolean unchanged = (has_next == keepAppending.get());
        keepAppending.set(has_next);
        if (!unchanged) notifyDataSetChanged();
    }

    /**
     * Define in a subclass how the next chunk of data is loaded. Return true if there is more data to be loaded in the future; false otherwise.
     */
    abstract protected boolean cacheInBackground2() throws Exception;

    /**
     * Called if an exception is thrown while trying to cache the next chunk of data. If the Adapter should continue to try to load data, return
     * true; if not, return false. Default is false.
     *
     * @param pendingView View representing the pending view.
     * @param e Exception that was thrown
     * @return true if you want the adapter to continue loading data; false otherwise
     */
    protected boolean onCacheError(View pendingView, Exception e) {
        Log.e("EndlessAdapter", "Exception in cacheInBackground()", e);

        return (false);
    }

    /**
     * Creates a View representing a pending row. You may override this to create a custom row rather than using the default.
     *
     * @param parent Parent ViewGroup (passed to getView())
     * @return {@link android.view.View} to be returned by getView()
     */
    protected View createPendingView(ViewGroup parent) {
        if (context == null) {
            throw new RuntimeException("You must either override getPendingView() or "
                    + "supply a pending View resource via the "
                    + "constructor");
        }

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return (inflater.inflate(pendingLayoutRes, parent, false));
    }

    /**
     * Creates a View representing a retry row. You may override this to create a custom row rather than using the default.
     *
     * @param parent Parent ViewGroup (passed to getView())
     * @return {@link android.view.View} to be returned by getView()
     */
    protected View createRetryView(ViewGroup parent) {
        if (context == null) {
            throw new RuntimeException("You must either override getPendingView() or "
                    + "supply a pending View resource via the "
                    + "constructor");
        }

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(retryLayoutRes, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the pending row. A new load starts only if resetPendingViews cleared
                // the pending view; otherwise the existing one is shown again.
                showPending.set(true);
                notifyDataSetChanged();
            }
        });
        return view;
    }
}

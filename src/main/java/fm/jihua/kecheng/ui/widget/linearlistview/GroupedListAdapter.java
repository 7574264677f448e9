/*
 * Base adapter for GroupedLinearListView: subclasses supply group and child counts and views, and
 * notifyChanged reaches every registered observer through a DataSetObservable, which makes the
 * list rebuild.
 */
package fm.jihua.kecheng.ui.widget.linearlistview;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class GroupedListAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    public GroupedListAdapter(Context ctx) {
        this.context = ctx;
    }

    protected final Context context;

    public void registerObserver(DataSetObserver observer) {
        this.observable.registerObserver(observer);
    }

    public void unregisterObserver(DataSetObserver observer) {
        this.observable.unregisterObserver(observer);
    }

    public void notifyChanged() {
        this.observable.notifyChanged();
    }

    /**
     * Empty means no groups; groups with zero children still make the adapter non-empty.
     */
    public boolean isEmpty() {
        return getGroupCount() == 0;
    }

    /**
     * Called by GroupedLinearListView when it is detached from the window; it does nothing unless
     * overridden.
     */
    public void onDetach() {

    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract Object getChild(int groupPosition, int childPosition);

    public abstract View getGroupView(int groupPosition,
                                      ViewGroup parent);

    public abstract View getChildView(int groupPosition, int childPosition,
                                      ViewGroup parent);


}

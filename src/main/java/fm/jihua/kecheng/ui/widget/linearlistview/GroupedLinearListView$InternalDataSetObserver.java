package fm.jihua.kecheng.ui.widget.linearlistview;

import android.database.DataSetObserver;

/**
 * Both change and invalidation trigger a full rebuild of the list's views.
 */
class GroupedLinearListView$InternalDataSetObserver extends DataSetObserver {
    final GroupedLinearListView gllv;

    GroupedLinearListView$InternalDataSetObserver(GroupedLinearListView gllv) {
        super();
        this.gllv = gllv;
    }

    @Override
    public void onChanged() {
        gllv.rebuildViews();
    }

    @Override
    public void onInvalidated() {
        gllv.rebuildViews();
    }
}

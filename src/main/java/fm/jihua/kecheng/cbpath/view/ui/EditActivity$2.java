package fm.jihua.kecheng.cbpath.view.ui;

import com.mobeta.android.dslv.DragSortListView;

class EditActivity$2 implements DragSortListView.DropListener {
    final EditActivity activity;

    EditActivity$2(EditActivity editActivity) {
        activity = editActivity;
    }

    @Override
    public void drop(int from, int to) {
        // Dropping back onto the starting slot changes nothing. Otherwise the adapter's data is
        // moved before the list is told.
        if (from != to) {
            DragSortListView list = activity.listView;
            activity.adapter.moveItem(from, to);
            list.moveCheckState(from, to);
        }
    }
}

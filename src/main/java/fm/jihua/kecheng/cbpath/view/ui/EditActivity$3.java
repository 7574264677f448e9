package fm.jihua.kecheng.cbpath.view.ui;

import com.mobeta.android.dslv.DragSortListView;

class EditActivity$3 implements DragSortListView.RemoveListener {
    final EditActivity activity;

    EditActivity$3(EditActivity editActivity) {
        activity = editActivity;
    }

    @Override
    public void remove(int which) {
        // Removes the entry at position which and redraws the list.
        activity.projects.remove(which);
        activity.adapter.notifyDataSetChanged();
    }
}

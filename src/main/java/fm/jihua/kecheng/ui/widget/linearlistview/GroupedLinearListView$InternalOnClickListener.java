package fm.jihua.kecheng.ui.widget.linearlistview;

import android.view.View;

class GroupedLinearListView$InternalOnClickListener
    implements View.OnClickListener {

    int groupPosition;
    int childPosition;
    final GroupedLinearListView listView;

    @Override
    public void onClick(View v) {
        // Drops the click when no listener is set or the adapter is null. Positions are the ones
        // captured when the views were built.
        if (listView.onChildClickListener != null && listView.adapter != null) {
            listView.onChildClickListener.onChildClick(listView, v, groupPosition, childPosition);
        }
    }

    public GroupedLinearListView$InternalOnClickListener(GroupedLinearListView listView, int groupPosition, int childPosition) {
        super();
        this.listView = listView;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }
}

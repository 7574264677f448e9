package fm.jihua.kecheng.ui.widget.linearlistview;

import android.view.View;

/**
 * Receives the group and child indices from when the views were last built.
 */
public interface GroupedLinearListView$OnChildClickListener {
    void onChildClick(GroupedLinearListView parent, View view,
                                      int groupPosition, int childPosition);
}

package fm.jihua.kecheng.cbpath.view.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * Caches the name and member-count views of one child row, so rebinding skips lookups.
 */
class ProjectTypeAdapter$ChildViewHolder {
    TextView nameView;
    TextView usersCountView;
    final ProjectTypeAdapter adapter;

    public ProjectTypeAdapter$ChildViewHolder(ProjectTypeAdapter adapter, View view) {
        this.adapter = adapter;
        nameView = (TextView) view.findViewById(2131690099);
        usersCountView = (TextView) view.findViewById(2131690100);
    }
}

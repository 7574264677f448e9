package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.widget.AdapterView;

/**
 * Supplies the list click and long-click listeners that the child exam fragments attach to their
 * list views.
 */
public interface IExaminationItemAction {
    AdapterView.OnItemLongClickListener getItemLongClickListener();
    AdapterView.OnItemClickListener getItemClickListener();
}

package fm.jihua.kecheng.cbpath.view.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.cbpath.bean2.Task;
import fm.jihua.kecheng.utils.CustomLinkMovementMethod;

import java.util.List;

/**
 * A project's tasks: each task is a group showing its number and name, with its introduction (HTML)
 * as the one child.
 */
public class AllTaskAdapter extends BaseExpandableListAdapter {

    private final List<Task> tasks;
    private final LayoutInflater inflater;

    public AllTaskAdapter(List<Task> tasks, Context context) {
        this.tasks = tasks;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Task getGroup(int groupPosition) {
        return tasks.get(groupPosition);
    }

    @Override
    public Task getChild(int groupPosition, int childPosition) {
        return tasks.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cbpath_task_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.cbpath_task_index)).setText(String.valueOf(groupPosition + 1));
        ((TextView) convertView.findViewById(R.id.cbpath_task_name)).setText(getGroup(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cbpath_task_child, parent, false);
        }
        TextView introductionText = (TextView) convertView.findViewById(R.id.cbpath_task_introduction);
        String introduction = getChild(groupPosition, childPosition).getIntroduction();
        introductionText.setText(Html.fromHtml(introduction == null ? "" : introduction));
        introductionText.setMovementMethod(new CustomLinkMovementMethod());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}

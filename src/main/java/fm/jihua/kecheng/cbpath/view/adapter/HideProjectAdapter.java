package fm.jihua.kecheng.cbpath.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.cbpath.bean2.MyProject;

import java.util.ArrayList;

/**
 * The projects skipped today, drawn like the user's projects but dimmed.
 */
public class HideProjectAdapter extends CBPathBaseAdapter<MyProject> {

    public HideProjectAdapter(ArrayList<MyProject> projects, Context context) {
        super(projects, context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cbpath_project, parent, false);
            convertView.setTag(new MyProjectAdapter.ViewHolder(convertView));
            convertView.setAlpha(0.5f);
        }
        MyProjectAdapter.ViewHolder holder = (MyProjectAdapter.ViewHolder) convertView.getTag();
        holder.adLayout.setVisibility(View.GONE);
        MyProjectAdapter.bindProject(holder, list.get(position));
        return convertView;
    }
}

package fm.jihua.kecheng.cbpath.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.cbpath.bean2.MyProject;

import java.util.ArrayList;

/**
 * Rows of the project editor: the name, a handle to drag the row and a button to give the project
 * up (reported to the OnDeleteClickListener, which removes it).
 */
public class EditAdapter extends CBPathBaseAdapter<MyProject> {

    private OnDeleteClickListener deleteListener;

    public EditAdapter(ArrayList<MyProject> projects, Context context) {
        super(projects, context);
    }

    public void setDeleteListener(OnDeleteClickListener listener) {
        deleteListener = listener;
    }

    /** Moves the project at from to to, the others shifting up or down. */
    public void moveItem(int from, int to) {
        MyProject project = list.remove(from);
        list.add(to, project);
        notifyDataSetChanged();
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cbpath_edit, parent, false);
        }
        final MyProject project = list.get(position);
        ((TextView) convertView.findViewById(R.id.cbpath_edit_name)).setText(project.getName());
        convertView.findViewById(R.id.cbpath_edit_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(project);
                }
            }
        });
        return convertView;
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(MyProject project);
    }
}

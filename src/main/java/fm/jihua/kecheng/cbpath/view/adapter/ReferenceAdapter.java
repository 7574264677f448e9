/*
 * Shows each project reference as a row with its title and banner image. A row is inflated only
 * when no recycled view is passed in, and its ViewHolder, filled through ButterKnife, rides on the
 * view tag.
 */
package fm.jihua.kecheng.cbpath.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.cbpath.bean2.ProjectReference;
import fm.jihua.kecheng.cbpath.utils.PicassUtils;

import java.util.List;

public class ReferenceAdapter extends CBPathBaseAdapter {
    private List<ProjectReference> referenceList;
    private Context context;

    public ReferenceAdapter(List<ProjectReference> list, Context context) {
        super(list, context);
        this.referenceList = list;
        this.context = context;

    }

    @Override
    public View getItemView(int i, View view, ViewGroup viewGroup) {
        /**
         * Bind a view to its viewholder instance.
         */
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_reference, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Both fields are set on every call, so a recycled row shows this entry and not the one it
        // last held.
        holder.nameText.setText(referenceList.get(i).title);
        PicassUtils.loadImage(context, referenceList.get(i).banner_url, holder.imageView);
        return view;
    }

    class ViewHolder {
        TextView nameText;
        ImageView imageView;

        public ViewHolder(View view) {
            // Fills nameText and imageView through the matching injector.
            ButterKnife.inject(this, view);
        }
    }
}

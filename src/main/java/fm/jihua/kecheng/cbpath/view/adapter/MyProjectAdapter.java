package fm.jihua.kecheng.cbpath.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.cbpath.bean2.MyProject;
import fm.jihua.kecheng.cbpath.utils.PicassUtils;

import java.util.ArrayList;

/**
 * The user's projects: name, today's state and progress. An item of type 1 is the native ad
 * (image, title and a close button that reports to the OnAdCloseClickListener).
 */
public class MyProjectAdapter extends CBPathBaseAdapter<MyProject> {

    private OnAdCloseClickListener adCloseClickListener;

    public MyProjectAdapter(ArrayList<MyProject> projects, Context context) {
        super(projects, context);
    }

    public void setOnAdCloseClickListener(OnAdCloseClickListener listener) {
        adCloseClickListener = listener;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cbpath_project, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final MyProject project = list.get(position);
        final View row = convertView;
        if (project.type == 1 && project.ad != null) {
            holder.projectLayout.setVisibility(View.GONE);
            holder.adLayout.setVisibility(View.VISIBLE);
            holder.adTitleText.setText(project.ad.title);
            PicassUtils.loadImage(context, project.ad.imgUrl, holder.adImage);
            holder.adCloseImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adCloseClickListener != null) {
                        adCloseClickListener.onAdClose(project, row);
                    }
                }
            });
        } else {
            holder.adLayout.setVisibility(View.GONE);
            holder.projectLayout.setVisibility(View.VISIBLE);
            bindProject(holder, project);
        }
        return convertView;
    }

    static void bindProject(ViewHolder holder, MyProject project) {
        holder.nameText.setText(project.getName());
        holder.checkinImage.setImageResource(project.isToday_checkin()
                ? R.drawable.project_details_already_checkin_Image : R.drawable.project_details_no_checkin_Image);
        StringBuilder info = new StringBuilder();
        info.append(project.isToday_checkin() ? "今日已打卡" : "今日未打卡");
        info.append(" · 共").append(project.getMy_count()).append("次");
        if (project.getMy_continuous_count() > 1) {
            info.append(" · 连续").append(project.getMy_continuous_count()).append("天");
        }
        if (project.getTasks_count() > 0) {
            info.append(" · 任务").append(project.getCurrent_task_progress()).append("/").append(project.getTasks_count());
        }
        holder.infoText.setText(info);
    }

    /** Told when the close button of the ad item is tapped, with the ad item and its row. */
    public static abstract class OnAdCloseClickListener {
        public abstract void onAdClose(MyProject project, View view);
    }

    static class ViewHolder {
        View projectLayout;
        ImageView checkinImage;
        TextView nameText;
        TextView infoText;
        View adLayout;
        ImageView adImage;
        TextView adTitleText;
        ImageView adCloseImage;

        ViewHolder(View view) {
            projectLayout = view.findViewById(R.id.cbpath_project_layout);
            checkinImage = (ImageView) view.findViewById(R.id.cbpath_project_checkin);
            nameText = (TextView) view.findViewById(R.id.cbpath_project_name);
            infoText = (TextView) view.findViewById(R.id.cbpath_project_info);
            adLayout = view.findViewById(R.id.cbpath_ad_layout);
            adImage = (ImageView) view.findViewById(R.id.cbpath_ad_image);
            adTitleText = (TextView) view.findViewById(R.id.cbpath_ad_title);
            adCloseImage = (ImageView) view.findViewById(R.id.cbpath_ad_close);
        }
    }
}

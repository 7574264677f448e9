/*
 * Renders each TaskStep of a task as a numbered description, optional demo text, up to four step
 * images, up to four demo images and a link row that shows only the URL's host. Each bind looks up
 * the eight fixed image slots and fills as many as the step has URLs. Each filled slot is wired so
 * that a tap passes that image's URL to the OnImageClick listener. Sections without content are
 * hidden, because holders are recycled and would otherwise show the previous row's data.
 */
package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.wallet.TaskStep;
import fm.jihua.kecheng.utils.PicassoUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskStepAdapter extends BaseRecyclerViewAdapter<TaskStep> {

    private OnImageClick imageClickListener;

    public void setOnImageClickListener(OnImageClick onImageClickListener) {
        imageClickListener = onImageClickListener;
    }

    public TaskStepAdapter(Context context, int layoutId, List<TaskStep> data) {
        super(context, layoutId, data);
    }

    @Override
    public void bindItem(ViewHolder holder, final TaskStep item, final int position) {
        // The slot lists are rebuilt on each bind in layout order, so index i of a URL list maps
        // to the (i+1)th image or demo slot.
        List<ImageView> imageViews = new ArrayList<>();
        List<ImageView> demoImageViews = new ArrayList<>();
        imageViews.add((ImageView) (holder.findView(R.id.image_01)));
        imageViews.add((ImageView) (holder.findView(R.id.image_02)));
        imageViews.add((ImageView) (holder.findView(R.id.image_03)));
        imageViews.add((ImageView) (holder.findView(R.id.image_04)));
        demoImageViews.add((ImageView) (holder.findView(R.id.demo_01)));
        demoImageViews.add((ImageView) (holder.findView(R.id.demo_02)));
        demoImageViews.add((ImageView) (holder.findView(R.id.demo_03)));
        demoImageViews.add((ImageView) (holder.findView(R.id.demo_04)));

        if (TextUtils.isEmpty(item.task_step_desp)) {
            holder.setVisible(R.id.des_tx,false);
        } else {
            holder.setVisible(R.id.des_tx,true);
            // The number comes from the adapter position, so the first step is labelled 1.
            holder.setText2(R.id.des_tx, (position+1)+". "+item.task_step_desp);
        }
        if (TextUtils.isEmpty(item.task_step_demo_text)) {
            holder.setVisible(R.id.demo_tx, false);
        } else {
            holder.setVisible(R.id.demo_tx,true);
            holder.setText2(R.id.demo_tx, item.task_step_demo_text);
        }
        // A null or empty list hides the whole image section, whatever the slots still hold.
        if (item.task_step_imgs == null || item.task_step_imgs.size()==0) {
            holder.setVisible(R.id.image_layout, false);
        } else {
            holder.setVisible(R.id.image_layout, true);
            //显示所有图片
            if (item.task_step_imgs.size() <= 4) {
                for (int i=0;i<item.task_step_imgs.size();i++) {
                    PicassoUtil.loadPlaceholderImage(context, item.task_step_imgs.get(i), imageViews.get(i));
                    // The loop index is copied into a final local so that each handler looks up
                    // its own URL; the URL is read from the step when tapped.
                    final int clickIndex = i;
                    imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (imageClickListener != null) {
                                imageClickListener.onImageClick(item.task_step_imgs.get(clickIndex));
                            }
                        }
                    });                }
                // Slots past the last URL are emptied and made unclickable. With two images, slots
                // 3 and 4 are cleared.
                for (int i = item.task_step_imgs.size(); i < imageViews.size(); i++) {
                    imageViews.get(i).setImageDrawable(null);
                    imageViews.get(i).setOnClickListener(null);
                }
            } else {
                // With more than four URLs, only the first four are shown and the rest cannot be
                // reached from this row.
                for (int i=0;i<4;i++) {
                    PicassoUtil.loadPlaceholderImage(context, item.task_step_imgs.get(i), imageViews.get(i));
                    final int clickIndex = i;
                    imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (imageClickListener != null) {
                                imageClickListener.onImageClick(item.task_step_imgs.get(clickIndex));
                            }
                        }
                    });
                }
            }
        }
        if (item.task_step_demo_imgs == null || item.task_step_demo_imgs.size()==0) {
            holder.setVisible(R.id.demo_layout,false);
        } else {
            holder.setVisible(R.id.demo_layout, true);
            // The loop stops at whichever runs out first: the demo URLs or the four demo slots.
            for (int i=0;i<item.task_step_demo_imgs.size() && i<demoImageViews.size();i++) {
                PicassoUtil.loadPlaceholderImage(context,item.task_step_demo_imgs.get(i), demoImageViews.get(i));
                final int clickIndex = i;
                demoImageViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imageClickListener != null) {
                            imageClickListener.onImageClick(item.task_step_demo_imgs.get(clickIndex));
                        }
                    }
                });
            }
            // With more than four demo URLs this loop starts past the last slot and does nothing.
            for (int i = item.task_step_demo_imgs.size(); i < demoImageViews.size(); i++) {
                demoImageViews.get(i).setImageDrawable(null);
                demoImageViews.get(i).setOnClickListener(null);
            }
        }
        // A URL that is null or shorter than 8 characters hides the link row.
        if (item.task_step_url == null || item.task_step_url.length() < 8) {
            holder.setVisible(R.id.url_layout,false);
        } else if (!TextUtils.isEmpty(item.task_step_url)) {
            holder.setVisible(R.id.url_layout,true);
            // Only the host part of the URL is shown, not its scheme, path or query.
            holder.setText2(R.id.url_tx, Uri.parse(item.task_step_url).getHost());
        }
    }

    public interface OnImageClick{
        void onImageClick(String url);
    }
}

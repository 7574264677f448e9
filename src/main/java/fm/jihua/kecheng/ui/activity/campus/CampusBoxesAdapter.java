/*
 * Supplies the cells of the campus box grid: for each CampusBox it sizes the icon and badge views
 * from the screen width, shows the title and icon, picks the remind mark and reports an exposure.
 * The icon comes from a per-box file on disk when one exists, otherwise from its URL, and a
 * successful network load writes the bitmap to that file for later binds. Remind marks are keyed
 * by RemindMarkManager.buildKey with the CAMPUS_BOXES_ category and the box name, except for the
 * BBS box, which uses its own two categories.
 */
package fm.jihua.kecheng.ui.activity.campus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.rest.entities.CampusBox;
import fm.jihua.kecheng.rest.entities.HotDataResult;
import fm.jihua.kecheng.ui.activity.plugin.BaseListAdapter.BaseViewHolder;
import fm.jihua.kecheng.ui.activity.plugin.SimpleBaseListAdapter;
import fm.jihua.kecheng.ui.widget.RemindMarkContainer;
import fm.jihua.kecheng.utils.AdUtil;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.DirManager;
import fm.jihua.kecheng.utils.FirstStatusManager;
import fm.jihua.kecheng.utils.ImageHlp;
import fm.jihua.kecheng.utils.MonitorUtils;

import java.io.File;

public class CampusBoxesAdapter extends SimpleBaseListAdapter<CampusBox> {

    /**
     * Read once in the constructor from the application context and reused for every bind.
     */
    private int screenWidth;
    private Context context;

    public CampusBoxesAdapter(Context context) {
        this.context = context;
        screenWidth = CommonUtils.getScreenWidth(App.getApp());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.campus_box_item;
    }

    @Override
    protected BaseViewHolder createViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected void bindView(final CampusBox box, BaseViewHolder viewHolder, int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.cardIcon.getLayoutParams();
        // Each column is the screen width minus a 12dp margin, split into 4.5 parts, and the icon
        // is 0.6 of that: on a 1080px screen at density 3, margin is 36, width is (1080-36)/4.5 =
        // 232 and the icon is 139px square.
        int margin = ImageHlp.dpToPx(context, 12);
        int width = (int) ((screenWidth - margin) / (float) 4.5);
        params.width = params.height = (int) (width*0.6f);
        holder.cardIcon.setLayoutParams(params);

        // Badges sit at fixed fractions of the same column width, so with width 232 and margin 36
        // the red point and unread count go to left 162, top 18, and the new badge below goes to
        // left 143, top 28.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) holder.redPointImageView.getLayoutParams();
        params1.topMargin = (int)(margin*0.5f);
        params1.leftMargin = (int) (width*0.7f);
        holder.redPointImageView.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) holder.unReadCount.getLayoutParams();
        params2.topMargin = (int)(margin*0.5f);
        params2.leftMargin = (int) (width*0.7f);
        holder.unReadCount.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) holder.newImageView.getLayoutParams();
        params3.topMargin = (int)(margin*0.8f);
        params3.leftMargin = (int) (width*0.62f);
        holder.newImageView.setLayoutParams(params3);

        holder.cardTitle.setText(box.title);
        // Without an icon URL no image load is started and the mark is set straight away.
        if (!TextUtils.isEmpty(box.icon_url)) {
            final File file = DirManager.getFilesDirFile(context, "campus_box_icon", box.icon_url);
            if (file != null && file.exists()) {
                Picasso.with(context).load(file).into(holder.cardIcon, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The BBS box skips this because its mark is chosen below from the
                        // first-visit state.
                        if (!HotDataResult.BBS.equals(box.name))
                            holder.remindMarkContainer.setRemindMark(RemindMarkManager.buildKey(RemindMarkManager.Category.CAMPUS_BOXES_, box.name));
                    }

                    @Override
                    public void onError() {

                    }
                });
            } else {
                Picasso.with(context).load(box.icon_url).into(holder.cardIcon, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (!HotDataResult.BBS.equals(box.name))
                            holder.remindMarkContainer.setRemindMark(RemindMarkManager.buildKey(RemindMarkManager.Category.CAMPUS_BOXES_, box.name));
                        // cache the downloaded icon so later loads come from disk
                        final Drawable drawable = holder.cardIcon.getDrawable();
                        // Saves only when the loaded drawable is a bitmap and the cache file does
                        // not exist yet, so a file already on disk is not rewritten.
                        if (drawable!=null && drawable instanceof BitmapDrawable && file!=null && !file.exists())
                            ImageHlp.saveBitmap(((BitmapDrawable) drawable).getBitmap(), file.getAbsolutePath(), Bitmap.CompressFormat.PNG);
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        } else {
            holder.remindMarkContainer.setRemindMark(RemindMarkManager.buildKey(RemindMarkManager.Category.CAMPUS_BOXES_, box.name));
        }

        // For BBS, until first_enter_bbs is marked visited the box shows the CAMPUS_BOXES_BBS_NEW
        // mark, creating it if absent; after that it shows the plain CAMPUS_BOXES_BBS mark.
        if (HotDataResult.BBS.equals(box.name)) {
            if (FirstStatusManager.getInstance().isFirst("first_enter_bbs")) {
                if (!RemindMarkManager.getInstance().isMarked(RemindMarkManager.Category.CAMPUS_BOXES_BBS_NEW)) {
                    RemindMarkManager.getInstance().markNew(RemindMarkManager.Category.CAMPUS_BOXES_BBS_NEW);
                }
                holder.remindMarkContainer.setRemindMark(RemindMarkManager.Category.CAMPUS_BOXES_BBS_NEW.name());
            } else {
                holder.remindMarkContainer.setRemindMark(RemindMarkManager.Category.CAMPUS_BOXES_BBS.name());
            }
        } else {
            // This call runs on every bind, so the mark is set even when the icon load fails; the
            // callbacks above set the same key again once an icon arrives.
            holder.remindMarkContainer.setRemindMark(RemindMarkManager.buildKey(RemindMarkManager.Category.CAMPUS_BOXES_, box.name));
        }
        // Exposure is reported on each bind, so rebinding a row reports it again; overdue boxes
        // skip the third-party monitor URL and redirect but still send the box_expose event and
        // sendExpose.
        if(box != null){
            if(!CommonUtils.isEmpty(box.show_monitor) && !box.isOverdue())
                AdUtil.trackUrl(context,box.show_monitor);
            if(box.show_monitor_redirect && !box.isOverdue())
                MonitorUtils.getInstance().sendExposeRedirect("box",String.valueOf(box.id));
            StatService.onEvent(App.getApp(),
                    "box_expose",String.valueOf(box.id));
            MonitorUtils.getInstance().sendExpose("box",String.valueOf(box.id));
        }

    }

    final static class ViewHolder extends BaseViewHolder {
        RemindMarkContainer remindMarkContainer;
        ImageView cardIcon;
        TextView cardTitle;
        ImageView redPointImageView;
        TextView unReadCount;
        ImageView newImageView;
    }
}

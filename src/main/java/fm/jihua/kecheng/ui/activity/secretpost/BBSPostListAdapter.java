package fm.jihua.kecheng.ui.activity.secretpost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.utils.AdUtil;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.MonitorUtils;

import java.util.List;

/**
 * List adapter for secret posts. Each row is bound through a BBSPostViewHolder, and the listeners
 * are pushed into the holder on every getView, so listeners set after rows exist still reach
 * recycled rows.
 */
public class BBSPostListAdapter extends BaseAdapter {
    private List<SecretPost> posts;
    private boolean showTitle;
    protected boolean showTop;
    protected Context context;

    protected BBSPostListAdapter$BBSPostOnClickLikeListener postLikeListener;
    private BBSPostListAdapter$OfflinePostListener offlineListener;
    protected BBSPostListAdapter$BBSPostOnClickListener postClickListener;

    public BBSPostListAdapter(Context context, boolean showTitle){
        this.context = context;
        this.showTitle = showTitle;
    }

    /**
     * Only swaps the reference and never calls notifyDataSetChanged, so the caller must do that.
     * Null yields an empty list.
     */
    public void setPosts(List<SecretPost> posts){
        this.posts = posts;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setShowTop(boolean showTop) {
        this.showTop = showTop;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BBSPostListAdapter$BBSPostViewHolder postViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(2130903342, parent, false);
            postViewHolder = new BBSPostListAdapter$BBSPostViewHolder(convertView, true);
            convertView.setTag(postViewHolder);
        } else {
            postViewHolder = (BBSPostListAdapter$BBSPostViewHolder) convertView.getTag();
        }

        postViewHolder.setOfflineListener(offlineListener);
        postViewHolder.setClickListener(postClickListener);

        int padding = context.getResources().getDimensionPixelSize(2131296384);
        int doublePadding = context.getResources().getDimensionPixelSize(2131296399);
        // The first row gets no top gap and every other row gets the larger top gap. Only the last
        // row gets bottom padding. With a single post, position 0 wins, so that row has no bottom
        // padding.
        if (position == 0) {
            convertView.findViewById(R.id.content).setPadding(padding, padding, padding, 0);
        } else if (position == posts.size() - 1) {
            convertView.findViewById(R.id.content).setPadding(padding, doublePadding, padding, padding);
        } else {
            convertView.findViewById(R.id.content).setPadding(padding, doublePadding, padding, 0);
        }

        convertView.findViewById(R.id.container).setBackgroundResource(2130838377);
        SecretPost post = (SecretPost) getItem(position);

        if (post != null) {
            // Exposure tracking runs only for posts with a show_monitor value, and fires on every
            // bind, so scrolling a row back into view reports it again. Overdue posts skip the
            // monitor request and redirect but still send the expose events.
            if (!CommonUtils.isEmpty(post.show_monitor)) {
                if (!CommonUtils.isEmpty(post.show_monitor) && !post.isOverdue()) {
                    AdUtil.trackUrl(context, post.show_monitor);
                }
                if (post.show_monitor_redirect && !post.isOverdue()) {
                    MonitorUtils.getInstance().monitorRedirect("secret_post", String.valueOf(post.id));
                }
                // 百度统计帖子曝光
                StatService.onEvent(App.getInstance(), "post_expose", String.valueOf(post.id));
                MonitorUtils.getInstance().monitorExpose("secret_post", String.valueOf(post.id));
            }
            postViewHolder.bind(post, showTitle, true, showTop);
            ImageView arrowView = postViewHolder.arrowDownView; // 箭头 View
            // A new like listener is attached per bind so the captured position and arrow view
            // belong to this row, not to whatever the recycled view showed before.
            postViewHolder.bottomBar.setOnLikeClickListener(new BBSPostListAdapter$1(this, position, arrowView));

        }

        return convertView;
    }

    @Override
    public int getCount() {
        return posts != null ? posts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return posts != null ? posts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not post ids, so they are not stable when the list changes.
        return position;
    }

    public void setOfflineListener(BBSPostListAdapter$OfflinePostListener listener) {
        this.offlineListener = listener;
    }

    public void setPostClickListener(BBSPostListAdapter$BBSPostOnClickListener listener) {
        this.postClickListener = listener;
    }

    public void setPostLikeListener(BBSPostListAdapter$BBSPostOnClickLikeListener listener) {
        this.postLikeListener = listener;
    }
}

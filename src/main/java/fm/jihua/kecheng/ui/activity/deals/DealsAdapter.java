/*
 * Fills deal rows in a list and reports deal exposures. bindView copies one Deal into a recycled
 * ViewHolder and sizes the card from the screen width, which is read once in the constructor.
 * Every notifyDataSetChanged first refreshes the list, then reports all current items through
 * reportExposure. All rows share one click listener and tell themselves apart through the position
 * stored in the view tag.
 */
package fm.jihua.kecheng.ui.activity.deals;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.entities.deals.Deal;
import fm.jihua.kecheng.ui.activity.plugin.BaseListAdapter;
import fm.jihua.kecheng.ui.activity.plugin.SimpleBaseListAdapter;
import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.utils.AdUtil;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.MonitorUtils;

import java.util.List;

public class DealsAdapter extends SimpleBaseListAdapter<Deal> {

    /**
     * Shared by every row; it receives only the clicked view, whose tag holds the row position.
     */
    private View.OnClickListener clickListener;
    private Context context;
    /**
     * Read once here, so a later change in screen width does not resize rows.
     */
    private int screenWidth;

    public DealsAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.screenWidth = CommonUtils.getScreenWidth(this.context);
    }

    @Override
    protected int getLayoutId() {
        return 2130903351;
    }

    @Override
    protected void bindView(Deal item, BaseListAdapter.BaseViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // String.valueOf turns a count of 0 into "0", so the count text is always set.
        final String favorCount = String.valueOf(item.favors_count);
        viewHolder.favorCount.setText(favorCount);
        viewHolder.title.setText(item.title);
        // deal favor icon
        if (item.has_liked) {
            viewHolder.redCircle.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // between liked and unliked deals.
            viewHolder.redCircle.setVisibility(View.INVISIBLE);
        }
        // The listener gets only this position, so it has to look the deal up in the adapter's
        // items, which match only until the list changes.
        viewHolder.shadowBgLayout.setTag(position);
        viewHolder.shadowBgLayout.setOnClickListener(clickListener);
        // Only values starting with "http" are loaded. An empty, null or other value is never
        // passed to the view; the view is cleared instead.
        if (!TextUtils.isEmpty(item.cover) && item.cover.startsWith("http")) {
            viewHolder.cover.setImageURI(Uri.parse(item.cover));
        } else {
            viewHolder.cover.setImageURI((Uri) null);
        }
        // The label follows the same rule, and clearing it keeps a recycled row from showing an
        // earlier deal's label.
        if (!TextUtils.isEmpty(item.label) && item.label.startsWith("http")) {
            viewHolder.label.setImageURI(Uri.parse(item.label));
        } else {
            viewHolder.label.setImageURI((Uri) null);
        }
        // set the height of deal item dynamically
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.dealsCard.getLayoutParams();
        // Fixed 640:260 aspect with integer division, e.g. a 1080 px screen gives 1080 * 260 / 640
        // = 438 px (438.75 truncated).
        lp.height = (screenWidth * 260) / 640;
        viewHolder.dealsCard.setLayoutParams(lp);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Every call reports all current items again, so a deal is counted once per data change,
        // not once per time it is shown.
        reportExposure(this.items);
    }

    @Override
    protected BaseListAdapter.BaseViewHolder createViewHolder() {
        return new ViewHolder();
    }

    /**
     * 上传广告展示的时机放在此adapter的notifyDataSetChanged逻辑内进行
     */
    public void reportExposure(List<Deal> items) {
        // A null or empty list reports nothing.
        if (items != null && items.size() > 0) {
            for (Deal deal : items) {
                // The monitor URL is tracked only when it is present and the deal is not overdue,
                // while the two statistics calls below run for every deal.
                if (!CommonUtils.isEmpty(deal.show_monitor)) {
                    if (!deal.isOverdue()) {
                        AdUtil.trackUrl(context, deal.show_monitor);
                    }
                }
                StatService.onEvent(App.getContext(), "deal_expose", String.valueOf(deal.guid));
                MonitorUtils.getInstance().recordExpose("deal", String.valueOf(deal.guid));
            }
        }
    }

    /**
     * Its fields are set by the matching view injector; bindView reads them.
     */
    static final class ViewHolder extends BaseListAdapter.BaseViewHolder {
        LinearLayout shadowBgLayout;
        RelativeLayout dealsCard;
        ImageView redCircle;
        TextView favorCount;
        CachedImageView cover;
        TextView title;
        CachedImageView label;
    }
}

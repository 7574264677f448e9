package fm.jihua.kecheng.ui.activity.deals;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fm.jihua.kecheng.ui.activity.plugin.BaseListAdapter;
import fm.jihua.kecheng.ui.widget.CachedImageView;

/**
 * The fields are package-private because the injector in this package assigns them directly.
 */
final class DealsAdapter$ViewHolder extends BaseListAdapter.BaseViewHolder {
    LinearLayout shadowBgLayout;
    RelativeLayout dealsCard;
    ImageView redCircle;
    TextView favorCount;
    CachedImageView cover;
    TextView title;
    CachedImageView label;
}

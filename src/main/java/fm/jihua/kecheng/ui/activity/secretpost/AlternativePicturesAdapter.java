/*
 * List adapter over picture URL strings. Each cell uses the alternative_pictures_item layout and
 * loads its URL into a CachedImageView held by ViewHolder.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.net.Uri;
import android.text.TextUtils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.plugin.BaseListAdapter;
import fm.jihua.kecheng.ui.activity.plugin.SimpleBaseListAdapter;
import fm.jihua.kecheng.ui.widget.CachedImageView;

public class AlternativePicturesAdapter extends SimpleBaseListAdapter<String> {

    @Override
    protected int getLayoutId() {
        return R.layout.alternative_pictures_item;
    }

    @Override
    protected BaseListAdapter.BaseViewHolder createViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected void bindView(String item, BaseListAdapter.BaseViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // An empty or null URL skips binding, so the view keeps whatever image it already had.
        if (!TextUtils.isEmpty(item)) {
            // default_cover is set as both the default image and the error image before the URL is
            // applied.
            holder.imageView.setDefaultImageResId(R.drawable.default_cover);
            holder.imageView.setErrorImageResId(R.drawable.default_cover);
            holder.imageView.setImageURI(Uri.parse(item));
        }
    }

    static class ViewHolder extends BaseListAdapter.BaseViewHolder {
        CachedImageView imageView;
    }
}

package fm.jihua.kecheng.ui.activity.secretpost;

import fm.jihua.kecheng.ui.activity.plugin.BaseListAdapter;
import fm.jihua.kecheng.ui.widget.CachedImageView;

/**
 * imageView is filled by its ViewInjector.
 */
class AlternativePicturesAdapter$ViewHolder extends BaseListAdapter.BaseViewHolder {
    CachedImageView imageView;
}

/*
 * Binds the seven views of a deal list row to the fields of DealsAdapter.ViewHolder through
 * ButterKnife's Injector contract, and later clears them. inject looks each view up by resource id
 * within the source, casts it and stores it on the target holder; reset nulls the same seven
 * fields. A holder's views can be read only after inject has run against its row.
 */
package fm.jihua.kecheng.ui.activity.deals;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.CachedImageView;

public class DealsAdapter$ViewHolder$$ViewInjector<T extends DealsAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    /**
     * Every lookup is a required one, so a row without one of these ids fails here instead of
     * leaving a null field; the quoted field name only labels that failure.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.castView(finder.findRequiredView(source, R.id.shadow_bg_layout, "field 'mShadowBgLayout'"), R.id.shadow_bg_layout, "field 'mShadowBgLayout'");
        target.shadowBgLayout = (LinearLayout) view;
        view = finder.castView(finder.findRequiredView(source, R.id.card_layout, "field 'mDealsCard'"), R.id.card_layout, "field 'mDealsCard'");
        target.dealsCard = (RelativeLayout) view;
        view = finder.castView(finder.findRequiredView(source, R.id.red_circle, "field 'mRedCircle'"), R.id.red_circle, "field 'mRedCircle'");
        target.redCircle = (ImageView) view;
        view = finder.castView(finder.findRequiredView(source, R.id.deals_favor_count, "field 'mFavorCount'"), R.id.deals_favor_count, "field 'mFavorCount'");
        target.favorCount = (TextView) view;
        view = finder.castView(finder.findRequiredView(source, R.id.deals_card_icon, "field 'mCover'"), R.id.deals_card_icon, "field 'mCover'");
        target.cover = (CachedImageView) view;
        view = finder.castView(finder.findRequiredView(source, R.id.title, "field 'mTitle'"), R.id.title, "field 'mTitle'");
        target.title = (TextView) view;
        view = finder.castView(finder.findRequiredView(source, R.id.xjl_hot_img, "field 'mLabel'"), R.id.xjl_hot_img, "field 'mLabel'");
        target.label = (CachedImageView) view;
    }

    /**
     * Drops every reference that inject set, so the holder no longer keeps the row's views alive.
     */
    @Override public void reset(T target) {
        target.shadowBgLayout = null;
        target.dealsCard = null;
        target.redCircle = null;
        target.favorCount = null;
        target.cover = null;
        target.title = null;
        target.label = null;
    }
}

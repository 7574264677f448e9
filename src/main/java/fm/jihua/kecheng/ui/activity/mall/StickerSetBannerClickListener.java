/*
 * Opens the product screen for the banner's product with request code 1000, whose result
 * MallStickerSetFragment handles. The product is looked up by id in the fragment's loaded list; if
 * none matches, null is passed to RouteHelper.
 */
package fm.jihua.kecheng.ui.activity.mall;

import android.view.View;

import fm.jihua.kecheng.rest.entities.mall.Product;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.helper.Hint;

class StickerSetBannerClickListener implements View.OnClickListener {
    private final MallStickerSetFragment fragment;

    public StickerSetBannerClickListener(MallStickerSetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Hint.show(fragment.getActivity(), "banner  :" + fragment.banner.product_id);
        Product product = null;
        for (Product p : fragment.products) {
            if (p.id == fragment.banner.product_id) {
                product = p;
                break;
            }
        }
        RouteHelper.openStickerSetProduct(fragment.getActivity(), product, 1000);
    }

}

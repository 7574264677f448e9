/*
 * The sticker-set version of the owned-products list: it loads the user's sticker sets, stores
 * their order through a ProductManager for StickerSetProduct, broadcasts sticker changes, reloads
 * on the sticker_changed action, and opens a product screen when an item is tapped.
 */
package fm.jihua.kecheng.ui.activity.mall;

import android.content.Intent;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.mall.Product;
import fm.jihua.kecheng.rest.entities.mall.ProductManager;
import fm.jihua.kecheng.rest.entities.mall.StickerSetProduct;
import fm.jihua.kecheng.utils.LocalBroadcastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyStickerSetFragment extends MyProductFregment {
    @Override
    protected void loadProducts() {
        products = StickerSetProduct.getMyProducts();
    }

    /**
     * Only products whose exists() is true add their order value, so a set that was deleted or
     * never downloaded drops out. For a list of A, B (missing) and C, the saved order is [A, C].
     */
    @Override
    protected void saveOrder() {
        List<String> orders= new ArrayList<>();
        for (Product product : products) {
            if (product.exists()) {
                orders.add(product.getOrderPropertyValue());
            }
        }
        new ProductManager(StickerSetProduct.class).setOrder(orders);
    }

    @Override
    protected void notifyOrderChanged() {
        LocalBroadcastUtil.getInstance2().sendStickerChanged(getActivity());
    }

    @Override
    protected String getActionName() {
        return "sticker_changed";
    }

    @Override
    protected void onProductClick(int position) {
        Intent intent = new Intent(getActivity(), StickerSetProductActivity.class);
        // The click position indexes products directly, and the tapped product travels as the
        // PRODUCT extra.
        intent.putExtra("PRODUCT", products.get(position));
        startActivity(intent);
    }

    @Override
    protected String getDownloadAllLabel() {
        return "下载全部贴纸";
    }

    @Override
    protected String getEmptyHint() {
        return getString(R.string.a_hint_all_stickers_downloaded);
    }
}

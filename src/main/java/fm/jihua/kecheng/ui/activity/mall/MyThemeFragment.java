/*
 * The theme version of the owned-products list: it loads the user's themes, saves the order of
 * those present through a ProductManager for ThemeProduct, broadcasts theme changes, and reloads
 * on the theme_changed action.
 */
package fm.jihua.kecheng.ui.activity.mall;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.mall.Product;
import fm.jihua.kecheng.rest.entities.mall.ProductManager;
import fm.jihua.kecheng.rest.entities.mall.ThemeProduct;
import fm.jihua.kecheng.utils.LocalBroadcastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyThemeFragment extends MyProductFregment {

    @Override
    protected void loadProducts() {
        products = ThemeProduct.getMyProducts();
    }

    /**
     * A theme whose exists() is false is left out, so the stored order names only themes on the
     * device. For a list of T1, T2 (missing) and T3, the saved order is [T1, T3].
     */
    @Override
    protected void saveOrder() {
        List<String> orders= new ArrayList<>();
        for (Product product : products) {
            if (product.exists()) {
                orders.add(product.getOrderPropertyValue());
            }
        }
        new ProductManager(ThemeProduct.class).setOrder(orders);
    }

    @Override
    protected void notifyOrderChanged() {
        LocalBroadcastUtil.getInstance2().sendThemeChanged(getActivity());
    }

    @Override
    protected String getActionName() {
        return "theme_changed";
    }

    @Override
    protected void onProductClick(int position) {

    }

    @Override
    protected String getDownloadAllLabel() {
        return "下载全部皮肤";
    }

    @Override
    protected String getEmptyHint() {
        return getString(R.string.a_hint_all_themes_downloaded);
    }
}

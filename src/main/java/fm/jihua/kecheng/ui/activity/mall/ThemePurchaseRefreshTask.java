/*
 * Runs 100 ms after PayUtils reports a downloaded theme. A product with local status 1 becomes the
 * current theme if it is not already, with the same redraw, hint and broadcast as a tap; any other
 * status only redraws the list.
 */
package fm.jihua.kecheng.ui.activity.mall;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.mall.Product;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.utils.LocalBroadcastUtil;

class ThemePurchaseRefreshTask implements Runnable {
    final MallThemeFragment fragment;
    final Product product;

    public ThemePurchaseRefreshTask(MallThemeFragment fragment, Product product) {
        this.fragment = fragment;
        this.product = product;
    }

    @Override
    public void run() {
        // With status 1 and the theme already current, nothing is redrawn.
        if (product.getStatusLocal() == 1) {
            if (!product.name.equals(App.getInstance().getCurrentTheme())) {
                App.getInstance().setCurrentTheme(product.name, false);
                fragment.onRefreshNeeded();
                Hint.show(fragment.getActivity(),
                        String.format(fragment.getString(R.string.theme_switched), product.name));
                LocalBroadcastUtil.getInstance2().sendThemeCurrentChanged(fragment.getActivity());
            }
        } else {
            fragment.onRefreshNeeded();
        }
    }
}

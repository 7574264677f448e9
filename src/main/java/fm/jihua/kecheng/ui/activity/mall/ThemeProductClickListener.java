/*
 * Handles action and preview taps from the theme adapter by the product's local status. Status 1
 * makes the theme current when it is not already, then redraws the list, shows a hint and
 * broadcasts the change. Statuses 2 to 5 go to the fragment's payUtils. Preview differs only for
 * status 3, which opens ThemePreviewActivity with request code 1; the fragment then passes the
 * returned product to payUtils.
 */
package fm.jihua.kecheng.ui.activity.mall;

import android.content.Intent;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.mall.Product;
import fm.jihua.kecheng.ui.activity.plugin.ThemePreviewActivity;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.utils.LocalBroadcastUtil;

class ThemeProductClickListener implements ThemeProductAdapter.onThemeProductAdatperLisenter {
    final MallThemeFragment fragment;

    public ThemeProductClickListener(MallThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onThemeAction(Product theme) {
        switch (theme.getStatusLocal()) {
            case 1:
                // Matching by name makes a tap on the theme that is already current do nothing.
                // Otherwise the theme is set before the list is redrawn, the hint is shown and the
                // broadcast is sent.
                if (!theme.name.equals(App.getInstance().getCurrentTheme())) {
                    App.getInstance().setCurrentTheme(theme.name, false);
                    fragment.onRefreshNeeded();
                    Hint.show(fragment.getActivity(), String.format(fragment.getString(R.string.theme_switched), theme.name));
                    LocalBroadcastUtil.getInstance2().sendThemeCurrentChanged(fragment.getActivity());
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                fragment.payUtils.handleProductClick(theme);
                break;
            // Any other status is ignored.
            default:
                break;
        }
    }


    @Override
    public void onThemePreview(Product theme) {
        switch (theme.getStatusLocal()) {
            case 1:
                if (!theme.name.equals(App.getInstance().getCurrentTheme())) {
                    App.getInstance().setCurrentTheme(theme.name, false);
                    fragment.onRefreshNeeded();
                    Hint.show(fragment.getActivity(), String.format(fragment.getString(R.string.theme_switched), theme.name));
                    LocalBroadcastUtil.getInstance2().sendThemeCurrentChanged(fragment.getActivity());
                }
                break;
            case 2:
            case 4:
            case 5:
                fragment.payUtils.handleProductClick(theme);
                break;
            case 3:
                // The product is put under the key that MallThemeFragment.onActivityResult reads
                // back for request code 1.
                Intent intent = new Intent(fragment.getActivity(), ThemePreviewActivity.class);
                intent.putExtra("intent_theme_product", theme);
                fragment.startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }
}

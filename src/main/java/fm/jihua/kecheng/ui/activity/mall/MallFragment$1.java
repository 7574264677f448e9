package fm.jihua.kecheng.ui.activity.mall;

import android.os.Message;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.HotDataResult;
import fm.jihua.kecheng.rest.entities.mall.ProductsResult;

import java.util.Arrays;

class MallFragment$1 implements DataCallback {
    final MallFragment fragment;

    MallFragment$1(MallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void deliver(Message message) {
        ProductsResult productsResult;
        switch (message.what) {
            // Message 54 carries the products result. Progress is dismissed when the result is
            // null or finished, and shown while an unfinished result is not yet successful.
            case 54:
                productsResult = (ProductsResult) message.obj;
                if (productsResult == null || productsResult.finished) {
                    UIUtil.dismissProgress(fragment.getActivity());
                } else if (!productsResult.success) {
                    UIUtil.showProgress(fragment.getActivity());
                }

                if (productsResult != null && productsResult.success) {
                    // Both lists are cleared first, so repeated deliveries replace the data rather
                    // than append to it.
                    fragment.stickers.clear();
                    fragment.themes.clear();

                    // instantiateItem returns the fragment already held for that position.
                    // Positions 0 and 1 must stay stickers and themes, as in MallFragmentAdapter,
                    // or these casts fail.
                    MallStickerSetFragment stickerSetFragment =
                        (MallStickerSetFragment) ((MallFragmentAdapter) fragment.viewPager
                            .getAdapter())
                            .instantiateItem(fragment.viewPager, 0);
                    fragment.stickers.addAll(Arrays.asList(productsResult.stickers));
                    stickerSetFragment
                        .showData(fragment.stickers, productsResult.banner,
                            productsResult.more_sticker);

                    MallThemeFragment themeFragment = (MallThemeFragment) ((MallFragmentAdapter) fragment.viewPager.getAdapter()).instantiateItem(fragment.viewPager, 1);
                    fragment.themes.addAll(Arrays.asList(productsResult.themes));

                    themeFragment
                        .showData(fragment.themes, productsResult.more_themes);

                    // The requested tab is applied only after a successful load.
                    int tabId = fragment.getTabId();
                    if (tabId != -1) {
                        fragment.viewPager.setCurrentItem(tabId);
                    }
                    // The remind mark is cleared only on success.
                    RemindMarkManager.getInstance()
                        .clearMarkFor(RemindMarkManager.Category.CAMPUS_BOXES_,
                            HotDataResult.PRODUCT);
                }
                break;

            default:
                break;
        }
    }
}

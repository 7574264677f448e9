/*
 * Hosts the mall screen: a two-tab ViewPager of sticker sets and themes, filled from a single
 * products request. Once the view exists, it titles the activity, sets up the pager and tab
 * indicator, and asks CommonDataAdapter for products. ProductsCallback receives message 54, hands
 * the stickers and themes to the tab fragments, and may jump to the tab named in the arguments. A
 * menu item opens MallMineActivity for result with request code 100, and onActivityResult
 * refreshes whichever tab the returned flags mark as changed.
 */
package fm.jihua.kecheng.ui.activity.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.TabPageIndicator;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.HotDataResult;
import fm.jihua.kecheng.rest.entities.mall.Product;
import fm.jihua.kecheng.rest.entities.mall.ProductsResult;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MallFragment extends BaseFragment {
    BaseActivity activity;
    ViewPager viewPager;
    CommonDataAdapter dataAdapter;
    /**
     * Hold the latest lists handed to the tab fragments; they are cleared and refilled on each
     * successful result.
     */
    List<Product> stickers = new ArrayList<>();
    List<Product> themes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mall, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity is set first, then the pager adapter is built from this fragment's child
        // fragment manager.
        initActivity();
        initViewPager(view);
        // Created after the pager is set up, because the callback reads viewPager and its adapter
        // when results arrive.
        dataAdapter = new CommonDataAdapter(getActivity(), callback);
        dataAdapter.getProducts();
    }

    private void initActivity() {
        activity = ((BaseActivity) getActivity());
        activity.setTitle(R.string.campus_boxes);
    }

    private void initViewPager(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.mViewPager);
        viewPager.setAdapter(new MallFragmentAdapter(getChildFragmentManager()));
        TabPageIndicator tabIndicator =
            (TabPageIndicator) view.findViewById(R.id.mTabPageIndicator);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * As a field initializer this runs at construction, so the callback exists before
     * onViewCreated passes it to the data adapter.
     */
    DataCallback callback = new ProductsCallback(this);

    /**
     * Returns -1 when no tab_id was given; the arguments bundle itself must be set, since it is
     * read without a check.
     */
    final int getTabId() {
        Bundle arguments = getArguments();
        return arguments.getInt("tab_id", -1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 100 is the request code used to open MallMineActivity; its result extras say
                // which tabs to refresh.
                case 100:
                    // instantiateItem returns the fragment the manager already holds for that
                    // position, or builds one through getItem.
                    if (data.getBooleanExtra("stickers_changed", false)) {
                        ((MallStickerSetFragment) ((MallFragmentAdapter) viewPager.getAdapter())
                            .instantiateItem(viewPager, 0)).refresh();
                    }
                    if (data.getBooleanExtra("themes_changed", false)) {
                        ((MallThemeFragment) ((MallFragmentAdapter) viewPager.getAdapter())
                            .instantiateItem(viewPager, 1)).onRefreshNeeded();
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.mall_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_item_mine:
                Intent intent = new Intent(getActivity(), MallMineActivity.class);
                // Passes the current tab so the mine screen opens on the same kind of product.
                intent.putExtra(MallMineActivity.pagerIndexExtra, viewPager.getCurrentItem());
                startActivityForResult(intent, 100);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Static nested class that holds the fragment through an explicit field.
     */
    static class ProductsCallback implements DataCallback {
        final MallFragment fragment;

        ProductsCallback(MallFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void deliver(Message message) {
            ProductsResult productsResult;
            switch (message.what) {
                case 54:
                    productsResult = (ProductsResult) message.obj;
                    // Progress is dismissed for a null or finished result and shown for an
                    // unfinished result that is not successful; a successful unfinished result
                    // leaves the progress as it is.
                    if (productsResult == null || productsResult.finished) {
                        UIUtil.dismissProgress(fragment.getActivity());
                    } else if (!productsResult.success) {
                        UIUtil.showProgress(fragment.getActivity());
                    }

                    // Only a successful result replaces the lists; positions 0 and 1 match the
                    // sticker and theme pages of MallFragmentAdapter.
                    if (productsResult != null && productsResult.success) {
                        fragment.stickers.clear();
                        fragment.themes.clear();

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

                        // The argument tab is applied only after data arrives; for example, tab_id
                        // 1 switches to the theme page, while -1 keeps the current tab.
                        int tabId = fragment.getTabId();
                        if (tabId != -1) {
                            fragment.viewPager.setCurrentItem(tabId);
                        }
                        // Clears the product reminder mark once the products have been shown.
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
}

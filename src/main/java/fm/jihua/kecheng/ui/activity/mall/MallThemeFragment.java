/*
 * Shows a paged list of theme products and routes theme taps into a PayUtils built for the theme
 * category, with this fragment as its refresh listener. onViewCreated finds the list, wraps a
 * ThemeProductAdapter in an auto-load-more adapter, and only then creates payUtils. showData gives
 * the adapter its list and click listener. PayUtils calls back through onRefreshNeeded and
 * onProductDownloaded; the latter redraws after a short delay.
 */
package fm.jihua.kecheng.ui.activity.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.imagechooser.SimpleScrollListener;
import fm.jihua.kecheng.rest.entities.mall.Product;
import fm.jihua.kecheng.rest.entities.mall.ProductItem;
import fm.jihua.kecheng.ui.adapter.CommonAutoLoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class MallThemeFragment extends Fragment implements PayUtils.RefreshListener{
    List<Product> products = new ArrayList<Product>();
    ListView listView;
    CommonAutoLoadMoreAdapter loadMoreAdapter;
    ThemeProductAdapter productAdapter;
    PayUtils payUtils;
    private final int fragmentType = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine_listview, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListView(view);
        setupAdapters();
        payUtils = new PayUtils(getActivity(), PayUtils.CATEGORY.THEME,this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 1 is the code ThemeProductClickListener uses to open
                // ThemePreviewActivity. The product read back under the same extra key goes
                // straight to payUtils.
                case 1:
                    Product product = (Product) data.getExtras().get("intent_theme_product");
                    payUtils.handleProductClick(product);
                    break;
            }
        }
    }

    public void showData(List<Product> _products, boolean hasMore) {
        // Unlike the sticker-set fragment, the field is reassigned and the adapter receives the
        // new list through setProducts.
        products = _products;
        productAdapter.setProducts(products);
        // A new click listener is attached on every showData call.
        productAdapter.setOnThemeProductAdapterListener(new ThemeProductClickListener(this));
        loadMoreAdapter.notifyDataSetChanged();
        if (hasMore) {
            loadMoreAdapter.onDataReady();
        } else {
            loadMoreAdapter.stopLoadMore();
        }
    }


    private void initListView(View view) {
        listView = (ListView) view.findViewById(2131690500);
    }

    private void setupAdapters() {
        productAdapter = new ThemeProductAdapter(getActivity(), products);
        // The theme adapter starts on the initially empty products list until showData supplies
        // one.
        loadMoreAdapter = new CommonAutoLoadMoreAdapter(productAdapter, new ThemeLoadMoreCallback(this));
        listView.setDivider(null);
        listView.setAdapter(loadMoreAdapter);
        listView.setOnScrollListener(new SimpleScrollListener(getActivity()));
    }

    void loadMore() {
        // Posts ThemeRefreshTask to the UI thread, which posts again to the list view and there
        // stops load-more.
        getActivity().runOnUiThread(new ThemeRefreshTask(this));
    }

    @Override
    public void onRefreshNeeded() {
        // Redraws through the wrapper and reopens load-more; called by PayUtils, by theme taps and
        // by ThemePurchaseRefreshTask.
        loadMoreAdapter.notifyDataSetChanged();
        loadMoreAdapter.onDataReady();
    }

    @Override
    public void onProductDownloaded(final Product<? extends ProductItem> theme) {
        // The Handler uses the calling thread's looper, and ThemePurchaseRefreshTask runs on it
        // 100 ms later.
        final Handler h = new Handler();
        h.postDelayed(new ThemePurchaseRefreshTask(this, theme), 100);
    }
}

/*
 * Shows a paged list of sticker-set products under an optional banner header. onViewCreated finds
 * the list view and then builds the adapter chain: the product adapter wraps the shared products
 * list and is itself wrapped by an auto-load-more adapter. showData refills that list in place and
 * updates the banner. Results from the product screen mark the matching product and redraw. A
 * load-more request from the wrapper calls loadMore, which posts tasks that end by stopping the
 * load-more state.
 */
package fm.jihua.kecheng.ui.activity.mall;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.imagechooser.SimpleScrollListener;
import fm.jihua.kecheng.rest.entities.mall.Banner;
import fm.jihua.kecheng.rest.entities.mall.Product;
import fm.jihua.kecheng.ui.adapter.CommonAutoLoadMoreAdapter;
import fm.jihua.kecheng.ui.widget.CachedImageView;

import java.util.ArrayList;
import java.util.List;

public class MallStickerSetFragment extends Fragment {

    /**
     * The same list instance is handed to ProductListAdapter, so showData clears and refills it
     * rather than reassigning the field.
     */
    List<Product> products = new ArrayList<Product>();
    ListView listView;
    CommonAutoLoadMoreAdapter loadMoreAdapter;
    ProductListAdapter productAdapter;
    CachedImageView bannerView;
    Banner banner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initListView must run first because setupAdapters and initBannerView both use listView.
        initListView(view);
        setupAdapters();
    }

    public void showData(List<Product> _products, Banner _banner, boolean hasMore) {
        products.clear();
        products.addAll(_products);
        banner = _banner;
        // The banner shows only when both the banner and its image_url are non-null; otherwise the
        // header view is hidden but stays attached to the list.
        if (banner != null && banner.image_url != null) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setImageURI(Uri.parse(banner.image_url));
        }else {
            bannerView.setVisibility(ViewGroup.GONE);
        }
        loadMoreAdapter.notifyDataSetChanged();
        // After the redraw, hasMore true reopens loading through onDataReady and false ends it
        // through stopLoadMore.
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
        // The banner header is added before setAdapter, so it takes list position 0, which
        // StickerSetItemClickListener subtracts when reading products.
        initBannerView();
        productAdapter = new ProductListAdapter(products);
        loadMoreAdapter = new CommonAutoLoadMoreAdapter(productAdapter, new StickerSetLoadMoreCallback(this));
        listView.setDivider(null);
        listView.setAdapter(loadMoreAdapter);
        listView.setOnScrollListener(new SimpleScrollListener(getActivity()));
        listView.setOnItemClickListener(new StickerSetItemClickListener(this));
    }

    void initBannerView() {
        bannerView = new CachedImageView(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        bannerView.setLayoutParams(params);
        bannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bannerView.setOnClickListener(new StickerSetBannerClickListener(this));
        listView.addHeaderView(bannerView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 1000 is the code used by both the row and banner click listeners.
                // The returned product is matched by id, and status 16 is added only to the first
                // match.
                case 1000:
                    Product product_result = (Product) data.getSerializableExtra("PRODUCT");
                    for (Product product : products) {
                        if (product.id == product_result.id) {
                            product.addStatus(16);
                            break;
                        }
                    }
                    productAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Redraws the rows and reopens load-more on the wrapper adapter.
     */
    public void refresh() {
        productAdapter.notifyDataSetChanged();
        loadMoreAdapter.onDataReady();
    }

    /**
     * Posts StickerSetRefreshTask to the UI thread; that task posts again to the list view, where
     * load-more is stopped.
     */
    void loadMore() {
        getActivity().runOnUiThread(new StickerSetRefreshTask(this));
    }

}

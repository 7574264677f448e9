package fm.jihua.kecheng.ui.activity.mall;

import android.os.Bundle;
import android.widget.ListView;

import fm.jihua.kecheng.rest.entities.mall.Product;
import fm.jihua.kecheng.rest.entities.mall.StickerSetProduct;
import fm.jihua.kecheng.rest.entities.mall.ThemeProduct;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.utils.LocalBroadcastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the user's products of one kind ("TYPE" extra: 0 sticker sets, 1 themes): the list of the
 * "mine" tab in edit mode, where a row's button removes the downloaded product. The lists showing
 * them are told when something was removed.
 */
public class ProductEditActivity extends BaseActivity implements MyProductAdapter.OnButtonClickListener {
    private static final int MODE_EDIT = 102;

    private int type;
    private final List<Product> products = new ArrayList<Product>();
    private MyProductAdapter<Product> adapter;
    private boolean changed;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("TYPE", 0);
        setTitle(type == 1 ? "编辑我的主题" : "编辑我的贴纸");
        listView = new ListView(this);
        setContentView(listView);
        loadProducts();
        adapter = new MyProductAdapter<Product>(this, products);
        adapter.setButtonClickListener(this);
        adapter.setMode(MODE_EDIT);
        listView.setAdapter(adapter);
    }

    private void loadProducts() {
        products.clear();
        List<? extends Product> mine = type == 1 ? ThemeProduct.getMyProducts() : StickerSetProduct.getMyProducts();
        if (mine != null) {
            for (Product product : mine) {
                if (product.exists()) {
                    products.add(product);
                }
            }
        }
    }

    @Override
    public void onAddClick(Product product) {
    }

    @Override
    public void onRemoveClick(Product product) {
        product.delete();
        changed = true;
        loadProducts();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing() && changed) {
            if (type == 1) {
                LocalBroadcastUtil.getInstance2().sendThemeChanged(this);
            } else {
                LocalBroadcastUtil.getInstance2().sendStickerChanged(this);
            }
        }
    }
}

package fm.jihua.kecheng.ui.activity.mall;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.mall.Product;
import fm.jihua.kecheng.rest.entities.mall.ProductItem;
import fm.jihua.kecheng.rest.entities.mall.StickerResult;
import fm.jihua.kecheng.rest.entities.mall.StickerSetProduct;
import fm.jihua.kecheng.rest.entities.sticker.Sticker;
import fm.jihua.kecheng.rest.entities.sticker.StickerSet;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.ImageHlp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One sticker set of the mall: its picture, name, price, introduction and stickers, with one
 * button that buys (PayUtils: the payment is asked of the server and then of the payment
 * channel), or downloads a set that is free or already bought. Opened with the product under
 * "PRODUCT"; once the set is bought or downloaded the result is RESULT_OK with the product under
 * "PRODUCT".
 */
public class StickerSetProductActivity extends BaseActivity implements DataCallback, PayUtils.RefreshListener {
    StickerSetProduct product;
    CommonDataAdapter dataAdapter;
    PayUtils payUtils;
    final List<Sticker> stickers = new ArrayList<Sticker>();

    ImageView thumbView;
    TextView nameView;
    TextView priceView;
    TextView introductionView;
    Button actionButton;
    GridView gridView;
    StickerGridAdapter stickerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object extra = getIntent().getSerializableExtra("PRODUCT");
        if (!(extra instanceof Product)) {
            Hint.showRes(this, R.string.mall_product_missing);
            finish();
            return;
        }
        product = toStickerSetProduct((Product) extra);
        setContentView(R.layout.activity_sticker_set_product);
        setTitle(product.name);

        thumbView = (ImageView) findViewById(R.id.sticker_set_thumb);
        nameView = (TextView) findViewById(R.id.sticker_set_name);
        priceView = (TextView) findViewById(R.id.sticker_set_price);
        introductionView = (TextView) findViewById(R.id.sticker_set_introduction);
        actionButton = (Button) findViewById(R.id.sticker_set_action);
        gridView = (GridView) findViewById(R.id.sticker_set_grid);

        stickerAdapter = new StickerGridAdapter();
        gridView.setAdapter(stickerAdapter);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payUtils.handleProductClick(product);
            }
        });

        payUtils = new PayUtils(this, PayUtils.CATEGORY.STICKER, this);
        dataAdapter = new CommonDataAdapter(this, this);
        bindProduct();
        dataAdapter.loadSticker(product.id);
    }

    /**
     * The lists hand over the product as the base type; a sticker set is needed here.
     */
    private static StickerSetProduct toStickerSetProduct(Product p) {
        if (p instanceof StickerSetProduct) {
            return (StickerSetProduct) p;
        }
        StickerSetProduct set = new StickerSetProduct();
        set.id = p.id;
        set.type = p.type;
        set.name = p.name;
        set.introduction = p.introduction;
        set.price = p.price;
        set.thumb_url = p.thumb_url;
        set.banner_url = p.banner_url;
        set.file_name = p.file_name;
        set.status = p.status;
        if (p.item instanceof StickerSet) {
            set.item = (StickerSet) p.item;
        }
        return set;
    }

    void bindProduct() {
        nameView.setText(product.name);
        introductionView.setText(product.introduction);
        String picture = !CommonUtils.isEmpty(product.banner_url) ? product.banner_url : product.thumb_url;
        if (!CommonUtils.isEmpty(picture)) {
            thumbView.setImageURI(Uri.parse(picture));
        }
        stickers.clear();
        StickerSet set = product.getItem();
        if (set != null && set.stickers != null) {
            stickers.addAll(Arrays.asList(set.stickers));
        }
        priceView.setText(product.getPriceString() + "  " + getString(R.string.mall_sticker_count, stickers.size()));
        switch (product.getStatusLocal()) {
            case Product.STATUS_READY:
                actionButton.setText(R.string.mall_downloaded);
                actionButton.setEnabled(false);
                break;
            case Product.STATUS_DOWNLOAD:
            case Product.STATUS_FREE_DOWNLOAD:
                actionButton.setText(R.string.mall_download);
                actionButton.setEnabled(true);
                break;
            default:
                actionButton.setText(getString(R.string.mall_buy) + " " + product.getPriceString());
                actionButton.setEnabled(true);
                break;
        }
        stickerAdapter.notifyDataSetChanged();
    }

    @Override
    public void deliver(Message msg) {
        if (msg.what == 147) {
            StickerResult result = (StickerResult) msg.obj;
            if (result != null && result.success && result.product != null) {
                // The owned flags of the list the screen came from stay when the reply has none.
                result.product.status |= product.status;
                product = result.product;
                bindProduct();
            }
        }
    }

    @Override
    public void onRefreshNeeded() {
        // Called once the purchase is done, before the download starts.
        product.addStatus(Product.FLAG_BOUGHT);
        reportChanged();
        bindProduct();
    }

    @Override
    public void onProductDownloaded(Product<? extends ProductItem> downloaded) {
        reportChanged();
        bindProduct();
    }

    private void reportChanged() {
        Intent data = new Intent();
        data.putExtra("PRODUCT", product);
        setResult(Activity.RESULT_OK, data);
    }

    /**
     * The stickers of the set: the picture once the set is downloaded, else the sticker's name.
     */
    class StickerGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return stickers.size();
        }

        @Override
        public Object getItem(int position) {
            return stickers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return stickers.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Sticker sticker = stickers.get(position);
            int size = ImageHlp.dpToPx(parent.getContext(), 72.0);
            File file = sticker.getLocalFile();
            if (file.exists()) {
                ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Picasso.with(parent.getContext()).load(file).into(imageView);
                return imageView;
            }
            TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            textView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            textView.setGravity(Gravity.CENTER);
            textView.setText(sticker.name);
            return textView;
        }
    }
}

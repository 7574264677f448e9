package fm.jihua.kecheng.ui.activity.mall;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.mall.Product;
import fm.jihua.kecheng.ui.item.EntirtyListViewCardHelper;
import fm.jihua.kecheng.utils.CommonUtils;

import java.util.List;

/**
 * The themes of the mall. Each row has one action button whose text follows the theme's local
 * status (use / in use, download, or its price); the button reports onThemeAction and a tap on
 * the rest of the row onThemePreview.
 */
public class ThemeProductAdapter extends BaseAdapter {

    public interface onThemeProductAdatperLisenter {
        void onThemeAction(Product theme);

        void onThemePreview(Product theme);
    }

    private final Context context;
    private List<Product> products;
    private onThemeProductAdatperLisenter listener;

    public ThemeProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
    }

    /**
     * Does not refresh: the caller notifies afterwards.
     */
    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setOnThemeProductAdapterListener(onThemeProductAdatperLisenter listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return products.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductListAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.product_list_item, parent, false);
            holder = new ProductListAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProductListAdapter.ViewHolder) convertView.getTag();
        }
        final Product theme = products.get(position);
        holder.iconView.setVisibility(View.GONE);
        holder.removeButton.setVisibility(View.GONE);
        holder.actionButton.setVisibility(View.VISIBLE);
        holder.nameView.setText(theme.name);
        holder.subtitleView.setText(theme.introduction);
        if (!CommonUtils.isEmpty(theme.thumb_url)) {
            holder.thumbView.setImageURI(Uri.parse(theme.thumb_url));
        } else {
            holder.thumbView.setImageURI((Uri) null);
        }

        boolean inUse = false;
        switch (theme.getStatusLocal()) {
            case Product.STATUS_READY:
                inUse = theme.name != null && theme.name.equals(App.getInstance().getCurrentTheme());
                holder.actionButton.setText(inUse ? R.string.mall_in_use : R.string.mall_use);
                break;
            case Product.STATUS_DOWNLOAD:
            case Product.STATUS_FREE_DOWNLOAD:
                holder.actionButton.setText(R.string.mall_download);
                break;
            default:
                holder.actionButton.setText(theme.getPriceString());
                break;
        }
        holder.actionButton.setEnabled(!inUse);
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onThemeAction(theme);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onThemePreview(theme);
                }
            }
        });
        EntirtyListViewCardHelper.applyCardBackgroundVertical(convertView, holder.cardLayout, position, getCount());
        return convertView;
    }
}

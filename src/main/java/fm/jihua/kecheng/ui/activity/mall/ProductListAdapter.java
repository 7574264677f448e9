package fm.jihua.kecheng.ui.activity.mall;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.mall.Product;
import fm.jihua.kecheng.ui.item.EntirtyListViewCardHelper;
import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.utils.CommonUtils;

import java.util.List;

/**
 * The sticker sets of the mall: thumb, name, introduction and what the set costs the user (its
 * price, or bought / downloaded). A tap on a row is the list's item click. It shows the caller's
 * own list, which the caller refills and then notifies.
 */
public class ProductListAdapter extends BaseAdapter {
    private final List<Product> products;

    public ProductListAdapter(List<Product> products) {
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return products.get(position).id;
    }

    static class ViewHolder {
        LinearLayout cardLayout;
        ImageView iconView;
        CachedImageView thumbView;
        TextView nameView;
        TextView subtitleView;
        Button removeButton;
        Button actionButton;

        ViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.edit_icon);
            thumbView = (CachedImageView) view.findViewById(R.id.thumb);
            nameView = (TextView) view.findViewById(R.id.name);
            subtitleView = (TextView) view.findViewById(R.id.subtitle);
            removeButton = (Button) view.findViewById(R.id.btn_use_sticker);
            actionButton = (Button) view.findViewById(R.id.btn_recommend);
            cardLayout = (LinearLayout) view.findViewById(R.id.card_layout);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Product product = products.get(position);
        holder.iconView.setVisibility(View.GONE);
        holder.removeButton.setVisibility(View.GONE);
        holder.actionButton.setVisibility(View.GONE);
        holder.nameView.setText(product.name);
        String status = getStatusText(parent, product);
        holder.subtitleView.setText(CommonUtils.isEmpty(product.introduction) ? status : product.introduction + "\n" + status);
        if (!CommonUtils.isEmpty(product.thumb_url)) {
            holder.thumbView.setImageURI(Uri.parse(product.thumb_url));
        } else {
            holder.thumbView.setImageURI(null);
        }
        EntirtyListViewCardHelper.applyCardBackgroundVertical(convertView, holder.cardLayout, position, getCount());
        return convertView;
    }

    static String getStatusText(View parent, Product product) {
        switch (product.getStatusLocal()) {
            case Product.STATUS_READY:
                return parent.getResources().getString(R.string.mall_downloaded);
            case Product.STATUS_DOWNLOAD:
                return parent.getResources().getString(R.string.mall_bought);
            default:
                return product.getPriceString();
        }
    }
}

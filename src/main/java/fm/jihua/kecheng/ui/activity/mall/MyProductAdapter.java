/*
 * List adapter for the user's own products, with two display modes. Normal mode shows every
 * product with an add button, or a remove button when the product exists locally. Edit mode (102)
 * shows only the leading run of locally existing products, each with an edit icon, or a remove
 * button when isEditStatus is set. Each row's button clicks go through per-row listener objects to
 * the one OnButtonClickListener set on the adapter. moveItem reorders the backing list in place
 * under a lock.
 */
package fm.jihua.kecheng.ui.activity.mall;

import android.content.Context;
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

import java.util.List;

public class MyProductAdapter<T extends Product> extends BaseAdapter {
    Context context;
    List<T> products;
    /**
     * 101 is the starting mode; any value other than 102 behaves as normal mode.
     */
    private int mode = 101;
    private final Object lock = new Object();
    OnButtonClickListener buttonClickListener;

    public interface OnButtonClickListener {
        public void onAddClick(Product product);

        public void onRemoveClick(Product product);
    }

    public MyProductAdapter(Context context, List<T> products) {
        this.context = context;
        this.products = products;
    }

    /**
     * Redraws at once because both getCount and the row layout depend on the mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    // mode 102 is the edit mode
    public boolean isEditMode() {
        return mode == 102;
    }

    public void setProducts(List<T> products) {
        this.products = products;
    }

    @Override
    public int getCount() {
        return isEditMode() ? countExisting() : products.size();
    }

    // number of leading products that exist locally
    int countExisting() {
        // Counting stops at the first product that does not exist, so for exists flags [true,
        // true, false, true] the count is 2 and the fourth product is not shown in edit mode.
        int count = 0;
        for (Product product : products) {
            if (!product.exists()) break;
            count++;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the product; row data is read from products directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void moveItem(int f, int t) {
        synchronized (lock) {
            // Removes by object, then inserts at t: with [A, B, C], moveItem(0, 2) removes A to
            // give [B, C], then inserts at 2 to give [B, C, A].
            T tmp = products.get(f);
            products.remove(tmp);
            products.add(t, tmp);
        }

        notifyDataSetChanged();
    }

    class ViewHolder {
        LinearLayout cardLayout;
        ImageView iconView;
        CachedImageView thumbView;
        TextView nameView;
        TextView subtitleView;
        Button removeButton;
        Button addButton;

        public void bindViews(View view) {
            iconView = (ImageView) view.findViewById(R.id.edit_icon);
            thumbView = (CachedImageView) view.findViewById(R.id.thumb);
            nameView = (TextView) view.findViewById(R.id.name);
            subtitleView = (TextView) view.findViewById(R.id.subtitle);
            removeButton = (Button) view.findViewById(R.id.btn_use_sticker);
            addButton = (Button) view.findViewById(R.id.btn_recommend);
            cardLayout = (LinearLayout) view.findViewById(R.id.card_layout);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and reused; the holder stored as the view tag avoids repeated
        // findViewById lookups.
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.product_list_item, parent, false);

            holder = new ViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Product product = products.get(position);
        // Each branch sets every control's visibility, because a recycled row still carries the
        // state of its previous product.
        if (isEditMode()) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.GONE);
            holder.removeButton.setVisibility(View.GONE);
            if (product.isEditStatus) {
                holder.removeButton.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.GONE);
            }
        } else {
            holder.iconView.setVisibility(View.GONE);
            if (product.exists()) {
                holder.addButton.setVisibility(View.GONE);
                holder.removeButton.setVisibility(View.VISIBLE);
            } else {
                holder.addButton.setVisibility(View.VISIBLE);
                holder.removeButton.setVisibility(View.GONE);
            }
        }

        holder.nameView.setText(product.name);
        holder.thumbView.setImageURI(Uri.parse(product.thumb_url));


        // New listeners are bound on each call, so a recycled row's buttons act on its current
        // product.
        holder.addButton.setOnClickListener(new BuyClickListener(this, product));

        holder.removeButton.setOnClickListener(new UseClickListener(this, product));

        // The card background depends on position and total count, so it uses the same mode-aware
        // getCount as the list.
        EntirtyListViewCardHelper.applyCardBackgroundVertical(convertView, holder.cardLayout, position, getCount());
        return convertView;

    }

    public void setButtonClickListener(OnButtonClickListener listener) {
        this.buttonClickListener = listener;
    }
}

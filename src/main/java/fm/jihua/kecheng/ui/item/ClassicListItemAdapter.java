/*
 * Abstract list adapter over a List<T>; subclasses supply the ClassicItemViewEntity through
 * createViewEntity and may replace the layout, holder type and arc setting. On a new row, getView
 * inflates the layout and gets a helper, either from an embedded ClassicItemView or built over the
 * row itself. It then gives the helper an entity, the icon listener and the arc flag, and stores
 * the holder as the view tag. Reused rows read the tag back, so every row, new or reused, ends
 * with a single bind call.
 */
package fm.jihua.kecheng.ui.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import fm.jihua.kecheng.R;

public abstract class ClassicListItemAdapter<T> extends BaseAdapter {
    protected List<T> items;
    private OnIconClickLisenter<T> iconClickListener;

    public ClassicListItemAdapter(List<T> items) {
        this.items = items;
    }

    /**
     * Called once per newly inflated row, so each row owns its own entity instance.
     */
    protected abstract ClassicItemViewEntity<T> createViewEntity();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Overrides must return a ViewHolder subclass, because getView casts the view tag to
     * ViewHolder.
     */
    protected ViewHolder newViewHolder() {
        return new ViewHolder();
    }

    protected int getItemLayoutId() {
        return 2130903286;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
            holder = newViewHolder();

            ClassicItemView classicItemView = (ClassicItemView) convertView.findViewById(R.id.classic_item_view);
            // A layout that embeds a ClassicItemView supplies a helper that already has its XML
            // attributes applied; otherwise the helper binds straight to the row's children.
            if (classicItemView == null) {
                holder.helper = new ClassicItemViewHelper(convertView);
            } else {
                holder.helper = classicItemView.getHelper();
            }

            ClassicItemViewEntity<T> entity = createViewEntity();
            holder.helper.setEntity(entity);
            holder.helper.setIconClickListener(this.iconClickListener);
            // Overrides any arc setting the embedded view read from its XML attributes.
            holder.helper.setArcIcon(isCardLayout());

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.helper.bind(getItem(position));

        return convertView;
    }

    protected boolean isCardLayout(){
        return false;
    }

    public static interface OnIconClickLisenter<T> {
        public void onIconClick(T entity_obj);
    }

    public static class ViewHolder {
        public ClassicItemViewHelper helper;
    }

    /**
     * Defaults return null or 0 for every value, so a subclass overrides only what it shows. A
     * null image URL means the default resource, and a zero resource means nothing is shown.
     */
    public static abstract class ClassicItemViewEntityWrapper<T> implements ClassicItemViewEntity<T> {
        final ClassicListItemAdapter adapter;

        public ClassicItemViewEntityWrapper(ClassicListItemAdapter adapter){
            this.adapter = adapter;
        }

        @Override public String getImageUrl(T obj) {return null;}
        @Override public int getDefaultImageRes(T obj) {return 0;}

        @Override public String getTitle(T obj) {return null;}
        @Override public String getSubtitle(T obj) {return null;}
        @Override public String getFooter(T obj) {return null;}
        @Override public int getDrawableRes(T obj) {return 0;}

        @Override
        public int getMarkResId(T obj) {
            return 0;
        }
    }
}

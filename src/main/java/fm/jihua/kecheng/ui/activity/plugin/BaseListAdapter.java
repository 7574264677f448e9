/*
 * Holds the list and optional Activity shared by the plugin list adapters, and answers count and
 * item lookups without failing on a missing list, so subclasses only supply views. setItems swaps
 * the list and redraws, and BaseViewHolder gives each row a holder whose views ButterKnife binds.
 */
package fm.jihua.kecheng.ui.activity.plugin;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items;
    protected Activity activity;

    public BaseListAdapter(Activity activity) {
        this.activity = activity;
    }
    public BaseListAdapter(){
            
    }

    public BaseListAdapter(List<T> items) {
        this.items = items;
    }

    public void setItems(List<T> items) {
        this.items = items;
        // Replacing the reference alone would leave the ListView showing stale rows; this makes it
        // query getCount and getView again.
        notifyDataSetChanged();
    }

    public T getItemAt(int position) {
        // Returns null when no list is set or the position is past the end; for example, with size
        // 3, position 3 gives null.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class BaseViewHolder {
        public void bind(View view) {
            ButterKnife.inject(this, view);
        }
    }

}

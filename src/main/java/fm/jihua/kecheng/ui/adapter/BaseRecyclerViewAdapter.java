/*
 * Base class for lists with a single row layout. Each row is inflated from layoutId through
 * ViewHolder.create. Binding runs from onBindViewHolder to bindHolder to bindItem, with the item
 * at that position. The data list is stored by reference, so changes to it show up after a notify
 * call. Subclasses may override bindHolder and getItemCount to add rows that no data item backs.
 */
package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter {

    protected int layoutId;
    protected List<T> data;
    protected Context context;
    protected LayoutInflater inflater;

    public BaseRecyclerViewAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.data = data;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createHolder.
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        return ViewHolder.create(context, parent, layoutId);
    }

    public void bindHolder(ViewHolder holder, int position) {
        // Assumes position is below data.size(); subclasses that add extra rows must intercept
        // those rows before this call.
        bindItem(holder, data.get(position), position);
    }

    public abstract void bindItem(ViewHolder holder, T item, int position);

    @Override
    public int getItemCount() {
        return data.size();
    }
}

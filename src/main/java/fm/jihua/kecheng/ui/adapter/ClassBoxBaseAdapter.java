package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items; subclasses only build the row view (getItemView). The list
 * is reachable as both {@code data} and {@code items}.
 */
public abstract class ClassBoxBaseAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final LayoutInflater inflater;
    protected List<T> data;
    protected List<T> items;

    public ClassBoxBaseAdapter(List<T> list, Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        setItems(list);
    }

    public void setItems(List<T> list) {
        this.data = list == null ? new ArrayList<T>() : list;
        this.items = this.data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);
}

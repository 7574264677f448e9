package fm.jihua.kecheng.cbpath.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list the caller keeps: changing that list and calling notifyDataSetChanged
 * updates the rows. list and data are the same list. Subclasses draw a row in getItemView, or in
 * bindItemView, which getItemView hands over to.
 */
public class CBPathBaseAdapter<T> extends BaseAdapter {

    protected List<T> list;
    protected List<T> data;
    protected Context context;
    protected LayoutInflater inflater;

    public CBPathBaseAdapter(List<T> list, Context context) {
        this.list = list;
        this.data = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    public View getItemView(int position, View convertView, ViewGroup parent) {
        return bindItemView(position, convertView, parent);
    }

    public View bindItemView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}

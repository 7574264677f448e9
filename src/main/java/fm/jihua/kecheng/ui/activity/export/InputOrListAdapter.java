/*
 * Shows a fixed array of strings as a list of single-text rows. getView inflates a row only when
 * no recycled view is given, and keeps its text view in a ViewHolder stored as the view tag so
 * reused rows skip the lookup. getItem and getItemId both return the position rather than the
 * string.
 */
package fm.jihua.kecheng.ui.activity.export;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fm.jihua.kecheng.R;

import java.util.Arrays;
import java.util.List;

public class InputOrListAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<String> items;

    public InputOrListAdapter(Context context, String items[]) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Arrays.asList wraps the given array as a fixed-size list, so the row count is the
        // array's length.
        this.items = Arrays.asList(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the string, so callers read the text from
        // their own array.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // With no recycled view the row is inflated and tagged with a new holder; otherwise the
        // holder stored in the tag is reused.
        if (convertView == null) {
            convertView = this.inflater.inflate(2130903357, parent, false);
            viewHolder = new ViewHolder(this);
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        viewHolder.textView.setText(items.get(position));
        return convertView;
    }

    /**
     * Keeps the row's text view so rebinding a recycled row needs no findViewById; only textView
     * is read by the adapter.
     */
    static class ViewHolder {

        final InputOrListAdapter adapter;

        ViewHolder(InputOrListAdapter inputorlistadapter) {
            adapter = inputorlistadapter;

        }

        TextView textView;

        public void bindViews(View view) {
            this.textView = (TextView) view.findViewById(R.id.textView);
        }
    }
}

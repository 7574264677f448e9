package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of a single-choice dialog: a label with its icon on the left (icons[i] for items[i]; a
 * missing or 0 icon shows the label alone).
 */
public class DialogSingleSelectAdapter extends BaseAdapter {
    private final String[] items;
    private final int[] icons;

    public DialogSingleSelectAdapter(String[] items, int[] icons) {
        this.items = items == null ? new String[0] : items;
        this.icons = icons == null ? new int[0] : icons;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public String getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            Context context = parent.getContext();
            float density = context.getResources().getDisplayMetrics().density;
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setMinHeight((int) (52 * density));
            textView.setPadding((int) (20 * density), 0, (int) (20 * density), 0);
            textView.setCompoundDrawablePadding((int) (16 * density));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        textView.setText(items[position]);
        int icon = position < icons.length ? icons[position] : 0;
        textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        return textView;
    }
}

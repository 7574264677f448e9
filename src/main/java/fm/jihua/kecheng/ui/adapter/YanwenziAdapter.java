package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of kaomoji (text faces): each cell is a TextView showing one face; the click listener
 * inserts the cell's text.
 */
public class YanwenziAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> faces;

    public YanwenziAdapter(Context context, ArrayList<String> faces) {
        this.context = context;
        this.faces = faces == null ? new ArrayList<String>() : faces;
    }

    @Override
    public int getCount() {
        return faces.size();
    }

    @Override
    public String getItem(int position) {
        return faces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int height = Math.round(48 * context.getResources().getDisplayMetrics().density);
        textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setText(getItem(position));
        return textView;
    }
}

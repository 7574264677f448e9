package fm.jihua.kecheng.ui.activity.secretpost.board;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fm.jihua.kecheng.utils.ImageHlp;

import java.util.List;

/**
 * The hot search keywords of the board search screen, one cell of the grid each. The list is the
 * caller's own: it changes it and then calls notifyDataSetChanged.
 */
public class HotKeyAdapter extends BaseAdapter {
    private final List<String> keywords;

    public HotKeyAdapter(List<String> keywords) {
        this.keywords = keywords;
    }

    @Override
    public int getCount() {
        return keywords != null ? keywords.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return keywords.get(position);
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
            textView = new TextView(parent.getContext());
            int padding = ImageHlp.dpToPx(parent.getContext(), 8.0);
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        }
        textView.setText(keywords.get(position));
        return textView;
    }
}

package fm.jihua.kecheng.ui.activity.export;

import android.view.View;
import android.widget.TextView;

import fm.jihua.kecheng.R;

/**
 * Caches the single text view for each row.
 */
class InputOrListAdapter$ViewHolder {

    final InputOrListAdapter adapter;

    InputOrListAdapter$ViewHolder(InputOrListAdapter inputorlistadapter) {
        adapter = inputorlistadapter;

    }

    TextView textView;

    /**
     * This must run once per inflated row, before textView is used.
     */
    public void bindViews(View view) {
        this.textView = (TextView) view.findViewById(R.id.textView);
    }
}

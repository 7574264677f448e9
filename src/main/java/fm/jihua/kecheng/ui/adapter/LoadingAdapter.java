package fm.jihua.kecheng.ui.adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A one-row list adapter that stands in while a list loads: a spinner with a message, or only the
 * message once stopLoading is called (e.g. "nothing found").
 */
public class LoadingAdapter extends BaseAdapter {
    private String message;
    private boolean loading = true;

    public LoadingAdapter(String message) {
        this.message = message;
    }

    public void setMessage(String message) {
        this.message = message;
        notifyDataSetChanged();
    }

    public void stopLoading() {
        loading = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return message;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        float density = parent.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        int padding = (int) (16 * density);
        row.setPadding(padding, padding, padding, padding);
        if (loading) {
            ProgressBar progressBar = new ProgressBar(parent.getContext());
            int size = (int) (20 * density);
            row.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        }
        TextView text = new TextView(parent.getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setText(message);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = loading ? (int) (8 * density) : 0;
        row.addView(text, lp);
        return row;
    }
}

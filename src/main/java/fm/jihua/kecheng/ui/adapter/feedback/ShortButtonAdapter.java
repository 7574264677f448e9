/*
 * Shows a numbered list of strings in a RecyclerView, with a divider under every row except the
 * last. Taps on a row's parent view go to the listener set through setOnItemClickListener, with
 * the tapped view and position.
 */
package fm.jihua.kecheng.ui.adapter.feedback;

import android.content.Context;
import android.view.View;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.adapter.BaseRecyclerViewAdapter;
import fm.jihua.kecheng.ui.adapter.ViewHolder;

import java.util.List;

public class ShortButtonAdapter extends BaseRecyclerViewAdapter<String> {
    private onItemClickListener itemClickListener;

    public ShortButtonAdapter(Context context, int layoutId, List<String> data) {
        super(context, layoutId, data);
    }

    @Override
    public void bindItem(final ViewHolder holder, String item, final int position) {
        // Numbering starts at 1: the item at position 0 is shown as "1. " followed by its text.
        holder.setText2(R.id.text, (position+1) + ". " + item);

        holder.setOnClickListener2(R.id.parent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });

        // Both branches set visibility because holders are recycled: a holder last bound to the
        // final row would otherwise keep its divider hidden when reused.
        if (position == data.size() - 1) {
            View divider = holder.findView(R.id.divider);
            divider.setVisibility(View.GONE);
        } else {
            View divider = holder.findView(R.id.divider);
            divider.setVisibility(View.VISIBLE);
        }
    }

    public void setOnItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * This adapter's own listener type; it receives the clicked parent view rather than the
     * holder's root view.
     */
    public interface onItemClickListener {
        void onItemClick(View itemView, int position);
    }
}

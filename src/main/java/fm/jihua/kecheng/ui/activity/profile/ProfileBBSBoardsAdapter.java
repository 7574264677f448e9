/*
 * Fills paired title cells with board names, where even positions and odd positions get mirrored
 * padding and dividers. getView reuses row views through ViewHolder, then sets the dividers,
 * margins and padding by position and list size. The first cell gets a top margin, the cells in
 * the final pair get edge spacing, and the last pair has no bottom divider.
 */
package fm.jihua.kecheng.ui.activity.profile;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;

import java.util.ArrayList;
import java.util.List;

public class ProfileBBSBoardsAdapter extends BaseAdapter {

    static class ViewHolder {
        TextView titleView;
        View topDivider;
        View bottomDivider;
    }

    List<BBSBoard> boards = new ArrayList<BBSBoard>();
    boolean boldTitle;

    /**
     * Pixel size from a dimension resource, used both as the divider margin and as the title
     * padding.
     */
    int edgeMargin;
    /**
     * Extra left padding that is added only to cells at odd positions.
     */
    int indent = 0;

    public ProfileBBSBoardsAdapter(List<BBSBoard> boards, boolean boldTitle, int indent) {
        this.boards = boards;
        this.boldTitle = boldTitle;

        edgeMargin = App.getInstance().getResources().getDimensionPixelSize(R.dimen.xx_active_grid_item_divider_size);

        this.indent = indent;
    }

    public ProfileBBSBoardsAdapter(List<BBSBoard> boards, boolean boldTitle) {
        this(boards, boldTitle, 0);
    }

    @Override
    public int getCount() {
        return boards.size();
    }

    @Override
    public Object getItem(int position) {
        return boards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BBSBoard board = boards.get(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_bbsboard, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title_view);
            holder.topDivider = convertView.findViewById(R.id.top_divider);
            holder.bottomDivider = convertView.findViewById(R.id.bottom_divider);

            // Bold is applied only when a view is inflated. Reused views keep it, since boldTitle
            // is fixed for the adapter's life.
            if (boldTitle) {
                holder.titleView.setTypeface(Typeface.DEFAULT_BOLD);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // data
        holder.titleView.setText(board.name);

        if (position % 2 == 0) {
            holder.topDivider.setVisibility(View.VISIBLE);
        } else {
            holder.topDivider.setVisibility(View.GONE);
        }
        // This cast requires the top divider's parent in item_profile_bbsboard to be a
        // FrameLayout.
        android.widget.FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.topDivider.getLayoutParams();
        // Top margin applies only at position 0. Bottom margin applies to an even position among
        // the last two. For example, with 5 boards position 4 qualifies (4 > 2), and with 6 boards
        // position 4 qualifies but position 5 is odd.
        params.setMargins(0, (position == 0 ? edgeMargin : 0), 0, (position > getCount() - 3 && position % 2 == 0 ? edgeMargin : 0));
        holder.topDivider.setLayoutParams(params);

        // Hides the bottom divider on the last pair. With 6 boards, positions 4 and 5 hide it.
        // With 5 boards, only position 4 does, because it has no partner.
        if (getCount() % 2 == 0) {
            if (position > getCount() - 3) {
                holder.bottomDivider.setVisibility(View.GONE);
            } else {
                holder.bottomDivider.setVisibility(View.VISIBLE);
            }
        } else {
            if (position > getCount() - 2) {
                holder.bottomDivider.setVisibility(View.GONE);
            } else {
                holder.bottomDivider.setVisibility(View.VISIBLE);
            }
        }

        // Even cells pad the title on the right, and odd cells pad it on the left by edgeMargin
        // plus indent.
        if (position % 2 == 0) {
            holder.titleView.setPadding(0, 0, edgeMargin, 0);
        } else {
            holder.titleView.setPadding(edgeMargin + indent, 0, 0, 0);
        }

        return convertView;
    }
}

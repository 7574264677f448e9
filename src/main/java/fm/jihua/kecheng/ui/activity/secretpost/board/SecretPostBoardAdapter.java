/*
 * Binds board rows with a name, an icon, a HOT or NEW tag, a follow or support control and a
 * subscription count, and reuses row views through a holder kept in the view's tag. Open boards
 * offer follow; boards that are not open offer support and show no tag. Taps on the button go to
 * the listener set with setListener, and nothing happens when none is set. The board list is read
 * directly and is not copied by this class.
 */
package fm.jihua.kecheng.ui.activity.secretpost.board;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;
import fm.jihua.kecheng.ui.item.EntirtyListViewCardHelper;
import fm.jihua.kecheng.ui.widget.CachedImageView;

import java.util.List;

public class SecretPostBoardAdapter extends BaseAdapter {
    List<BBSBoard> boards;

    public SecretPostBoardAdapter(List<BBSBoard> boards) {
        this.boards = boards;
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
        // The id is the row position, so it shifts when boards are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BBSBoard board = boards.get(position);
        final NormalViewHolder holder;
        if (convertView == null) {
            holder = new NormalViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bbs_subscribed_normal, parent, false);
            holder.name = (TextView)convertView.findViewById(R.id.name);
            holder.tag = (TextView)convertView.findViewById(R.id.tag);
            holder.subscribedText = (TextView)convertView.findViewById(R.id.subscribed);
            holder.subscribeButton = (Button)convertView.findViewById(R.id.button);
            holder.avatar = (CachedImageView)convertView.findViewById(R.id.icon);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.subscribeCount = (TextView)convertView.findViewById(R.id.subscribe_count);
            convertView.setTag(holder);
        } else {
            holder = (NormalViewHolder)convertView.getTag();
        }


        holder.name.setText(board.name);

        // With no icon, any pending load into this recycled view is cancelled and the image is
        // cleared, so a previous board's icon cannot land on this row.
        if (!TextUtils.isEmpty(board.icon)) {
            Picasso.with(parent.getContext()).load(board.icon).into(holder.avatar);
        } else {
            Picasso.with(parent.getContext()).cancelRequest(holder.avatar);
            holder.avatar.setImageBitmap(null);
        }


        // Right padding is reset to the button width on every bind before showTag widens it, so
        // the padding does not grow each time a row is recycled.
        int valueOfPadding = parent.getContext().getResources().getDimensionPixelSize(R.dimen.bbs_button_width);
        holder.name.setPadding(0, 0, valueOfPadding, 0);
        if (board.isOpen()) {
            if (board.is_subscribed) {
                holder.subscribedText.setVisibility(View.VISIBLE);
                holder.subscribedText.setText("已关注");
                holder.subscribeButton.setVisibility(View.GONE);
            } else {
                holder.subscribedText.setVisibility(View.GONE);
                holder.subscribeButton.setText("关注");
                holder.subscribeButton.setVisibility(View.VISIBLE);
                // A new listener is set on each bind so the tap reports the board now at this
                // position, not the board the recycled view showed before.
                holder.subscribeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onBoardAction(board);
                        }
                    }
                });
            }

            if (board.isHot()) {
                showTag(holder.name, holder.tag, "HOT", true);
            } else if (board.isNew()) {
                showTag(holder.name, holder.tag, "NEW", true);
            } else {
                holder.tag.setVisibility(View.GONE);
            }
        } else {
            // Same layout as the open case but with support labels; the tag is hidden on every
            // such row.
            if (board.is_subscribed) {
                holder.subscribedText.setVisibility(View.VISIBLE);
                holder.subscribedText.setText("已支持");
                holder.subscribeButton.setVisibility(View.GONE);
            } else {
                holder.subscribedText.setVisibility(View.GONE);
                holder.subscribeButton.setText("支持");
                holder.subscribeButton.setVisibility(View.VISIBLE);
                holder.subscribeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onBoardAction(board);
                        }
                    }
                });
            }
            holder.tag.setVisibility(View.GONE);
        }
        // Open boards show the ready-made subscribe_count_new text. Other boards show progress
        // toward the requirement: 12 supporters of 50 gives the has_supported text followed by ":
        // 12/50".
        if (board.isOpen()) {
            holder.subscribeCount.setText(board.subscribe_count_new);
        } else {
            holder.subscribeCount.setText(parent.getContext().getResources().getString(R.string.has_supported) + ": " +
                    board.subscribe_count + "/" + board.subscribe_requirement);
        }
        // The helper gets the position and the row count so that it can style the row by where it
        // sits in the list.
        EntirtyListViewCardHelper.applyCardBackground(convertView, holder.divider, position, getCount());
        return convertView;
    }

    /**
     * Receives follow and support taps; it may stay null.
     */
    BoardItemActionListener listener;
    public void setListener(BoardItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the tag text and widens the name's right padding by the measured tag width. With
     * orpadding true the current padding is doubled and the width is added, so 60 px padding and a
     * 30 px tag give 150 px; with false it is 60 + 30 = 90 px.
     */
    private void showTag(TextView name, TextView tag, String text, boolean orpadding) {
        tag.setVisibility(View.VISIBLE);
        tag.setText(text);

        float tagwidth = tag.getPaint().measureText(text);
        if (orpadding)
            name.setPadding(0, 0, name.getPaddingRight() * 2 + (int) tagwidth, 0);
        else
            name.setPadding(0, 0, name.getPaddingRight() + (int) tagwidth, 0);
    }

    static class NormalViewHolder {
        CachedImageView avatar;
        TextView name;
        TextView tag;
        TextView subscribedText;
        Button subscribeButton;
        View divider;
        TextView subscribeCount;
    }
}

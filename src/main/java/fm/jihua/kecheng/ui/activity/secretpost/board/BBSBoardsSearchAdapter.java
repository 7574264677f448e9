/*
 * Turns the search screen's section map into header views and board rows for
 * GroupedLinearListView. Each row is inflated fresh on every call and bound from one BBSBoard. The
 * creation sentinel gets its own layout with no data bound. Open boards show subscribe controls
 * and HOT or NEW badges, while other boards show apply controls and a count against their
 * requirement. Button taps are forwarded to actionListener, which the activity sets.
 */
package fm.jihua.kecheng.ui.activity.secretpost.board;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;
import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.ui.widget.linearlistview.GroupedListMapAdapter;
import fm.jihua.kecheng.utils.ImageHlp;

public class BBSBoardsSearchAdapter extends fm.jihua.kecheng.ui.widget.linearlistview.GroupedListMapAdapter<BBSBoard> {

    /**
     * Set by the activity after construction; while it is null, button taps do nothing.
     */
    BoardItemActionListener actionListener;

    public BBSBoardsSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public View createGroupView(ViewGroup parent, String name, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.section_header_normal, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setText(name);

        // A header with an empty name is collapsed to a 24dp strip with no margins.
        if (TextUtils.isEmpty(name)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.height = ImageHlp.dpToPx(context, 24.0);
        }

        return view;
    }

    @Override
    public View createChildView(ViewGroup parent, final BBSBoard item) {
        View view = null;

        // A null item gives a null view.
        if (item != null) {
            if (item instanceof BBSBoardsSearchActivity.MySecretPostBoard) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.boards_feedback, parent, false);

            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.board_item, parent, false);

                TextView tvName = (TextView) view.findViewById(R.id.board_name);
                TextView tvNewCount = (TextView) view.findViewById(R.id.new_count);
                TextView tvSubscribed = (TextView) view.findViewById(R.id.tv_subscribed);

                Button tvSubscribeSmall = (Button) view.findViewById(R.id.tv_subscribe_small);

                CachedImageView ivBoardIcon = (CachedImageView) view.findViewById(R.id.board_icon);

                tvName.setText(item.name);
                ivBoardIcon.setImageURI(Uri.parse(item.icon));

                // Open boards toggle between the subscribed label and the subscribe button. Only
                // the button is given a click handler.
                if (item.isOpen()){
                    if (item.is_subscribed) {
                        tvSubscribed.setVisibility(View.VISIBLE);
                        tvSubscribed.setText(R.string.board_subscribed);
                        tvSubscribeSmall.setVisibility(View.GONE);
                    } else {
                        tvSubscribed.setVisibility(View.GONE);
                        tvSubscribeSmall.setText(R.string.board_subscribe);
                        tvSubscribeSmall.setVisibility(View.VISIBLE);
                        tvSubscribeSmall.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (actionListener != null) actionListener.onBoardAction(item);
                            }
                        });
                    }
                    // HOT takes priority over NEW. If neither applies, the badge view keeps its
                    // layout default.
                    if (item.isHot()) {
                        setBadge(tvName, tvNewCount, "HOT", true);
                    } else if (item.isNew()) {
                        setBadge(tvName, tvNewCount, "NEW", true);
                    }
                } else {
                    // Boards not yet open reuse the same two views, with applied and apply-for
                    // texts.
                    if (item.is_subscribed) {
                        tvSubscribed.setVisibility(View.VISIBLE);
                        tvSubscribed.setText(R.string.board_has_been_applied);  //已申请
                        tvSubscribeSmall.setVisibility(View.GONE);
                    } else {
                        tvSubscribed.setVisibility(View.GONE);
                        tvSubscribeSmall.setText(R.string.board_apply_for);
                        tvSubscribeSmall.setVisibility(View.VISIBLE);
                        tvSubscribeSmall.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (actionListener != null) actionListener.onBoardAction(item);
                            }
                        });
                    }
                }

                TextView new_count_desc = (TextView) view.findViewById(R.id.tv_new_count_desc);
                if (item.isOpen()){
                    new_count_desc.setText(item.subscribe_count_new);
                }else{
                    // For example, 12 subscribers against a requirement of 50 reads "label:
                    // 12/50".
                    new_count_desc.setText(parent.getContext().getResources().getString(R.string.board_subscribe_count_desc) + ": " + item.subscribe_count + "/" + item.subscribe_requirement);
                }
            }
        }
        return view;
    }

    public void setActionListener(BoardItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Reserves room beside the name for the badge: right padding becomes the current padding
     * (doubled when isPink) plus the measured text width. For example, padding 10 and width 30
     * with isPink give 50. Rows are inflated fresh, so the doubling never builds up across calls.
     * Left, top and bottom padding are reset to 0.
     */
    private void setBadge(TextView tvName, TextView tvNewCount, String text, boolean isPink) {
        tvNewCount.setVisibility(View.VISIBLE);
        tvNewCount.setText(text);

        Paint paint = tvNewCount.getPaint();
        float width = paint.measureText(text);

        tvName.setPadding(0, 0, (isPink?tvName.getPaddingRight()*2:tvName.getPaddingRight()) + (int) width, 0);
    }
}

/*
 * Renders feedback answers as selectable chips. The chip whose key equals selectedKey gets a green
 * stroke and green text, and every other chip gets the neutral style. Clicks only report the
 * position. To move the highlight, the caller must call setSelectedKey, which redraws every row.
 */
package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.view.View;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.feedback.FeedbackCategory;

import java.util.List;

public class AnswerAdapter extends BaseRecyclerViewAdapter<FeedbackCategory.AnswersBean> {

    private OnItemClickListener onItemClickListener;
    private String selectedKey;

    public AnswerAdapter(Context context, int layoutId, List<FeedbackCategory.AnswersBean> data) {
        super(context, layoutId, data);
        // The selection starts on the answer keyed "import".
        selectedKey = "import";
    }

    @Override
    public void bindItem(final ViewHolder holder, FeedbackCategory.AnswersBean item, final int position) {
        holder.setText2(R.id.text, item.name);

        holder.setOnClickListener2(R.id.text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.getRootView(), position);
                }
            }
        });

        // item.key must be non-null or this throws; a null selectedKey simply highlights nothing.
        if (item.key.equals(selectedKey)) {
            holder.setBackgroundResource2(R.id.text, R.drawable.rectangle_green_all_corners_stroke);
            holder.setTextColorResource(R.id.text, R.color.main_green);
        } else {
            holder.setBackgroundResource2(R.id.text, R.drawable.rectangle_all_corner_stroke);
            holder.setTextColorResource(R.id.text, R.color.textcolor_80);
        }
    }

    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
        // A full refresh is needed because both the previously selected row and the newly selected
        // row change style.
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public String getSelectedKey() {
        return selectedKey;
    }
}

package fm.jihua.kecheng.ui.activity.setting.feedback;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.feedback.Feedback;
import fm.jihua.kecheng.ui.helper.KechengTimeHelper;
import fm.jihua.kecheng.ui.item.ClassicItemViewEntity;
import fm.jihua.kecheng.ui.item.ClassicListItemAdapter;
import fm.jihua.kecheng.ui.item.ClassicListItemAdapter.ViewHolder;

import java.util.List;

public class FeedbacksAdapter extends ClassicListItemAdapter<Feedback> {
    public FeedbacksAdapter(List<Feedback> objects) {
        super(objects);
    }


    @Override
    protected ClassicItemViewEntity<Feedback> createViewEntity() {
        return new DialogueViewEntity();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_feedback;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A null view means super.getView inflates a new row with a fresh holder, so child views
        // are looked up only then; recycled rows reuse the fields already cached in the holder.
        boolean constructingView = view == null;
        view = super.getView(i, view, viewGroup);
        FeedbackViewHolder viewHolder = (FeedbackViewHolder) view.getTag();
        if (constructingView) {
            viewHolder.timeView = (TextView) view.findViewById(R.id.updated_time);
            viewHolder.countView = (TextView) view.findViewById(R.id.red_circle);
        }
        Feedback dialogue = getItem(i);
        // The 1000L makes the product long; with an int 1000, a value of 2,200,000 would already
        // pass the int maximum of 2,147,483,647.
        viewHolder.timeView.setText(KechengTimeHelper.formatTime(dialogue.updated_at * 1000L));
        // Visibility is set in both branches because a recycled row may still show the previous
        // item's badge.
        if (dialogue.new_chat_count == 0) {
            viewHolder.countView.setVisibility(View.GONE);
        } else {
            viewHolder.countView.setVisibility(View.VISIBLE);
            viewHolder.countView.setText(String.valueOf(dialogue.new_chat_count));
        }
        view.setTag(viewHolder);
        return view;

    }

    @Override
    protected ViewHolder newViewHolder() {
        return new FeedbackViewHolder();
    }

    class DialogueViewEntity extends ClassicListItemAdapter.ClassicItemViewEntityWrapper {

        DialogueViewEntity() {
            super(FeedbacksAdapter.this);
        }

        @Override
        public String getFooter(Object entity) {
            return getContent((Feedback) entity);
        }

        @Override
        public String getTitle(Object entity) {
            return getLabel((Feedback) entity);
        }

        public String getLabel(Feedback dialogue) {
            return "反馈：";
        }

        public String getContent(Feedback dialogue) {
            return dialogue.content;
        }
    }

    /**
     * Extends the base ViewHolder so the tag set by super.getView can be cast to this type.
     */
    static class FeedbackViewHolder extends ViewHolder {
        TextView timeView;
        TextView countView;
    }
}

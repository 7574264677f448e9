/*
 * Renders each Dialogue in the feedback chat through ClassicListItemAdapter. The view entity
 * supplies the username with a colon as the title and the message text as the footer, while
 * getView adds the creation time to a field kept on DialogueViewHolder. newViewHolder supplies
 * that holder type, so the cast in getView holds.
 */
package fm.jihua.kecheng.ui.activity.setting.feedback;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.feedback.Dialogue;
import fm.jihua.kecheng.ui.helper.KechengTimeHelper;
import fm.jihua.kecheng.ui.item.ClassicItemViewEntity;
import fm.jihua.kecheng.ui.item.ClassicListItemAdapter;

import java.util.List;

public class FeedbackChatAdapter extends ClassicListItemAdapter<Dialogue> {

    public FeedbackChatAdapter(List<Dialogue> items) {
        super(items);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.list_item_feedback_chat;
    }

    @Override
    protected ClassicItemViewEntity<Dialogue> createViewEntity() {
        return new DialogueViewEntity();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Captured before super.getView, because once the parent returns, a new view can't be told
        // from a recycled one; the time view is looked up only for new views and reused from the
        // holder afterwards.
        boolean needInflate = convertView == null;
        View view = super.getView(position, convertView, parent);
        DialogueViewHolder holder = (DialogueViewHolder) view.getTag();
        if (needInflate) {
            holder.timeView = (TextView) view.findViewById(R.id.date_text);
        }
        Dialogue chat = getItem(position);
        // created_at is in seconds and is scaled to milliseconds for formatting.
        holder.timeView.setText(KechengTimeHelper.formatMessageTime(chat.created_at * 1000L));

        view.setTag(holder);
        return view;
    }

    @Override
    protected ViewHolder newViewHolder() {
        return new DialogueViewHolder();
    }

    class DialogueViewEntity extends ClassicListItemAdapter.ClassicItemViewEntityWrapper {

        DialogueViewEntity() {
            super(FeedbackChatAdapter.this);
        }

        @Override
        public String getFooter(Object item) {
            Dialogue chat = (Dialogue) item;
            return getMessageText(chat);
        }

        @Override
        public String getTitle(Object item) {
            Dialogue chat = (Dialogue) item;
            return getUserLabel(chat);
        }

        public String getUserLabel(Dialogue chat) {
            // Example: username "abc" becomes the title "abc:".
            return chat.username + ":";
        }

        public String getMessageText(Dialogue chat) {
            return chat.message;
        }
    }

    static class DialogueViewHolder extends ClassicListItemAdapter.ViewHolder {
        TextView timeView;
    }
}

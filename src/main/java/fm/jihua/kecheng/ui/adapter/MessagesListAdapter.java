package fm.jihua.kecheng.ui.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.jihua.chat.service.MessageText;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.activity.message.MessageFactory;
import fm.jihua.kecheng.ui.activity.message.MessageTextUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Rows of a chat (message center fragments): each message with its time and the name of who
 * sent it; this user's messages lean right, the other side's left. The list is the fragment's own,
 * so the fragment's notifyDataSetChanged calls show its changes.
 */
public class MessagesListAdapter extends BaseAdapter {
    private final List<MessageText> messages;
    private User current;
    private User your;
    private MessageFactory factory;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    public MessagesListAdapter(List<MessageText> messages) {
        this.messages = messages;
    }

    /** current: this user; your: the other side of the chat. */
    public void setUsers(User current, User your, MessageFactory factory) {
        this.current = current;
        this.your = your;
        this.factory = factory;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public MessageText getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_message_item, parent, false);
        }
        MessageText message = messages.get(position);
        TextView timeView = (TextView) view.findViewById(R.id.chat_message_time);
        TextView nameView = (TextView) view.findViewById(R.id.chat_message_name);
        TextView bodyView = (TextView) view.findViewById(R.id.chat_message_body);

        timeView.setText(message.getDate() == null ? "" : timeFormat.format(message.getDate()));
        nameView.setText(nameOf(message));
        bodyView.setText(MessageTextUtils.unescapeHtml(MessageTextUtils.unescapeBrackets(message.getBody())));

        int gravity = message.isMine() ? Gravity.RIGHT : Gravity.LEFT;
        ((LinearLayout.LayoutParams) nameView.getLayoutParams()).gravity = gravity;
        ((LinearLayout.LayoutParams) bodyView.getLayoutParams()).gravity = gravity;
        return view;
    }

    private String nameOf(MessageText message) {
        User user = message.isMine() ? current : your;
        if (user != null && user.name != null) {
            return user.name;
        }
        return User.getChatNameFromJid(message.isMine() ? (current == null ? null : current.getJID()) : message.getFromJid());
    }
}

package fm.jihua.kecheng.ui.adapter;

import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.jihua.chat.service.MessageText;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.SimpleImageDataItem;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.activity.message.MessageFactory;
import fm.jihua.kecheng.ui.activity.message.MessageTextUtils;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.activity.semester.ImageViewInfo;
import fm.jihua.kecheng.utils.PicassoUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of a chat (message center fragments): each message with its time and the name of who
 * sent it, an image message as its image, which a tap opens in the chat image viewer; this user's
 * messages lean right, the other side's left. The list is the fragment's own, so the fragment's
 * notifyDataSetChanged calls show its changes.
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
        ImageView imageView = (ImageView) view.findViewById(R.id.chat_message_image);
        final String image = imageUrlOf(message);
        bodyView.setVisibility(image == null ? View.VISIBLE : View.GONE);
        imageView.setVisibility(image == null ? View.GONE : View.VISIBLE);
        if (image != null) {
            PicassoUtil.loadPlaceholderImage(parent.getContext(), image, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<ImageViewInfo> infos = new ArrayList<ImageViewInfo>();
                    infos.add(new ImageViewInfo((ImageView) v, null, Uri.parse(image)));
                    ArrayList<SimpleImageDataItem> items = new ArrayList<SimpleImageDataItem>();
                    items.add(new SimpleImageDataItem());
                    RouteHelper.openChatImageViewer(v.getContext(), infos, items, 0);
                }
            });
        }

        int gravity = message.isMine() ? Gravity.RIGHT : Gravity.LEFT;
        ((LinearLayout.LayoutParams) nameView.getLayoutParams()).gravity = gravity;
        ((LinearLayout.LayoutParams) bodyView.getLayoutParams()).gravity = gravity;
        ((LinearLayout.LayoutParams) imageView.getLayoutParams()).gravity = gravity;
        return view;
    }

    /**
     * An image message is its address in brackets, "[http://...]": typed text has its brackets
     * doubled and a sticker is "[code]", so neither is taken for one. null for other messages.
     */
    static String imageUrlOf(MessageText message) {
        String bracketed = message.getBody() == null ? null : MessageTextUtils.extractBracketed(message.getBody());
        return bracketed != null && bracketed.contains("://") ? bracketed : null;
    }

    private String nameOf(MessageText message) {
        User user = message.isMine() ? current : your;
        if (user != null && user.name != null) {
            return user.name;
        }
        return User.getChatNameFromJid(message.isMine() ? (current == null ? null : current.getJID()) : message.getFromJid());
    }
}

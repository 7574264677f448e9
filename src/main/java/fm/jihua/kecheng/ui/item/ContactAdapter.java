/*
 * Shows contacts as card-styled rows with arc-cropped avatars. ContactViewEntity maps each
 * ContactItem to the base row, using the avatar URL, a sex-based default avatar, the name with a
 * fixed fallback, the last message as footer and a mark for verified contacts. getView runs the
 * base row binding first, then fills extra views held in ContactViewHolder. These are the card
 * background chosen by position, the last chat time and a remind mark keyed by chat name.
 */
package fm.jihua.kecheng.ui.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.rest.entities.ContactItem;
import fm.jihua.kecheng.ui.helper.KechengTimeHelper;
import fm.jihua.kecheng.ui.widget.RemindMarkContainer;
import fm.jihua.kecheng.utils.CommonUtils;

import java.util.List;

public class ContactAdapter extends ClassicListItemAdapter<ContactItem> {
    public ContactAdapter(List<ContactItem> items) {
        super(items);
    }

    public class ContactViewEntity extends ClassicItemViewEntityWrapper<ContactItem> {

        public ContactViewEntity() {
            super(ContactAdapter.this);
        }

        @Override
        public String getImageUrl(ContactItem contactItem) {
            return contactItem.origin_avatar_url;
        }

        @Override
        public int getDefaultImageRes(ContactItem contactItem) {
            // A sex of 0 picks one default avatar; any other value picks the other.
            if (contactItem.sex == 0) {
                return 2130837676;
            } else {
                return 2130837677;
            }
        }

        @Override
        public String getTitle(ContactItem contactItem) {
            String name = contactItem.name;
            // A null or empty name shows the fixed fallback title instead.
            if(CommonUtils.isEmpty(name)){
                return "示例助手";
            } else{
                return name;
            }
        }

        @Override
        public String getSubtitle(ContactItem contactItem) {
            return null;
        }

        @Override
        public String getFooter(ContactItem contactItem) {
            return contactItem.lastMessage;
        }

        @Override
        public int getDrawableRes(ContactItem contactItem) {
            return 0;
        }

        @Override
        public int getMarkResId(ContactItem contactItem) {
            // Unverified contacts return 0, which makes the helper hide the mark.
            return contactItem.is_verified ? 2130838472 : 0;
        }
    }

    @Override
    protected ClassicListItemAdapter.ViewHolder newViewHolder() {
        return new ContactViewHolder();
    }

    @Override
    protected int getItemLayoutId() {
        return 2130903291;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Must be checked before calling super, which replaces convertView with an inflated row
        // when it is null.
        boolean newOne = convertView == null;

        convertView = super.getView(position, convertView, parent);
        // The cast holds because newViewHolder is overridden, so the base class stored a
        // ContactViewHolder as the tag.
        ContactViewHolder holder = (ContactViewHolder) convertView.getTag();

        // Extra views are looked up only on new rows; reused rows keep the references already in
        // their holder.
        if (newOne) {
            holder.cardView = convertView.findViewById(R.id.rl_card);
            holder.timeView = (TextView) convertView.findViewById(R.id.last_chat_time);
            holder.remindMarkView = (RemindMarkContainer) convertView.findViewById(R.id.remind_mark);
        }
        // Reapplied on every call because a reused row may now sit at a different position or in a
        // list of different size.
        EntirtyListViewCardHelper.applyCardBackground(convertView, holder.cardView, position, getCount());

        ContactItem chatItem = getItem(position);

        holder.timeView.setText(KechengTimeHelper.formatTime(chatItem.lastChatTime));

        // The remind mark key combines the chat-users category with the chat name.
        holder.remindMarkView.setRemindMark(RemindMarkManager.buildKey(RemindMarkManager.Category.CHAT_USERS_, String.valueOf(chatItem.getChatName())));

        convertView.setTag(holder);
        return convertView;
    }

    static class ContactViewHolder extends ClassicListItemAdapter.ViewHolder {
        View cardView;
        TextView timeView;
        RemindMarkContainer remindMarkView;
    }

    @Override
    protected ClassicItemViewEntity<ContactItem> createViewEntity() {
        return new ContactViewEntity();
    }

    @Override
    protected boolean isCardLayout() {
        return true;
    }
}

package fm.jihua.kecheng.rest.entities;

import android.net.Uri;

import fm.jihua.kecheng.rest.entities.profile.User;

import java.io.Serializable;

/**
 * A chat contact: the user's display data and the last message exchanged.
 */
public class ContactItem implements Serializable {

    private static final long serialVersionUID = -4300128811932219085L;

    public String id;
    public String name;
    public String chat_name;
    public String origin_avatar_url;
    public int sex;
    public boolean is_verified;
    public String lastMessage;
    public long lastChatTime;

    public ContactItem(User user) {
        this.id = user.id;
        this.name = user.name;
        this.chat_name = user.getChatName();
        this.origin_avatar_url = user.origin_avatar_url;
        this.sex = user.sex;
        this.is_verified = user.is_verified;
    }

    public String getChatName() {
        return chat_name;
    }

    public Uri getJabberUri() {
        return Uri.parse("xmpp:" + User.getJID(chat_name));
    }
}

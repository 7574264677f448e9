package fm.jihua.chat.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One stored chat message: a 1:1 chat line, or a push the chat server delivers (type "post",
 * "post_notification", "announcement", "has_new_feedback_chat", ...). The address is the JID of
 * the other side of the conversation: the sender for a received message, the receiver for a sent
 * one. Messages travel to the screens as Parcelables.
 */
public class Message implements Parcelable {
    public static final String TYPE_CHAT = "chat";
    /** unread: 1 for a received message nobody has looked at, 0 otherwise. */
    public static final int UNREAD = 1;
    public static final int READ = 0;

    private int id;
    private String fromJid;
    private String toJid;
    private String address;
    private String body;
    private long timestamp;
    private int unread;
    private String type;
    private String relatedId;
    private String payload;
    private boolean outgoing;

    /** A received message: the address is the sender. */
    public Message(int id, String fromJid, String toJid, String body, long timestamp, int unread, String type, String relatedId) {
        this.id = id;
        this.fromJid = fromJid;
        this.toJid = toJid;
        this.address = toBareJid(fromJid);
        this.body = body;
        this.timestamp = timestamp;
        this.unread = unread;
        this.type = type;
        this.relatedId = relatedId;
    }

    /** A message this user sends: the address is the receiver, and it is read. */
    public static Message outgoing(String fromJid, String toJid, String body, long timestamp) {
        Message message = new Message(0, fromJid, toJid, body, timestamp, READ, TYPE_CHAT, null);
        message.address = toBareJid(toJid);
        message.outgoing = true;
        return message;
    }

    /** "123" gives "123@chat.example", the address pushes about post 123 come from. */
    public static String toAddress(String name) {
        return name + "@" + BeemService.getChatDomain();
    }

    /** "a@chat.example/res" gives "a@chat.example". */
    public static String toBareJid(String jid) {
        if (jid == null) {
            return null;
        }
        int slash = jid.indexOf('/');
        return slash < 0 ? jid : jid.substring(0, slash);
    }

    protected Message(Parcel in) {
        id = in.readInt();
        fromJid = in.readString();
        toJid = in.readString();
        address = in.readString();
        body = in.readString();
        timestamp = in.readLong();
        unread = in.readInt();
        type = in.readString();
        relatedId = in.readString();
        payload = in.readString();
        outgoing = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(fromJid);
        dest.writeString(toJid);
        dest.writeString(address);
        dest.writeString(body);
        dest.writeLong(timestamp);
        dest.writeInt(unread);
        dest.writeString(type);
        dest.writeString(relatedId);
        dest.writeString(payload);
        dest.writeInt(outgoing ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFromJid() {
        return fromJid;
    }

    public String getToJid() {
        return toJid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBody() {
        return body;
    }

    /** The JSON a push carries; pushes without a separate payload carry it as their body. */
    public String getPayload() {
        return payload != null ? payload : body;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public Date getDate() {
        return new Date(timestamp);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getUnread() {
        return unread;
    }

    public String getType() {
        return type;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    public void setOutgoing(boolean outgoing) {
        this.outgoing = outgoing;
    }
}

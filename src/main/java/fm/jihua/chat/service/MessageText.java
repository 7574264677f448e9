package fm.jihua.chat.service;

import java.util.Date;

/**
 * One row of a chat screen: a stored Message seen from this user's side (sent by me or by the
 * other side), with an id the list uses to replace or page rows.
 */
public class MessageText {
    private final int id;
    private final String address;
    private final String fromJid;
    private final String body;
    private final Date date;
    private final boolean mine;
    private final String type;

    public MessageText(int id, String address, String fromJid, String body, Date date, boolean mine, String type) {
        this.id = id;
        this.address = address;
        this.fromJid = fromJid;
        this.body = body;
        this.date = date;
        this.mine = mine;
        this.type = type;
    }

    public MessageText(Message message) {
        this(message.getId(), message.getAddress(), message.getFromJid(), message.getBody(), message.getDate(),
                message.isOutgoing(), message.getType());
    }

    public int getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getFromJid() {
        return fromJid;
    }

    public String getBody() {
        return body;
    }

    public Date getDate() {
        return date;
    }

    /** true when this user sent the message. */
    public boolean isMine() {
        return mine;
    }

    public String getType() {
        return type;
    }
}

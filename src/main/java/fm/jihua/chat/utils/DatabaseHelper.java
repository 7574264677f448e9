package fm.jihua.chat.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fm.jihua.chat.service.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The app database ("kechengbiao") plus the chat history: table messages holds every chat line
 * and push the chat service received or sent. The table is made on create and, for databases that
 * were made before, on open. Lists come newest first.
 */
public class DatabaseHelper extends fm.jihua.kecheng.data.utils.DatabaseHelper {
    private static DatabaseHelper instance;

    static final String TABLE = "messages";
    static final String COLUMNS = "ID, FROM_JID, TO_JID, ADDRESS, BODY, PAYLOAD, TIMESTAMP, UNREAD, TYPE, RELATED_ID, OUTGOING";

    public DatabaseHelper(Context context) {
        super(context);
    }

    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        prepareMessages(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            prepareMessages(db);
        }
    }

    @Override
    public void clearAllTables(SQLiteDatabase db) {
        super.clearAllTables(db);
        execSqlSafely(db, "delete from " + TABLE + ";");
    }

    /** Makes the messages table when it is not there yet. */
    public void prepareMessages(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + "(ID INTEGER PRIMARY KEY AUTOINCREMENT, FROM_JID TEXT, TO_JID TEXT, ADDRESS TEXT, BODY TEXT, PAYLOAD TEXT, TIMESTAMP INTEGER, UNREAD INTEGER DEFAULT 0, TYPE TEXT, RELATED_ID TEXT, OUTGOING INTEGER DEFAULT 0);");
        db.execSQL("CREATE INDEX IF NOT EXISTS messages_address ON " + TABLE + "(ADDRESS, ID);");
    }

    /** Stores the message and gives it the row id. */
    public synchronized void saveMessage(Message message) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("FROM_JID", message.getFromJid());
        values.put("TO_JID", message.getToJid());
        values.put("ADDRESS", message.getAddress());
        values.put("BODY", message.getBody());
        if (message.getPayload() != null && !message.getPayload().equals(message.getBody())) {
            values.put("PAYLOAD", message.getPayload());
        }
        values.put("TIMESTAMP", message.getTimestamp());
        values.put("UNREAD", message.getUnread());
        values.put("TYPE", message.getType());
        values.put("RELATED_ID", message.getRelatedId());
        values.put("OUTGOING", message.isOutgoing() ? 1 : 0);
        long id = db.insert(TABLE, null, values);
        message.setId((int) id);
    }

    /** Every message of one type. */
    public List<Message> queryMessages(SQLiteDatabase db, String type) {
        return query(db, "TYPE = ?", new String[]{type}, null);
    }

    /**
     * Messages of the given types that jid received (received true) or sent (false).
     */
    public List<Message> queryMessages(SQLiteDatabase db, String jid, boolean received, int limit, int offset, String[] types) {
        List<String> args = new ArrayList<String>();
        args.add(jid);
        String where = (received ? "TO_JID = ?" : "FROM_JID = ?") + " AND " + typeClause(types, args);
        return query(db, where, args.toArray(new String[args.size()]), offset + "," + limit);
    }

    /** The messages of the given types whose UNREAD flag is unread (1: not looked at yet). */
    public List<Message> queryLatestMessages(SQLiteDatabase db, String[] types, int unread) {
        List<String> args = new ArrayList<String>();
        args.add(String.valueOf(unread));
        return query(db, "UNREAD = ? AND " + typeClause(types, args), args.toArray(new String[args.size()]), null);
    }

    /** One page of the messages of the given types. */
    public List<Message> queryMessagePage(SQLiteDatabase db, int limit, int offset, String[] types) {
        List<String> args = new ArrayList<String>();
        String where = typeClause(types, args);
        return query(db, where, args.toArray(new String[args.size()]), offset + "," + limit);
    }

    public void markMessagesRead(SQLiteDatabase db, String type) {
        ContentValues values = new ContentValues();
        values.put("UNREAD", Message.READ);
        db.update(TABLE, values, "TYPE = ? AND UNREAD = ?", new String[]{type, String.valueOf(Message.UNREAD)});
    }

    /** What a conversation screen shows: chat lines, and announcements of the announcing account. */
    static final String CONVERSATION_TYPES = "TYPE IN ('" + Message.TYPE_CHAT + "', 'announcement')";

    /**
     * The conversation with address: up to limit messages older than the message beforeId (all
     * when beforeId is not above 0).
     */
    public List<Message> queryConversation(SQLiteDatabase db, String address, int beforeId, int limit) {
        if (beforeId > 0) {
            return query(db, "ADDRESS = ? AND " + CONVERSATION_TYPES + " AND ID < ?",
                    new String[]{address, String.valueOf(beforeId)}, String.valueOf(limit));
        }
        return query(db, "ADDRESS = ? AND " + CONVERSATION_TYPES, new String[]{address}, String.valueOf(limit));
    }

    /** One page of the conversation with address, newest first. */
    public List<Message> queryConversationPage(SQLiteDatabase db, String address, int offset, int limit) {
        return query(db, "ADDRESS = ? AND " + CONVERSATION_TYPES, new String[]{address}, offset + "," + limit);
    }

    /** The messages of the conversation with address newer than the message afterId, oldest first. */
    public List<Message> queryConversationAfter(SQLiteDatabase db, String address, int afterId) {
        List<Message> messages = query(db, "ADDRESS = ? AND " + CONVERSATION_TYPES + " AND ID > ?",
                new String[]{address, String.valueOf(afterId)}, null);
        java.util.Collections.reverse(messages);
        return messages;
    }

    public void markConversationRead(SQLiteDatabase db, String address) {
        ContentValues values = new ContentValues();
        values.put("UNREAD", Message.READ);
        db.update(TABLE, values, "ADDRESS = ? AND UNREAD = ?", new String[]{address, String.valueOf(Message.UNREAD)});
    }

    /** The chat messages with contact (any when null) whose body holds text (any when null). */
    public List<Message> searchMessages(SQLiteDatabase db, String contact, String text, int offset, int limit) {
        List<String> args = new ArrayList<String>();
        StringBuilder where = new StringBuilder("TYPE = ?");
        args.add(Message.TYPE_CHAT);
        if (contact != null) {
            where.append(" AND ADDRESS = ?");
            args.add(Message.toBareJid(contact));
        }
        if (text != null) {
            where.append(" AND BODY LIKE ?");
            args.add("%" + text + "%");
        }
        return query(db, where.toString(), args.toArray(new String[args.size()]), offset + "," + limit);
    }

    private static String typeClause(String[] types, List<String> args) {
        StringBuilder sb = new StringBuilder("TYPE IN (");
        for (int i = 0; i < types.length; i++) {
            sb.append(i == 0 ? "?" : ", ?");
            args.add(types[i]);
        }
        return sb.append(")").toString();
    }

    private List<Message> query(SQLiteDatabase db, String where, String[] args, String limit) {
        List<Message> messages = new ArrayList<Message>();
        Cursor cursor = db.query(TABLE, COLUMNS.split(", "), where, args, null, null, "ID DESC", limit);
        try {
            while (cursor.moveToNext()) {
                Message message = new Message(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(4), cursor.getLong(6), cursor.getInt(7), cursor.getString(8), cursor.getString(9));
                message.setAddress(cursor.getString(3));
                message.setPayload(cursor.getString(5));
                message.setOutgoing(cursor.getInt(10) != 0);
                messages.add(message);
            }
        } finally {
            cursor.close();
        }
        return messages;
    }
}

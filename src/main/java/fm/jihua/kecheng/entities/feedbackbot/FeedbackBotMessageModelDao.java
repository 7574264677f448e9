/*
 * Maps FeedbackBotMessageModel entities to and from rows of a SQLite table through greenDAO's
 * AbstractDao, keyed by a Long row id. createTable and dropTable manage the schema, including a
 * unique index on the message id column. The two bindValues overloads write the entity into
 * statement parameters 1 to 18, and the two readEntity methods read the same 18 columns back from
 * a cursor starting at a given offset. Column order must stay identical in Properties (ordinals 0
 * to 17), the CREATE TABLE text, the bind indexes (ordinal plus one) and the cursor reads (offset
 * plus ordinal). After an insert, updateKeyAfterInsert writes the generated row id back into the
 * entity.
 */
package fm.jihua.kecheng.entities.feedbackbot;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import fm.jihua.kecheng.entities.course.DaoSession;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FEEDBACK_BOT_MESSAGE_MODEL".
*/
public class FeedbackBotMessageModelDao extends AbstractDao<FeedbackBotMessageModel, Long> {

    /**
     * Must match the quoted table name used in the CREATE, DROP and index SQL below.
     */
    public static final String TABLENAME = "FEEDBACK_BOT_MESSAGE_MODEL";

    /**
     * Properties of entity FeedbackBotMessageModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor column offset and one less than the bind index; the true flag
         * marks this as the primary key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MMessageId = new Property(1, String.class, "mMessageId", false, "M_MESSAGE_ID");
        public final static Property MSenderId = new Property(2, String.class, "mSenderId", false, "M_SENDER_ID");
        public final static Property MSenderDisplayName = new Property(3, String.class, "mSenderDisplayName", false, "M_SENDER_DISPLAY_NAME");
        /**
         * Stored as an INTEGER holding Date.getTime() milliseconds, and rebuilt with new
         * Date(long) on read.
         */
        public final static Property MDate = new Property(4, Date.class, "mDate", false, "M_DATE");
        /**
         * A primitive boolean maps to a NOT NULL column, so it is always bound and is read back
         * without a null check.
         */
        public final static Property MIsMediaMessage = new Property(5, boolean.class, "mIsMediaMessage", false, "M_IS_MEDIA_MESSAGE");
        public final static Property MText = new Property(6, String.class, "mText", false, "M_TEXT");
        public final static Property MMessageLink = new Property(7, String.class, "mMessageLink", false, "M_MESSAGE_LINK");
        public final static Property MMediaType = new Property(8, String.class, "mMediaType", false, "M_MEDIA_TYPE");
        public final static Property MMediaSource = new Property(9, String.class, "mMediaSource", false, "M_MEDIA_SOURCE");
        public final static Property MMediaTempPath = new Property(10, String.class, "mMediaTempPath", false, "M_MEDIA_TEMP_PATH");
        public final static Property MButtonsJson = new Property(11, String.class, "mButtonsJson", false, "M_BUTTONS_JSON");
        public final static Property MButtonsBottomText = new Property(12, String.class, "mButtonsBottomText", false, "M_BUTTONS_BOTTOM_TEXT");
        /**
         * Boxed Boolean columns have three states: true is stored as 1, false as 0, and null as
         * SQL NULL, which reads back as null.
         */
        public final static Property MSendFailed = new Property(13, Boolean.class, "mSendFailed", false, "M_SEND_FAILED");
        public final static Property MShowNoNetworkTag = new Property(14, Boolean.class, "mShowNoNetworkTag", false, "M_SHOW_NO_NETWORK_TAG");
        public final static Property MMediaUploading = new Property(15, Boolean.class, "mMediaUploading", false, "M_MEDIA_UPLOADING");
        /**
         * A primitive long maps to a NOT NULL column, so it is always bound and never read back as
         * null.
         */
        public final static Property MFailedMessageId = new Property(16, long.class, "mFailedMessageId", false, "M_FAILED_MESSAGE_ID");
        public final static Property MUpYunFileName = new Property(17, String.class, "mUpYunFileName", false, "M_UP_YUN_FILE_NAME");
    }


    /**
     * Builds the DAO without a session.
     */
    public FeedbackBotMessageModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO tied to the DaoSession that owns it.
     */
    public FeedbackBotMessageModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the prefix is empty, so both the CREATE TABLE and the CREATE
        // INDEX fail if they already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index makes an insert fail when its non-null M_MESSAGE_ID is already in the
        // table; SQLite still allows several rows whose message id is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FEEDBACK_BOT_MESSAGE_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"M_MESSAGE_ID\" TEXT," + // 1: mMessageId
                "\"M_SENDER_ID\" TEXT," + // 2: mSenderId
                "\"M_SENDER_DISPLAY_NAME\" TEXT," + // 3: mSenderDisplayName
                "\"M_DATE\" INTEGER," + // 4: mDate
                "\"M_IS_MEDIA_MESSAGE\" INTEGER NOT NULL ," + // 5: mIsMediaMessage
                "\"M_TEXT\" TEXT," + // 6: mText
                "\"M_MESSAGE_LINK\" TEXT," + // 7: mMessageLink
                "\"M_MEDIA_TYPE\" TEXT," + // 8: mMediaType
                "\"M_MEDIA_SOURCE\" TEXT," + // 9: mMediaSource
                "\"M_MEDIA_TEMP_PATH\" TEXT," + // 10: mMediaTempPath
                "\"M_BUTTONS_JSON\" TEXT," + // 11: mButtonsJson
                "\"M_BUTTONS_BOTTOM_TEXT\" TEXT," + // 12: mButtonsBottomText
                "\"M_SEND_FAILED\" INTEGER," + // 13: mSendFailed
                "\"M_SHOW_NO_NETWORK_TAG\" INTEGER," + // 14: mShowNoNetworkTag
                "\"M_MEDIA_UPLOADING\" INTEGER," + // 15: mMediaUploading
                "\"M_FAILED_MESSAGE_ID\" INTEGER NOT NULL ," + // 16: mFailedMessageId
                "\"M_UP_YUN_FILE_NAME\" TEXT);"); // 17: mUpYunFileName
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_FEEDBACK_BOT_MESSAGE_MODEL_M_MESSAGE_ID ON \"FEEDBACK_BOT_MESSAGE_MODEL\"" +
                " (\"M_MESSAGE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an error from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FEEDBACK_BOT_MESSAGE_MODEL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FeedbackBotMessageModel entity) {
        // The statement is reused between entities and null fields are skipped rather than bound,
        // so clearing first is what makes those parameters NULL instead of keeping the previous
        // entity's values.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, which lets AUTOINCREMENT assign the row id on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // SQLite parameters are 1-based, so the message id with ordinal 1 binds at index 2.
        String mMessageId = entity.getMMessageId();
        if (mMessageId != null) {
            stmt.bindString(2, mMessageId);
        }
 
        String mSenderId = entity.getMSenderId();
        if (mSenderId != null) {
            stmt.bindString(3, mSenderId);
        }
 
        String mSenderDisplayName = entity.getMSenderDisplayName();
        if (mSenderDisplayName != null) {
            stmt.bindString(4, mSenderDisplayName);
        }
 
        Date mDate = entity.getMDate();
        if (mDate != null) {
            // Only the millisecond value is stored, so any time zone information a Date object
            // carries is not kept.
            stmt.bindLong(5, mDate.getTime());
        }
        // Bound without a null check because the column is NOT NULL: true becomes 1 and false
        // becomes 0.
        stmt.bindLong(6, entity.getMIsMediaMessage() ? 1L: 0L);
 
        String mText = entity.getMText();
        if (mText != null) {
            stmt.bindString(7, mText);
        }
 
        String mMessageLink = entity.getMMessageLink();
        if (mMessageLink != null) {
            stmt.bindString(8, mMessageLink);
        }
 
        String mMediaType = entity.getMMediaType();
        if (mMediaType != null) {
            stmt.bindString(9, mMediaType);
        }
 
        String mMediaSource = entity.getMMediaSource();
        if (mMediaSource != null) {
            stmt.bindString(10, mMediaSource);
        }
 
        String mMediaTempPath = entity.getMMediaTempPath();
        if (mMediaTempPath != null) {
            stmt.bindString(11, mMediaTempPath);
        }
 
        String mButtonsJson = entity.getMButtonsJson();
        if (mButtonsJson != null) {
            stmt.bindString(12, mButtonsJson);
        }
 
        String mButtonsBottomText = entity.getMButtonsBottomText();
        if (mButtonsBottomText != null) {
            stmt.bindString(13, mButtonsBottomText);
        }
 
        Boolean mSendFailed = entity.getMSendFailed();
        if (mSendFailed != null) {
            // For example, Boolean.FALSE binds 0, while null skips the bind and leaves the cleared
            // parameter as NULL.
            stmt.bindLong(14, mSendFailed ? 1L: 0L);
        }
 
        Boolean mShowNoNetworkTag = entity.getMShowNoNetworkTag();
        if (mShowNoNetworkTag != null) {
            stmt.bindLong(15, mShowNoNetworkTag ? 1L: 0L);
        }
 
        Boolean mMediaUploading = entity.getMMediaUploading();
        if (mMediaUploading != null) {
            stmt.bindLong(16, mMediaUploading ? 1L: 0L);
        }
        // Always bound, including a value of 0, because the column is NOT NULL.
        stmt.bindLong(17, entity.getMFailedMessageId());
 
        String mUpYunFileName = entity.getMUpYunFileName();
        if (mUpYunFileName != null) {
            stmt.bindString(18, mUpYunFileName);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FeedbackBotMessageModel entity) {
        // Same binding as the DatabaseStatement overload, written for Android's SQLiteStatement;
        // the two bodies must be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mMessageId = entity.getMMessageId();
        if (mMessageId != null) {
            stmt.bindString(2, mMessageId);
        }
 
        String mSenderId = entity.getMSenderId();
        if (mSenderId != null) {
            stmt.bindString(3, mSenderId);
        }
 
        String mSenderDisplayName = entity.getMSenderDisplayName();
        if (mSenderDisplayName != null) {
            stmt.bindString(4, mSenderDisplayName);
        }
 
        Date mDate = entity.getMDate();
        if (mDate != null) {
            stmt.bindLong(5, mDate.getTime());
        }
        stmt.bindLong(6, entity.getMIsMediaMessage() ? 1L: 0L);
 
        String mText = entity.getMText();
        if (mText != null) {
            stmt.bindString(7, mText);
        }
 
        String mMessageLink = entity.getMMessageLink();
        if (mMessageLink != null) {
            stmt.bindString(8, mMessageLink);
        }
 
        String mMediaType = entity.getMMediaType();
        if (mMediaType != null) {
            stmt.bindString(9, mMediaType);
        }
 
        String mMediaSource = entity.getMMediaSource();
        if (mMediaSource != null) {
            stmt.bindString(10, mMediaSource);
        }
 
        String mMediaTempPath = entity.getMMediaTempPath();
        if (mMediaTempPath != null) {
            stmt.bindString(11, mMediaTempPath);
        }
 
        String mButtonsJson = entity.getMButtonsJson();
        if (mButtonsJson != null) {
            stmt.bindString(12, mButtonsJson);
        }
 
        String mButtonsBottomText = entity.getMButtonsBottomText();
        if (mButtonsBottomText != null) {
            stmt.bindString(13, mButtonsBottomText);
        }
 
        Boolean mSendFailed = entity.getMSendFailed();
        if (mSendFailed != null) {
            stmt.bindLong(14, mSendFailed ? 1L: 0L);
        }
 
        Boolean mShowNoNetworkTag = entity.getMShowNoNetworkTag();
        if (mShowNoNetworkTag != null) {
            stmt.bindLong(15, mShowNoNetworkTag ? 1L: 0L);
        }
 
        Boolean mMediaUploading = entity.getMMediaUploading();
        if (mMediaUploading != null) {
            stmt.bindLong(16, mMediaUploading ? 1L: 0L);
        }
        stmt.bindLong(17, entity.getMFailedMessageId());
 
        String mUpYunFileName = entity.getMUpYunFileName();
        if (mUpYunFileName != null) {
            stmt.bindString(18, mUpYunFileName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so offset shifts every read when the
        // entity's columns do not start at column 0 of the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    public FeedbackBotMessageModel readEntity(Cursor cursor, int offset) {
        // Arguments are passed in column order 0 to 17 to the entity constructor; the nullable
        // columns are checked with isNull first so that SQL NULL becomes Java null rather than 0
        // or false.
        FeedbackBotMessageModel entity = new FeedbackBotMessageModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mMessageId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mSenderId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mSenderDisplayName
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // mDate
            cursor.getShort(offset + 5) != 0, // mIsMediaMessage
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mText
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mMessageLink
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mMediaType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mMediaSource
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mMediaTempPath
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // mButtonsJson
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // mButtonsBottomText
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // mSendFailed
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // mShowNoNetworkTag
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // mMediaUploading
            cursor.getLong(offset + 16), // mFailedMessageId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // mUpYunFileName
        );
        // A new instance is returned for every call; the overload below refills an existing one
        // instead.
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, FeedbackBotMessageModel entity, int offset) {
        // Refreshes an entity that already exists in place, using the same column-to-field mapping
        // as the constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMMessageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMSenderId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMSenderDisplayName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMDate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        // Any nonzero stored value reads as true, and no null check is needed because the column
        // is NOT NULL.
        entity.setMIsMediaMessage(cursor.getShort(offset + 5) != 0);
        entity.setMText(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMMessageLink(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMMediaType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMMediaSource(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMMediaTempPath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMButtonsJson(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMButtonsBottomText(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // A NULL column keeps the field null rather than turning it into false.
        entity.setMSendFailed(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setMShowNoNetworkTag(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setMMediaUploading(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        // No isNull check, because the column is NOT NULL.
        entity.setMFailedMessageId(cursor.getLong(offset + 16));
        entity.setMUpYunFileName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FeedbackBotMessageModel entity, long rowId) {
        // Stores the row id that the insert produced, so later update or delete calls on this same
        // object can find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FeedbackBotMessageModel entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(FeedbackBotMessageModel entity) {
        // Unlike getKey, this dereferences entity without a null check; a false result means the
        // entity has no row id yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update statements for this entity type.
        return true;
    }
    
}

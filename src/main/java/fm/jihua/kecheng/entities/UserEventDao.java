/*
 * Maps UserEvent objects to rows of the USER_EVENT SQLite table for greenDAO. The column order is
 * the same in Properties, createTable, both bindValues overloads and both readEntity methods:
 * property index i is bind position i+1 and cursor column offset+i. The auto-increment "_id"
 * column, last at index 8, is the entity key. After an insert, greenDAO passes the new row id to
 * updateKeyAfterInsert, which writes it back into the entity.
 */
package fm.jihua.kecheng.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import fm.jihua.kecheng.entities.course.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_EVENT".
*/
public class UserEventDao extends AbstractDao<UserEvent, Long> {

    /**
     * The table name here must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "USER_EVENT";

    /**
     * Properties of entity UserEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column index, and the fourth marks the primary
         * key. Only GreenDao_id sets that flag, and it maps to "_id".
         */
        public final static Property Guid = new Property(0, String.class, "guid", false, "GUID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Start_at = new Property(3, Long.class, "start_at", false, "START_AT");
        public final static Property End_at = new Property(4, Long.class, "end_at", false, "END_AT");
        public final static Property Remind_start_at = new Property(5, Long.class, "remind_start_at", false, "REMIND_START_AT");
        public final static Property Repeat_interval = new Property(6, Long.class, "repeat_interval", false, "REPEAT_INTERVAL");
        public final static Property Location = new Property(7, String.class, "location", false, "LOCATION");
        public final static Property GreenDao_id = new Property(8, Long.class, "greenDao_id", true, "_id");
    }


    /**
     * Without a DaoSession; the second constructor gives the DAO access to its session.
     */
    public UserEventDao(DaoConfig config) {
        super(config);
    }
    
    public UserEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true lets the call run against a database that already has the table without an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_EVENT\" (" + //
                "\"GUID\" TEXT," + // 0: guid
                "\"NAME\" TEXT," + // 1: name
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"START_AT\" INTEGER," + // 3: start_at
                "\"END_AT\" INTEGER," + // 4: end_at
                "\"REMIND_START_AT\" INTEGER," + // 5: remind_start_at
                "\"REPEAT_INTERVAL\" INTEGER," + // 6: repeat_interval
                "\"LOCATION\" TEXT," + // 7: location
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // 8: greenDao_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_EVENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserEvent entity) {
        // Null fields are skipped rather than bound. Clearing first makes them NULL, so a reused
        // statement keeps nothing from the previous entity.
        stmt.clearBindings();
 
        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(1, guid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // Type is a primitive int and the column is NOT NULL, so it is always bound with no null
        // check.
        stmt.bindLong(3, entity.getType());
 
        Long start_at = entity.getStart_at();
        if (start_at != null) {
            stmt.bindLong(4, start_at);
        }
 
        Long end_at = entity.getEnd_at();
        if (end_at != null) {
            stmt.bindLong(5, end_at);
        }
 
        Long remind_start_at = entity.getRemind_start_at();
        if (remind_start_at != null) {
            stmt.bindLong(6, remind_start_at);
        }
 
        Long repeat_interval = entity.getRepeat_interval();
        if (repeat_interval != null) {
            stmt.bindLong(7, repeat_interval);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(8, location);
        }
 
        // When the key is null it is left unbound. On insert the column then gets NULL, and SQLite
        // assigns the next row id to the AUTOINCREMENT key.
        Long greenDao_id = entity.getGreenDao_id();
        if (greenDao_id != null) {
            stmt.bindLong(9, greenDao_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserEvent entity) {
        // Same bindings as the DatabaseStatement overload for the platform SQLiteStatement; any
        // column change must be made in both.
        stmt.clearBindings();
 
        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(1, guid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getType());
 
        Long start_at = entity.getStart_at();
        if (start_at != null) {
            stmt.bindLong(4, start_at);
        }
 
        Long end_at = entity.getEnd_at();
        if (end_at != null) {
            stmt.bindLong(5, end_at);
        }
 
        Long remind_start_at = entity.getRemind_start_at();
        if (remind_start_at != null) {
            stmt.bindLong(6, remind_start_at);
        }
 
        Long repeat_interval = entity.getRepeat_interval();
        if (repeat_interval != null) {
            stmt.bindLong(7, repeat_interval);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(8, location);
        }
 
        Long greenDao_id = entity.getGreenDao_id();
        if (greenDao_id != null) {
            stmt.bindLong(9, greenDao_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 8, so a row that starts at offset 3 (for example after joined
        // columns) reads its key from column 11.
        return cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8);
    }    

    /** @inheritdoc */
    @Override
    public UserEvent readEntity(Cursor cursor, int offset) {
        // Arguments follow the UserEvent constructor's parameter order, which matches the column
        // order. Nullable columns become null rather than 0 or an empty string.
        UserEvent entity = new UserEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // guid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // start_at
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // end_at
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // remind_start_at
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // repeat_interval
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // location
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // greenDao_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserEvent entity, int offset) {
        // Fills an existing instance in place, in the same column order as the constructing
        // overload.
        entity.setGuid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Read without an isNull check because the column is NOT NULL; a NULL would come back as 0
        // from getInt.
        entity.setType(cursor.getInt(offset + 2));
        entity.setStart_at(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setEnd_at(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setRemind_start_at(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setRepeat_interval(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setLocation(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGreenDao_id(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserEvent entity, long rowId) {
        // Storing the row id lets later update or delete calls on the same object find its row.
        entity.setGreenDao_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserEvent entity) {
        // Returns null for a null entity, while hasKey below dereferences the entity and so needs
        // a non-null argument.
        if(entity != null) {
            return entity.getGreenDao_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(UserEvent entity) {
        return entity.getGreenDao_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity type.
        return true;
    }
    
}

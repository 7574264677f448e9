package fm.jihua.kecheng.entities.skin;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import fm.jihua.kecheng.entities.course.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SKIN".
 */
public class SkinDao extends AbstractDao<Skin, Long> {

    public static final String TABLENAME = "SKIN";

    /**
     * Properties of entity Skin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, int.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Thumbnail = new Property(2, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Background = new Property(3, String.class, "background", false, "BACKGROUND");
        public final static Property Font_color = new Property(4, String.class, "font_color", false, "FONT_COLOR");
        public final static Property Side_bar_color = new Property(5, String.class, "side_bar_color", false, "SIDE_BAR_COLOR");
        public final static Property Price = new Property(6, double.class, "price", false, "PRICE");
        public final static Property Is_active = new Property(7, boolean.class, "is_active", false, "IS_ACTIVE");
    }

    public SkinDao(DaoConfig config) {
        super(config);
    }

    public SkinDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SKIN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"THUMBNAIL\" TEXT," + // 2: thumbnail
                "\"BACKGROUND\" TEXT," + // 3: background
                "\"FONT_COLOR\" TEXT," + // 4: font_color
                "\"SIDE_BAR_COLOR\" TEXT," + // 5: side_bar_color
                "\"PRICE\" REAL NOT NULL," + // 6: price
                "\"IS_ACTIVE\" INTEGER NOT NULL);"); // 7: is_active
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SKIN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Skin entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.id);
        if (entity.name != null) {
            stmt.bindString(2, entity.name);
        }
        if (entity.thumbnail != null) {
            stmt.bindString(3, entity.thumbnail);
        }
        if (entity.background != null) {
            stmt.bindString(4, entity.background);
        }
        if (entity.font_color != null) {
            stmt.bindString(5, entity.font_color);
        }
        if (entity.side_bar_color != null) {
            stmt.bindString(6, entity.side_bar_color);
        }
        stmt.bindDouble(7, entity.price);
        stmt.bindLong(8, entity.is_active ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Skin entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.id);
        if (entity.name != null) {
            stmt.bindString(2, entity.name);
        }
        if (entity.thumbnail != null) {
            stmt.bindString(3, entity.thumbnail);
        }
        if (entity.background != null) {
            stmt.bindString(4, entity.background);
        }
        if (entity.font_color != null) {
            stmt.bindString(5, entity.font_color);
        }
        if (entity.side_bar_color != null) {
            stmt.bindString(6, entity.side_bar_color);
        }
        stmt.bindDouble(7, entity.price);
        stmt.bindLong(8, entity.is_active ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Skin readEntity(Cursor cursor, int offset) {
        Skin entity = new Skin();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Skin entity, int offset) {
        entity.id = cursor.getInt(offset + 0);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.thumbnail = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.background = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.font_color = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.side_bar_color = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.price = cursor.getDouble(offset + 6);
        entity.is_active = cursor.getShort(offset + 7) != 0;
    }

    @Override
    protected final Long updateKeyAfterInsert(Skin entity, long rowId) {
        entity.id = (int) rowId;
        return rowId;
    }

    @Override
    public Long getKey(Skin entity) {
        return entity != null ? Long.valueOf(entity.id) : null;
    }

    @Override
    public boolean hasKey(Skin entity) {
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

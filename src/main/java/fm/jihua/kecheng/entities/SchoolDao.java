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
 * DAO for table "SCHOOL".
 */
public class SchoolDao extends AbstractDao<School, Long> {

    public static final String TABLENAME = "SCHOOL";

    /**
     * Properties of entity School.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Pinyin = new Property(2, String.class, "pinyin", false, "PINYIN");
        public final static Property Py = new Property(3, String.class, "py", false, "PY");
        public final static Property Latitude = new Property(4, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(5, double.class, "longitude", false, "LONGITUDE");
    }

    public SchoolDao(DaoConfig config) {
        super(config);
    }

    public SchoolDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SCHOOL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PINYIN\" TEXT," + // 2: pinyin
                "\"PY\" TEXT," + // 3: py
                "\"LATITUDE\" REAL NOT NULL," + // 4: latitude
                "\"LONGITUDE\" REAL NOT NULL);"); // 5: longitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCHOOL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, School entity) {
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        if (entity.name != null) {
            stmt.bindString(2, entity.name);
        }
        if (entity.pinyin != null) {
            stmt.bindString(3, entity.pinyin);
        }
        if (entity.py != null) {
            stmt.bindString(4, entity.py);
        }
        stmt.bindDouble(5, entity.latitude);
        stmt.bindDouble(6, entity.longitude);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, School entity) {
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        if (entity.name != null) {
            stmt.bindString(2, entity.name);
        }
        if (entity.pinyin != null) {
            stmt.bindString(3, entity.pinyin);
        }
        if (entity.py != null) {
            stmt.bindString(4, entity.py);
        }
        stmt.bindDouble(5, entity.latitude);
        stmt.bindDouble(6, entity.longitude);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public School readEntity(Cursor cursor, int offset) {
        School entity = new School();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, School entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.pinyin = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.py = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.latitude = cursor.getDouble(offset + 4);
        entity.longitude = cursor.getDouble(offset + 5);
    }

    @Override
    protected final Long updateKeyAfterInsert(School entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(School entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(School entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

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
 * DAO for table "PROFESSION".
 */
public class ProfessionDao extends AbstractDao<Profession, Long> {

    public static final String TABLENAME = "PROFESSION";

    /**
     * Properties of entity Profession.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Pinyin = new Property(2, String.class, "pinyin", false, "PINYIN");
        public final static Property Py = new Property(3, String.class, "py", false, "PY");
        public final static Property FirstPy = new Property(4, String.class, "firstPy", false, "FIRST_PY");
    }

    public ProfessionDao(DaoConfig config) {
        super(config);
    }

    public ProfessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PROFESSION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PINYIN\" TEXT," + // 2: pinyin
                "\"PY\" TEXT," + // 3: py
                "\"FIRST_PY\" TEXT);"); // 4: firstPy
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROFESSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Profession entity) {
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
        if (entity.firstPy != null) {
            stmt.bindString(5, entity.firstPy);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Profession entity) {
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
        if (entity.firstPy != null) {
            stmt.bindString(5, entity.firstPy);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Profession readEntity(Cursor cursor, int offset) {
        Profession entity = new Profession();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Profession entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.pinyin = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.py = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.firstPy = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    @Override
    protected final Long updateKeyAfterInsert(Profession entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(Profession entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(Profession entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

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
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Guid = new Property(0, String.class, "guid", false, "GUID");
        public final static Property Token = new Property(1, String.class, "token", false, "TOKEN");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar_url = new Property(3, String.class, "avatar_url", false, "AVATAR_URL");
        public final static Property Gender = new Property(4, int.class, "gender", false, "GENDER");
        public final static Property Birthday = new Property(5, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Degree = new Property(6, String.class, "degree", false, "DEGREE");
        public final static Property Grade = new Property(7, String.class, "grade", false, "GRADE");
        public final static Property Major = new Property(8, String.class, "major", false, "MAJOR");
        public final static Property School_name = new Property(9, String.class, "school_name", false, "SCHOOL_NAME");
        public final static Property Mobile_number = new Property(10, String.class, "mobile_number", false, "MOBILE_NUMBER");
        public final static Property Gezi_id = new Property(11, String.class, "gezi_id", false, "GEZI_ID");
        public final static Property Has_password = new Property(12, boolean.class, "has_password", false, "HAS_PASSWORD");
        public final static Property Is_member = new Property(13, boolean.class, "is_member", false, "IS_MEMBER");
        public final static Property Member_url = new Property(14, String.class, "member_url", false, "MEMBER_URL");
        public final static Property GreenDaoId = new Property(15, Long.class, "greenDaoId", true, "_id");
    }

    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"GUID\" TEXT," + // 0: guid
                "\"TOKEN\" TEXT," + // 1: token
                "\"NICKNAME\" TEXT," + // 2: nickname
                "\"AVATAR_URL\" TEXT," + // 3: avatar_url
                "\"GENDER\" INTEGER NOT NULL," + // 4: gender
                "\"BIRTHDAY\" TEXT," + // 5: birthday
                "\"DEGREE\" TEXT," + // 6: degree
                "\"GRADE\" TEXT," + // 7: grade
                "\"MAJOR\" TEXT," + // 8: major
                "\"SCHOOL_NAME\" TEXT," + // 9: school_name
                "\"MOBILE_NUMBER\" TEXT," + // 10: mobile_number
                "\"GEZI_ID\" TEXT," + // 11: gezi_id
                "\"HAS_PASSWORD\" INTEGER NOT NULL," + // 12: has_password
                "\"IS_MEMBER\" INTEGER NOT NULL," + // 13: is_member
                "\"MEMBER_URL\" TEXT," + // 14: member_url
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT);"); // 15: greenDaoId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        stmt.clearBindings();
        if (entity.guid != null) {
            stmt.bindString(1, entity.guid);
        }
        if (entity.token != null) {
            stmt.bindString(2, entity.token);
        }
        if (entity.nickname != null) {
            stmt.bindString(3, entity.nickname);
        }
        if (entity.avatar_url != null) {
            stmt.bindString(4, entity.avatar_url);
        }
        stmt.bindLong(5, entity.gender);
        if (entity.birthday != null) {
            stmt.bindString(6, entity.birthday);
        }
        if (entity.degree != null) {
            stmt.bindString(7, entity.degree);
        }
        if (entity.grade != null) {
            stmt.bindString(8, entity.grade);
        }
        if (entity.major != null) {
            stmt.bindString(9, entity.major);
        }
        if (entity.school_name != null) {
            stmt.bindString(10, entity.school_name);
        }
        if (entity.mobile_number != null) {
            stmt.bindString(11, entity.mobile_number);
        }
        if (entity.gezi_id != null) {
            stmt.bindString(12, entity.gezi_id);
        }
        stmt.bindLong(13, entity.has_password ? 1L : 0L);
        stmt.bindLong(14, entity.is_member ? 1L : 0L);
        if (entity.member_url != null) {
            stmt.bindString(15, entity.member_url);
        }
        if (entity.greenDaoId != null) {
            stmt.bindLong(16, entity.greenDaoId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();
        if (entity.guid != null) {
            stmt.bindString(1, entity.guid);
        }
        if (entity.token != null) {
            stmt.bindString(2, entity.token);
        }
        if (entity.nickname != null) {
            stmt.bindString(3, entity.nickname);
        }
        if (entity.avatar_url != null) {
            stmt.bindString(4, entity.avatar_url);
        }
        stmt.bindLong(5, entity.gender);
        if (entity.birthday != null) {
            stmt.bindString(6, entity.birthday);
        }
        if (entity.degree != null) {
            stmt.bindString(7, entity.degree);
        }
        if (entity.grade != null) {
            stmt.bindString(8, entity.grade);
        }
        if (entity.major != null) {
            stmt.bindString(9, entity.major);
        }
        if (entity.school_name != null) {
            stmt.bindString(10, entity.school_name);
        }
        if (entity.mobile_number != null) {
            stmt.bindString(11, entity.mobile_number);
        }
        if (entity.gezi_id != null) {
            stmt.bindString(12, entity.gezi_id);
        }
        stmt.bindLong(13, entity.has_password ? 1L : 0L);
        stmt.bindLong(14, entity.is_member ? 1L : 0L);
        if (entity.member_url != null) {
            stmt.bindString(15, entity.member_url);
        }
        if (entity.greenDaoId != null) {
            stmt.bindLong(16, entity.greenDaoId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.guid = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.token = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.nickname = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.avatar_url = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.gender = cursor.getInt(offset + 4);
        entity.birthday = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.degree = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.grade = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.major = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.school_name = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.mobile_number = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.gezi_id = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.has_password = cursor.getShort(offset + 12) != 0;
        entity.is_member = cursor.getShort(offset + 13) != 0;
        entity.member_url = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.greenDaoId = cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15);
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        entity.greenDaoId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        return entity != null ? entity.greenDaoId : null;
    }

    @Override
    public boolean hasKey(User entity) {
        return entity.greenDaoId != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

/*
 * Wires nine entity DAOs to one greenDAO database. The constructor registers each DAO class so
 * that the base master holds a config for each table, and newSession passes that config map to a
 * DaoSession. The static createAllTables and dropAllTables run each DAO's table statement in one
 * fixed order. OpenHelper runs the create path when the platform first creates the database file,
 * and DevOpenHelper handles any version change by dropping every table and recreating it, so
 * stored rows are lost.
 */
package fm.jihua.kecheng.entities.course;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import fm.jihua.kecheng.entities.ProfessionDao;
import fm.jihua.kecheng.entities.SchoolDao;
import fm.jihua.kecheng.entities.TrackEventDao;
import fm.jihua.kecheng.entities.UserDao;
import fm.jihua.kecheng.entities.UserEventDao;
import fm.jihua.kecheng.entities.feedbackbot.FeedbackBotMessageModelDao;
import fm.jihua.kecheng.entities.skin.SkinDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1004): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the base master and to both OpenHelper constructors; the platform helper compares
     * it with the version stored in the database file to choose between onCreate and onUpgrade, so
     * raising it sends existing installs through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1004;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, each create fails if its table already exists; true makes the
        // call repeatable on a database that already has some of the tables.
        CourseDao.createTable(db, ifNotExists);
        CourseUnitDao.createTable(db, ifNotExists);
        FeedbackBotMessageModelDao.createTable(db, ifNotExists);
        ProfessionDao.createTable(db, ifNotExists);
        SchoolDao.createTable(db, ifNotExists);
        SkinDao.createTable(db, ifNotExists);
        TrackEventDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        UserEventDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, a table that is not there is skipped instead of failing the whole
        // drop.
        CourseDao.dropTable(db, ifExists);
        CourseUnitDao.dropTable(db, ifExists);
        FeedbackBotMessageModelDao.dropTable(db, ifExists);
        ProfessionDao.dropTable(db, ifExists);
        SchoolDao.dropTable(db, ifExists);
        SkinDao.dropTable(db, ifExists);
        TrackEventDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        UserEventDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file and may run onCreate or onUpgrade at this point,
        // before the master is built.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's Database interface so both constructors share
        // one path.
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // DaoSession calls get(...).clone() on the config map for each of these classes, so every
        // DAO it builds must be registered here or that lookup yields null.
        registerDaoClass(CourseDao.class);
        registerDaoClass(CourseUnitDao.class);
        registerDaoClass(FeedbackBotMessageModelDao.class);
        registerDaoClass(ProfessionDao.class);
        registerDaoClass(SchoolDao.class);
        registerDaoClass(SkinDao.class);
        registerDaoClass(TrackEventDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(UserEventDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope caches entities by key, so loading the same row twice through one session
        // returns the same object until clear is called.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick the caching mode, for example IdentityScopeType.None to skip
        // caching.
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link OpenHelper#onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough here because onCreate runs only on a newly created, empty database.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping first and then calling onCreate rebuilds every table from the current
            // schema; reversing the order would leave the database empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}

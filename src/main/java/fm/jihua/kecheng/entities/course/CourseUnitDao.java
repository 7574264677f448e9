/*
 * Maps CourseUnit objects to rows of the COURSE_UNIT table through greenDAO. It creates and drops
 * the table, binds entity fields to statement parameters in column order, and reads cursor rows
 * back by the same column positions. Each entity's key is its _id column, filled in from the
 * SQLite row id after insert. When built with a DaoSession it attaches that session to each
 * attached entity, and its deep loaders join COURSE so each unit's course is filled from the same
 * row. A cached query lists all units for one course id, and the join SQL is built once and
 * reused.
 */
package fm.jihua.kecheng.entities.course;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import fm.jihua.kecheng.entities.course.DaoSession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * DAO for table "COURSE_UNIT".
 */
public class CourseUnitDao extends AbstractDao<CourseUnit, Long> {

    /**
     * Unquoted table name; createTable, dropTable and getSelectDeep write the name literally
     * rather than reading this constant.
     */
    public static final String TABLENAME = "COURSE_UNIT";

    /**
     * Properties of entity CourseUnit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column position: it is the cursor offset in
         * readEntity and one less than the bind index in bindValues, e.g. Room is 3, read at
         * offset + 3 and bound at index 4.
         */
        public final static Property Day_of_week = new Property(0, int.class, "day_of_week", false, "DAY_OF_WEEK");
        public final static Property Time_slots = new Property(1, String.class, "time_slots", false, "TIME_SLOTS");
        public final static Property Weeks = new Property(2, String.class, "weeks", false, "WEEKS");
        public final static Property Room = new Property(3, String.class, "room", false, "ROOM");
        public final static Property Unit_str = new Property(4, String.class, "unit_str", false, "UNIT_STR");
        /**
         * The only property flagged as primary key, mapped to "_id"; it is a nullable Long so a
         * new entity can be inserted without one.
         */
        public final static Property Id = new Property(5, Long.class, "id", true, "_id");
        public final static Property Course_id = new Property(6, Long.class, "course_id", false, "COURSE_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity hands it to entities, and the deep
     * loaders use it to reach the CourseDao.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call to _queryCourse_Course_units and reused afterwards.
     */
    private Query<CourseUnit> course_Course_unitsQuery;
    /**
     * Join SQL built on the first call to getSelectDeep and reused by every deep load.
     */
    private String selectDeep;

    public CourseUnitDao(DaoConfig config) {
        super(config);
    }
    
    public CourseUnitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "COURSE_UNIT"
        // (...), so running it against an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COURSE_UNIT\" (" + //
                "\"DAY_OF_WEEK\" INTEGER NOT NULL ," + // 0: day_of_week
                "\"TIME_SLOTS\" TEXT," + // 1: time_slots
                "\"WEEKS\" TEXT," + // 2: weeks
                "\"ROOM\" TEXT," + // 3: room
                "\"UNIT_STR\" TEXT," + // 4: unit_str
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 5: id
                "\"COURSE_ID\" INTEGER);"); // 6: course_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes the statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSE_UNIT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CourseUnit entity) {
        // Null fields below are skipped rather than bound, so clearing first leaves them as NULL
        // instead of keeping a value bound for an earlier entity.
        stmt.clearBindings();
        // Bind indexes are 1-based, one above the property positions; day_of_week is a primitive
        // int and is always bound, matching its NOT NULL column.
        stmt.bindLong(1, entity.getDay_of_week());
 
        String time_slots = entity.getTime_slots();
        if (time_slots != null) {
            stmt.bindString(2, time_slots);
        }
 
        String weeks = entity.getWeeks();
        if (weeks != null) {
            stmt.bindString(3, weeks);
        }
 
        String room = entity.getRoom();
        if (room != null) {
            stmt.bindString(4, room);
        }
 
        String unit_str = entity.getUnit_str();
        if (unit_str != null) {
            stmt.bindString(5, unit_str);
        }
 
        // A null id stays unbound, so it is NULL and the AUTOINCREMENT key column gets a new row
        // id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(6, id);
        }
 
        Long course_id = entity.getCourse_id();
        if (course_id != null) {
            stmt.bindLong(7, course_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CourseUnit entity) {
        // Same binding as the DatabaseStatement overload, for Android's SQLiteStatement; a column
        // change must be made in both.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDay_of_week());
 
        String time_slots = entity.getTime_slots();
        if (time_slots != null) {
            stmt.bindString(2, time_slots);
        }
 
        String weeks = entity.getWeeks();
        if (weeks != null) {
            stmt.bindString(3, weeks);
        }
 
        String room = entity.getRoom();
        if (room != null) {
            stmt.bindString(4, room);
        }
 
        String unit_str = entity.getUnit_str();
        if (unit_str != null) {
            stmt.bindString(5, unit_str);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(6, id);
        }
 
        Long course_id = entity.getCourse_id();
        if (course_id != null) {
            stmt.bindLong(7, course_id);
        }
    }

    @Override
    protected final void attachEntity(CourseUnit entity) {
        // The base class attaches first; then the entity receives this DAO's session, which is
        // null if the one-argument constructor was used.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is _id, position 5 among this table's columns counted from offset; a NULL there
        // yields a null key.
        return cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
    }    

    /** @inheritdoc */
    @Override
    public CourseUnit readEntity(Cursor cursor, int offset) {
        // Reads offset + 0 through offset + 6 in Properties order; each nullable column is checked
        // with isNull so NULL becomes Java null, while day_of_week is read directly because its
        // column is NOT NULL.
        CourseUnit entity = new CourseUnit( //
            cursor.getInt(offset + 0), // day_of_week
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // time_slots
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // weeks
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // room
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // unit_str
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // id
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // course_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CourseUnit entity, int offset) {
        // Refills an existing entity from the row in the same column order as the constructor form
        // above.
        entity.setDay_of_week(cursor.getInt(offset + 0));
        entity.setTime_slots(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWeeks(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRoom(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUnit_str(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCourse_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CourseUnit entity, long rowId) {
        // Copies the SQLite row id into the entity so later updates and deletes find the new row
        // by its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CourseUnit entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CourseUnit entity) {
        // Only the id is checked; an entity without one counts as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "units" to-many relationship of Course. */
    public List<CourseUnit> _queryCourse_Course_units(Long course_id) {
        // The lock covers only the one-time build, so two threads cannot both create the query;
        // the built Query is then shared.
        synchronized (this) {
            if (course_Course_unitsQuery == null) {
                QueryBuilder<CourseUnit> queryBuilder = queryBuilder();
                // The null is a placeholder; this condition becomes parameter 0, set to the real
                // course id on each call.
                queryBuilder.where(Properties.Course_id.eq(null), new WhereCondition[0]);
                course_Course_unitsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting parameter 0 does not
        // disturb other threads using the shared query.
        Query<CourseUnit> query = course_Course_unitsQuery.forCurrentThread();
        // E.g. a call with 12L sets parameter 0 to 12 and lists every unit whose COURSE_ID is 12.
        query.setParameter(0, course_id);
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Yields SELECT T.<unit columns>,T0.<course columns> FROM COURSE_UNIT T LEFT JOIN
            // COURSE T0 ..., unit columns first so loadCurrentDeep finds the course columns right
            // after them.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getCourseDao().getAllColumns());
            builder.append(" FROM COURSE_UNIT T");
            // LEFT JOIN keeps units whose COURSE_ID is null or matches no course row.
            builder.append(" LEFT JOIN COURSE T0 ON T.\"COURSE_ID\"=T0.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected CourseUnit loadCurrentDeep(Cursor cursor, boolean lock) {
        CourseUnit entity = loadCurrent(cursor, 0, lock);
        // Course columns start right after the unit's own; with seven COURSE_UNIT columns the
        // first course column is at position 7.
        int offset = getAllColumns().length;

        Course course = loadCurrentOther(daoSession.getCourseDao(), cursor, offset);
        entity.setCourse(course);

        return entity;    
    }

    public CourseUnit loadDeep(Long key) {
        // Deep loading by key needs a single-column primary key, which _id provides.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string argument for the ? that appendColumnsEqValue writes after
        // T."_id".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // No matching row gives null, more than one gives IllegalStateException with the row
            // count, and the finally block closes the cursor in every case.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load is not inside a batch that already holds the
            // identity scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new CourseUnit objects. */
    public List<CourseUnit> loadAllDeepFromCursor(Cursor cursor) {
        // The count sizes the list and the identity scope reservation; an empty cursor returns an
        // empty list without locking anything.
        int count = cursor.getCount();
        List<CourseUnit> list = new ArrayList<CourseUnit>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope, when present, is locked once for the whole batch, which is why
            // each row below is loaded with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            
            boolean moveToNext;
            do {
                try {
                    list.add(loadCurrentDeep(cursor, false));
                    moveToNext = cursor.moveToNext();
                } catch (Throwable e) {
                    // Unlocking before rethrowing keeps a failing row from leaving the scope
                    // locked.
                    if (identityScope != null) {
                        identityScope.unlock();
                    }
                    throw e;
                }
            } while (moveToNext);
            if (identityScope != null) {
                identityScope.unlock();
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor in finally, whether reading succeeds or throws.
     */
    protected List<CourseUnit> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<CourseUnit> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the join SQL, so it must be empty or start with WHERE,
        // use the T or T0 alias for column names both tables share, and supply one selectionArg
        // per ? placeholder.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}

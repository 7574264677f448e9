/*
 * Stores the app's local data in SQLite: courses with their course units, examinations, notes and
 * queued offline operations. It also creates and migrates the schema through SQLiteOpenHelper. One
 * shared instance comes from getInstance, and callers pass the SQLiteDatabase into each method. A
 * course is saved as a course row whose SERVER_ID holds the course id, plus unit rows whose
 * COURSEID holds that same id, which is how loadCourses and attachCourseUnits join them back
 * together. Course work is serialized on courseLock, and note work on noteLock, which also guards
 * prepared statements compiled on first use and then reused.
 */
package fm.jihua.kecheng.data.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.entities.OfflineData;
import fm.jihua.kecheng.rest.entities.OfflineData.Operation;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.rest.entities.courses.CourseUnit;
import fm.jihua.kecheng.rest.entities.examination.Examination;
import fm.jihua.kecheng.rest.entities.notes.Note;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Opens the database under the name and schema version passed to super, so a stored version below
 * that number makes SQLiteOpenHelper run onUpgrade.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private final String tag = getClass().getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built helper.
     */
    private static volatile DatabaseHelper instance;
    /**
     * Held by every course read and write so loads, replaces and deletes of courses and units do
     * not interleave; Java monitors are reentrant, so nested calls that take it again do not
     * block.
     */
    private Object courseLock = new Object();
    private Object unusedLock = new Object();
    /**
     * Guards the note operations and the four cached note statements below, whose bound parameters
     * would otherwise be overwritten by a concurrent caller.
     */
    private Object noteLock = new Object();
    /**
     * Compiled on first use against the database passed to that call and reused afterwards; null
     * until then.
     */
    private SQLiteStatement insertNoteStatement = null;
    private SQLiteStatement deleteNoteStatement = null;
    private SQLiteStatement updateFavorStatement = null;
    private SQLiteStatement updateNoteStatement = null;
    private SQLiteStatement updateSyncStatusStatement = null;
    Context context;
    App app;

    /**
     * Keeps the application context cast to App, so the application object must be an App; the
     * upgrade path reads the current user id through it.
     */
    public DatabaseHelper(Context context) {
        super(context, "kechengbiao", null, 27);
        this.context = context;
        this.app = (App) this.context.getApplicationContext();
    }

    /**
     * Only the first caller's context builds the instance; later calls return it whatever context
     * they pass.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }


    /**
     * Creates the latest layout of the five tables in one transaction; if any statement throws,
     * the error is only logged and the transaction ends without success, so none of the tables are
     * kept.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.beginTransaction();
        try {
            // COURSEID in courseunits stores the course's SERVER_ID text, not this integer ID,
            // because saveCourse passes course.id to both.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS courses(ID INTEGER PRIMARY KEY, NAME TEXT, TEACHER TEXT, DESCRIPTION TEXT, STARTWEEK INTEGER, ENDWEEK INTEGER, COURSETYPE STRING, SEMESTERID INTEGER, COURSE_TIME_STRING STRING, STUDENTS_COUNT INTEGER, SERVER_ID TEXT);");
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS examinations(ID INTEGER PRIMARY KEY, NAME TEXT, TIME LONG, ROOM TEXT, REMIND INTEGER DEFAULT 1, COURSEID INTEGER, EXAM_ID INTEGER DEFAULT -1, IS_PUBLIC INTEGER DEFAULT 0, SYNC_STATUS INTEGER DEFAULT 0, COURSE_GUID TEXT);");
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS offline(ID INTEGER PRIMARY KEY,CATEGORY TEXT, CONTENT TEXT, OPERATION INTEGER, SEMESTER_ID INTEGER);");
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS courseunits(ID INTEGER PRIMARY KEY, DAYOFWEEK INTEGER, TIMESLOTS TEXT, ROOM TEXT, WEEKS TEXT, COURSEID INTEGER);");
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS new_notes(ID INTEGER PRIMARY KEY, CONTENT TEXT, CREATE_AT LONG, FAVORS_COUNT INTEGER, IS_USER_FAVOR INTEGER, COURSE_ID INTEGER, COURSE_NAME TEXT, VISIBILITY INTEGER, IMAGES TEXT, SYNC_STATUS INTEGER, SERVER_ID INTEGER, COURSE_GUID TEXT);");

            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            AppLogger.logInfo(tag, "Error creating tables and debug data" + e.getMessage());
        } finally {

            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Applies every migration step whose threshold exceeds oldVersion, in ascending order, inside
     * one transaction. For example, oldVersion 20 runs the blocks for below 21 through below 27,
     * and skips everything from 20 down.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            db.beginTransaction();
            try {

                if (oldVersion < 4) {
                    db.execSQL("ALTER TABLE semester ADD COLUMN NAME TEXT");
                    db.execSQL("ALTER TABLE semester ADD COLUMN SEMESTER_ID INTEGER");
                    db.execSQL("ALTER TABLE courses ADD COLUMN SEMESTERID INTEGER");
                    db.execSQL("ALTER TABLE courses ADD COLUMN COURSE_TIME_STRING STRING");
                }
                if (oldVersion < 5) {
                    db.execSQL("ALTER TABLE semester ADD COLUMN MODIFIED INTEGER DEFAULT 0");
                }
                if (oldVersion < 6) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS patches(ID INTEGER PRIMARY KEY,COURSEID INTEGER, KEY TEXT, VALUE TEXT);");
                }
                if (oldVersion < 7) {
                    db.execSQL("ALTER TABLE patches ADD COLUMN COURSETIMEID INTEGER");
                }
                if (oldVersion < 9) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS examinations(ID INTEGER PRIMARY KEY, NAME TEXT, TIME LONG, ROOM TEXT, REMIND INTEGER DEFAULT 1, COURSEID INTEGER);");
                }
                if (oldVersion < 10) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS ratings(ID INTEGER PRIMARY KEY, COURSEID INTEGER, SCORE FLOAT, TAGS TEXT, TAGSCOUNT TEXT, USERID INTEGER, COMMENT TEXT, RATINGS_COUNT INTEGER);");
                }
                if (oldVersion < 11) {
                    db.execSQL("ALTER TABLE courses ADD COLUMN STUDENTS_COUNT INTEGER");
                }
                if (oldVersion < 13) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS offline(ID INTEGER PRIMARY KEY,TYPE INTEGER, CONTENT TEXT);");
                }
                if (oldVersion < 14) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS events(ID INTEGER PRIMARY KEY, NAME TEXT, START_DATE TEXT, CITY TEXT, DISTRICT TEXT, LOCAL TEXT, INITIATOR TEXT, INTRODUCTION TEXT, POSTER TEXT, DURATION INTEGER);");
                    db.execSQL("CREATE TABLE IF NOT EXISTS courseunits(ID INTEGER PRIMARY KEY, DAYOFWEEK INTEGER, TIMESLOTS TEXT, ROOM TEXT, WEEKS TEXT, COURSEID INTEGER);");
                    // With no signed-in user, courses not linked in courseusers are removed; this
                    // must run before courseusers is dropped a few lines later, since the subquery
                    // reads it.
                    if (TextUtils.isEmpty(app.getCurrentUserId())) {
                        execSqlSafely(db, "delete from courses where id not in (select COURSEID from courseusers);");
                    }

                    execSqlSafely(db, "drop table if exists courseusers;");
                    execSqlSafely(db, "drop table if exists notes;");
                    execSqlSafely(db, "drop table if exists tags;");
                    execSqlSafely(db, "drop table if exists plans;");
                    execSqlSafely(db, "drop table if exists notifications;");
                    execSqlSafely(db, "drop table if exists medals;");
                    execSqlSafely(db, "drop table if exists medalsusers;");
                    execSqlSafely(db, "drop table if exists coursetimes;");

                    //清除旧补坑数据并更改表格
                    execSqlSafely(db, "drop table if exists patches;");
                    // Patches are rebuilt with an extra DAY_AND_SLOTS column after their old rows
                    // are dropped.
                    db.execSQL("CREATE TABLE IF NOT EXISTS patches(ID INTEGER PRIMARY KEY,COURSEID INTEGER, KEY TEXT, VALUE TEXT, DAY_AND_SLOTS TEXT);");
                }
                if (oldVersion < 15) {
                    // The old offline rows of TYPE 1 are read before the table is dropped, so they
                    // survive the schema change and are re-saved in the new CATEGORY/OPERATION
                    // layout.
                    List<OfflineData<Course>> offlineCourses = getOfflineCourses(db, 1);
                    execSqlSafely(db, "drop table if exists offline;");
                    db.execSQL("CREATE TABLE IF NOT EXISTS offline(ID INTEGER PRIMARY KEY,CATEGORY TEXT, CONTENT TEXT, OPERATION INTEGER, SEMESTER_ID INTEGER);");
                    // Each rescued row goes through saveOfflineData, so two rows with identical
                    // content collapse into one.
                    for (OfflineData<Course> offlineCourse : offlineCourses) {
                        saveOfflineData(db, offlineCourse);
                    }
                }
                if (oldVersion < 16) {
                    execSqlSafely(db, "drop table if exists events;");
                    db.execSQL("CREATE TABLE IF NOT EXISTS events(ID INTEGER PRIMARY KEY, NAME TEXT, START_TIME LONE, END_TIME LONE, CITY TEXT, PROVINCE TEXT, LOCATION TEXT, INITIATOR TEXT, CONTENT TEXT, POSTER_URL TEXT, TIME_SLOTS TEXT, SCHOOL TEXT);");
                }
                if (oldVersion < 17) {
                    execSqlSafely(db, "ALTER TABLE examinations ADD COLUMN EXAM_ID INTEGER DEFAULT -1");
                    execSqlSafely(db, "ALTER TABLE examinations ADD COLUMN IS_PUBLIC INTEGER DEFAULT 0");
                }
                if (oldVersion < 18) {
                    execSqlSafely(db, "ALTER TABLE examinations ADD COLUMN SYNC_STATUS INTEGER DEFAULT 0");
                }
                if (oldVersion < 20) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS new_notes(ID INTEGER PRIMARY KEY, CONTENT TEXT, CREATE_AT LONG, FAVORS_COUNT INTEGER, IS_USER_FAVOR INTEGER, COURSE_ID INTEGER, COURSE_NAME TEXT, VISIBILITY INTEGER, IMAGES TEXT)");
                }
                if (oldVersion < 21) {
                    execSqlSafely(db, "ALTER TABLE new_notes ADD COLUMN SYNC_STATUS INTEGER DEFAULT 0");
                    execSqlSafely(db, "ALTER TABLE new_notes ADD COLUMN SERVER_ID INTEGER");
                    // Existing notes get their local ID copied as the server id, so rows saved
                    // before this step can still be found by getNoteByServerId.
                    execSqlSafely(db, "UPDATE new_notes SET SERVER_ID = ID");
                }

                if (oldVersion < 22) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS offline_posts(DB_ID INTEGER PRIMARY KEY, CONTENT TEXT, CREATE_AT INTEGER, IS_ANONYMOUS INTEGER, IMAGES TEXT)");
                }
                if (oldVersion < 23) {
                    // Existing posts are removed first, so the board and tag columns added next
                    // never hold nulls for old rows.
                    execSqlSafely(db, "delete from offline_posts;");
                    //add boardId and tagId column
                    db.execSQL("ALTER TABLE offline_posts ADD COLUMN BOARD_ID INTEGER");
                    db.execSQL("ALTER TABLE offline_posts ADD COLUMN TAG_ID INTEGER");
                }
                if (oldVersion < 24) {
                    execSqlSafely(db, "drop table if exists users;");


                    // Course, unit, rating, examination and note rows are wiped before the GUID
                    // and SERVER_ID columns are added, so no stored row lacks the new keys.
                    execSqlSafely(db, "delete from courses;");
                    execSqlSafely(db, "delete from courseunits;");
                    execSqlSafely(db, "delete from ratings;");
                    execSqlSafely(db, "delete from examinations;");

                    execSqlSafely(db, "delete from new_notes;");


                    execSqlSafely(db, "ALTER TABLE new_notes ADD COLUMN COURSE_GUID TEXT");
                    execSqlSafely(db, "ALTER TABLE courses ADD COLUMN SERVER_ID TEXT");
                    execSqlSafely(db, "ALTER TABLE examinations ADD COLUMN COURSE_GUID TEXT");
                }

                if (oldVersion < 25) {
                    execSqlSafely(db, "ALTER TABLE offline_posts ADD COLUMN LEFT_OPTION TEXT");
                    execSqlSafely(db, "ALTER TABLE offline_posts ADD COLUMN LEFT_FILE TEXT");
                    execSqlSafely(db, "ALTER TABLE offline_posts ADD COLUMN RIGHT_OPTION TEXT");
                    execSqlSafely(db, "ALTER TABLE offline_posts ADD COLUMN RIGHT_FILE TEXT");
                }

                if (oldVersion < 26) {
                    execSqlSafely(db, "drop table if exists offline_posts;");
                }

                if (oldVersion < 27) {
                    execSqlSafely(db, "drop table if exists events;");
                }

                db.setTransactionSuccessful();
            } catch (SQLException e) {
                AppLogger.logInfo(tag, "Error creating tables and debug data" + e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Empties each listed table one statement at a time; a table that is absent is only logged, so
     * the remaining deletes still run.
     */
    public void clearAllTables(SQLiteDatabase db) {
        execSqlSafely(db, "delete from courses;");
        execSqlSafely(db, "delete from courseunits;");
        execSqlSafely(db, "delete from semester;");
        execSqlSafely(db, "delete from events;");
        execSqlSafely(db, "delete from offline;");
        execSqlSafely(db, "delete from patches;");
        execSqlSafely(db, "delete from ratings;");
        execSqlSafely(db, "delete from avatars;");
        execSqlSafely(db, "delete from examinations;");
        execSqlSafely(db, "delete from new_notes;");
    }

    /**
     * Runs one statement in its own transaction and logs an SQLException instead of throwing it,
     * so callers can chain several statements without one failure stopping the rest.
     */
    public void execSqlSafely(SQLiteDatabase db, String sql) {
        db.beginTransaction();
        try {
            db.execSQL(sql);

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            AppLogger.logInfo(tag, "Error execSQL " + sql + ";ErrorMessage:" + e.getMessage());

        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns every stored course with its units attached; an empty table gives an empty list
     * without querying units, and an SQLException is logged and the courses read so far are
     * returned.
     */
    protected List<Course> loadCourses(SQLiteDatabase db) {
        List courses = new ArrayList<Course>();
        synchronized (courseLock) {
            try {
                Cursor cursor = db.rawQuery("SELECT * FROM courses", null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    Map<String, Course> map = new HashMap<String, Course>();
                    while (!cursor.isAfterLast()) {
                        Course course = new Course(cursor);
                        // Each course starts with an empty unit list, because attachCourseUnits
                        // appends to it rather than creating it.
                        course.course_units = new ArrayList<CourseUnit>();
                        // The map is keyed by course.id, which must match the COURSEID stored on
                        // its unit rows for the units to be linked.
                        map.put(course.id, course);
                        courses.add(course);
                        cursor.moveToNext();
                    }
                    attachCourseUnits(db, map);
                }
                cursor.close();
            } catch (SQLException e) {
                AppLogger.logInfo(tag, "Error getRecords" + e.getMessage());
            }
            AppLogger.logVerbose(tag, "after sync getCourses");
        }
        return courses;
    }

    /**
     * Loads the units of all courses in the map with one IN query and appends each to its course's
     * unit list, setting the unit's back reference too.
     */
    public void attachCourseUnits(SQLiteDatabase db, Map<String, Course> map) {
        List<String> ids = new ArrayList<String>(map.keySet());
        // one bound placeholder per course id
        List<String> placeholders = new ArrayList<String>();
        for (int n = 0; n < ids.size(); n++) {
            placeholders.add("?");
        }
        // For three course ids this gives "?,?,?", so every id is bound as a parameter rather than
        // pasted into the SQL.
        String where_in = CommonUtils.join(placeholders, ",");
        synchronized (courseLock) {
            Cursor cursor = db.rawQuery("SELECT * FROM courseunits where COURSEID in(" + where_in + ");", ids.toArray(new String[ids.size()]));
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Column order follows the courseunits table: 1 DAYOFWEEK, 2 TIMESLOTS, 3
                    // ROOM, 4 WEEKS, 5 COURSEID.
                    CourseUnit unit = new CourseUnit(cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
                    // The unit's COURSEID text is the map key, so a unit is found only when it was
                    // saved with the same id as its course.
                    unit.course = map.get(cursor.getString(5));
                    unit.course.course_units.add(unit);
                    cursor.moveToNext();
                }
                cursor.close();
            } else {
                cursor.close();
            }
        }
    }

    /**
     * Looks up by SERVER_ID, which holds course.id; returns false when the query itself fails.
     */
    private boolean hasCourse(SQLiteDatabase db, String id) {
        boolean result = false;
        Cursor cursor;
        try {
            cursor = db.rawQuery("SELECT 1 FROM courses where SERVER_ID = ?;", new String[]{id});
            if (cursor.getCount() > 0) {
                result = true;
            }
        } catch (SQLException e) {
            AppLogger.logError(tag, e.getMessage(), e);
            return false;
        }
        try {
            cursor.close();
        } catch (SQLException e) {
            AppLogger.logError(tag, e.getMessage(), e);
        }
        return result;
    }

    /**
     * Matches offline rows by exact CONTENT text and returns the first row's ID, or 0 when nothing
     * matches or the query fails.
     */
    private int findOfflineDataId(SQLiteDatabase db, OfflineData offlineData) {
        int result = 0;
        try {
            Cursor cursor = db.rawQuery("SELECT id FROM offline where CONTENT = ? ", new String[]{offlineData.content});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getInt(0);
            } else {
                result = 0;
            }
            cursor.close();
        } catch (SQLException e) {
            AppLogger.logError(tag, e.getMessage(), e);
        }

        return result;
    }

    /**
     * Removes one queued offline row by its local ID; a failure is logged and not rethrown.
     */
    public void deleteOfflineData(SQLiteDatabase db, int offline_id) {
        try {
            db.execSQL("delete from offline where ID = ? ", new String[]{String.valueOf(offline_id)});
        } catch (SQLException e) {
            AppLogger.logInfo(tag, "Error execSQL deleteOfflineData:" + offline_id + ";ErrorMessage:" + e.getMessage());
        }
    }

    /**
     * Reads the old offline layout, where columns 0 to 2 are ID, TYPE and CONTENT, and converts
     * each row to a Course entry marked ADD. Any exception, including bad JSON, is logged and the
     * rows converted so far are returned.
     */
    private List<OfflineData<Course>> getOfflineCourses(SQLiteDatabase db, int type) {

        List<OfflineData<Course>> result = new ArrayList<OfflineData<Course>>();
        Cursor cursor = db.rawQuery("SELECT * FROM offline where TYPE = ? ", new String[]{String.valueOf(type)});
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    OfflineData<Course> offlineData = new OfflineData<Course>(cursor.getInt(0), cursor.getInt(1), cursor.getString(2));
                    offlineData.category = OfflineData.getCategory(Course.class);
                    // The stored content is a JSON object, and only its "course" member is kept;
                    // for {"course":{...}} the content becomes the inner object's text.
                    offlineData.content = new JSONObject(offlineData.content).get("course").toString();
                    result.add(offlineData);
                    offlineData.operation = Operation.ADD;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppLogger.logError(tag, "Exception", e);
        } finally {
            cursor.close();
        }
        return result;
    }


    /**
     * Returns all queued rows of the category that OfflineData derives from the class, in the
     * table's column order ID, CATEGORY, CONTENT, OPERATION, SEMESTER_ID.
     */
    public <T> List<OfflineData<T>> getOfflineDataByCategory(SQLiteDatabase db, Class<T> clazz) {

        List<OfflineData<T>> result = new ArrayList<OfflineData<T>>();
        Cursor cursor = db.rawQuery("SELECT * FROM offline where CATEGORY = ? ", new String[]{OfflineData.getCategory(clazz)});
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // OPERATION holds an ordinal, so reordering the Operation enum would change
                    // how rows already stored are read back.
                    OfflineData<T> offlineData = new OfflineData<T>(cursor.getInt(0), cursor.getString(1), cursor.getString(2), Operation.values()[cursor.getInt(3)], cursor.getInt(4));
                    result.add(offlineData);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            AppLogger.logError(tag, "Exception", e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Same as getOfflineDataByCategory but restricted to one semester id as well.
     */
    public <T> List<OfflineData<T>> getOfflineDataByCategoryAndSemester(SQLiteDatabase db, Class<T> clazz, int semesterId) {

        List<OfflineData<T>> result = new ArrayList<OfflineData<T>>();
        Cursor cursor = db.rawQuery("SELECT * FROM offline where CATEGORY = ? and SEMESTER_ID = ?", new String[]{OfflineData.getCategory(clazz), String.valueOf(semesterId)});
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    OfflineData<T> offlineData = new OfflineData<T>(cursor.getInt(0), cursor.getString(1), cursor.getString(2), Operation.values()[cursor.getInt(3)], cursor.getInt(4));
                    result.add(offlineData);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            AppLogger.logError(tag, "Exception", e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Inserts the entry only if no row has identical content, and returns the ID of the existing
     * row or of the new one; 0 means the insert failed.
     */
    public int saveOfflineData(SQLiteDatabase db, OfflineData offlineData) {
        int result = 0;
        int id = findOfflineDataId(db, offlineData);
        if (id == 0) {
            result = insertOfflineData(db, offlineData);
        } else {
            result = id;
        }
        return result;
    }

    /**
     * Inserts the row and then reads the highest ID in the table as the new row's ID; returns 0 on
     * failure.
     */
    private int insertOfflineData(SQLiteDatabase db, OfflineData offlineData) {
        int result = 0;
        try {
            // The operation is stored as its enum ordinal, which is what the readers index into
            // Operation.values() with.
            db.execSQL("INSERT INTO offline(CATEGORY, CONTENT, OPERATION, SEMESTER_ID) VALUES(?, ?, ?, ?);", new Object[]{offlineData.category, offlineData.content,
                    offlineData.operation.ordinal(), offlineData.semesterId});
            Cursor cursor = db.rawQuery("SELECT id FROM offline order by id desc limit 1 ", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getInt(0);
            } else {
                result = 0;
            }
            cursor.close();
        } catch (SQLException e) {
            AppLogger.logError(tag, e.getMessage(), e);
        }
        return result;
    }


    /**
     * Replaces the whole stored course set in one transaction: each current course and its units
     * are deleted, then each given course is saved. Any exception leaves the transaction unmarked,
     * so the old set stays as it was.
     */
    protected void saveCourses(SQLiteDatabase db, Course[] courses) {
        synchronized (courseLock) {
            db.beginTransaction();
            try {
                for (Course course : this.loadCourses(db)) {
                    // False because the outer transaction is already open here.
                    this.deleteCourseWithTransaction(db, course.id, false);
                }
                for (Course course : courses) {
                    this.saveCourse(db, course);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            AppLogger.logVerbose(tag, "after sync saveCourses");
        }
    }

    /**
     * Inserts the course row with course.id in SERVER_ID, letting SQLite assign the local ID;
     * skips it if that id is already stored, and logs any failure.
     */
    private void insertCourse(SQLiteDatabase db, Course course) {

        try {
            if (!hasCourse(db, course.id)) {
                db.execSQL(
                        "INSERT INTO courses(SERVER_ID, NAME, TEACHER, DESCRIPTION, STARTWEEK, ENDWEEK, COURSETYPE, SEMESTERID, COURSE_TIME_STRING, STUDENTS_COUNT) " +
                                "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                        new Object[]{course.id,
                                course.name,
                                course.teacher,
                                course.description,
                                course.start_week,
                                course.end_week,
                                course.course_type,
                                course.semester_id,
                                course.course_times_string,
                                course.students_count});
            }
        } catch (SQLException e) {
            AppLogger.logError(tag, e.getMessage(), e);
        }
    }

    /**
     * Does nothing when a course with this id already exists; otherwise it writes the units first,
     * keyed by course.id, and then the course row.
     */
    protected void saveCourse(SQLiteDatabase db, Course course) {
        synchronized (courseLock) {
            if (hasCourse(db, course.id)) {
                return;
            }
            for (CourseUnit courseUnit : course.course_units) {
                insertCourseUnit(db, courseUnit, course.id);
            }
            insertCourse(db, course);
        }
    }

    /**
     * Saves only when the caller says the course does not exist yet; with exist true it does
     * nothing, even if the course is missing.
     */
    protected void saveCourseUnless(SQLiteDatabase db, Course course, boolean exist) {
        synchronized (courseLock) {
            if (!exist) {
                saveCourse(db, course);
            }
        }
    }

    /**
     * Deletes one course and its units inside a transaction of its own.
     */
    protected void deleteCourse(SQLiteDatabase db, String id) {
        this.deleteCourseWithTransaction(db, id, true);
    }

    /**
     * Deletes the course row by SERVER_ID and its units by COURSEID, both equal to the given id.
     * Pass false only while the caller already holds a transaction, as saveCourses does.
     */
    private void deleteCourseWithTransaction(SQLiteDatabase db, String id, boolean withTransaction) {
        synchronized (courseLock) {
            if (withTransaction)
                db.beginTransaction();
            try {
                db.execSQL("delete from courses where SERVER_ID = ? ", new String[]{String.valueOf(id)});
                db.execSQL("delete from courseunits where COURSEID = ? ", new String[]{String.valueOf(id)});
                if (withTransaction)
                    db.setTransactionSuccessful();

            } catch (SQLException e) {
                AppLogger.logInfo(tag, "Error execSQL deleteCourse:" + id + ";ErrorMessage:" + e.getMessage());
            } finally {
                if (withTransaction)
                    db.endTransaction();
            }
        }
    }

    private void insertCourseUnit(SQLiteDatabase db, CourseUnit courseUnit, String course_id) {
        synchronized (courseLock) {
            try {
                // Both strings must consist only of digits, hyphens and commas. For example, weeks
                // "1-8,10" passes, while a value containing any other character is silently
                // skipped; an empty string also passes.
                if (courseUnit.weeks.matches("[\\d\\-,]*") && courseUnit.time_slots.matches("[\\d\\-,]*")) {
                    db.execSQL("INSERT INTO courseunits(DAYOFWEEK, TIMESLOTS, ROOM, WEEKS, COURSEID) VALUES(?, ?, ?, ?, ?)",
                            new Object[]{courseUnit.getDay().getValue(), courseUnit.time_slots, courseUnit.room, courseUnit.weeks, course_id});
                }
            } catch (SQLException e) {
                AppLogger.logError(tag, e.getMessage(), e);
            }
        }
    }


    /**
     * Returns every examination row; an empty table gives an empty list because the cursor starts
     * after the last row, and any exception is logged and the rows read so far are returned.
     */
    public List<Examination> getExaminations(SQLiteDatabase db) {
        List<Examination> examinations = new ArrayList<Examination>();
        Cursor cursor = db.rawQuery("select * from examinations", new String[]{});
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                examinations.add(new Examination(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            AppLogger.logError(tag, e.getMessage(), e);
        } finally {
            cursor.close();
        }
        return examinations;
    }

    /**
     * Inserts a new note row, letting SQLite assign ID, and returns that row id, or -1 for a null
     * note or a failed insert.
     */
    public long insertNote(SQLiteDatabase db, Note note) {
        long result = -1;
        synchronized (noteLock) {
            try {
                if (note != null) {
                    if (insertNoteStatement == null) {
                        insertNoteStatement = db.compileStatement("INSERT INTO new_notes(CONTENT, CREATE_AT, FAVORS_COUNT, IS_USER_FAVOR, COURSE_GUID, COURSE_NAME, VISIBILITY, IMAGES, SYNC_STATUS, SERVER_ID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
                    }
                    DBUtils.bindStringOrNull(insertNoteStatement, 1, note.content);
                    insertNoteStatement.bindLong(2, note.created_at);
                    insertNoteStatement.bindLong(3, note.favor_count);
                    DBUtils.bindBoolean(insertNoteStatement, 4, note.is_user_favor);
                    // The note's courseId goes into COURSE_GUID, not the older COURSE_ID column.
                    DBUtils.bindStringOrNull(insertNoteStatement, 5, note.courseId);
                    DBUtils.bindStringOrNull(insertNoteStatement, 6, note.course_name);
                    insertNoteStatement.bindLong(7, note.visibility);
                    DBUtils.bindStringOrNull(insertNoteStatement, 8, note.getImageUrls());
                    insertNoteStatement.bindLong(9, note.getSyncStatus());
                    insertNoteStatement.bindLong(10, note.getServerId());

                    result = insertNoteStatement.executeInsert();
                }
            } catch (Exception e) {
                AppLogger.logException(e);
                AppLogger.logError(tag, e.getMessage(), e);
            }
            return result;
        }
    }

    /**
     * Keeps only rows with SYNC_STATUS 4 and replaces every other row with the given notes; a null
     * or empty collection leaves the table untouched.
     */
    public void replaceUnsyncedNotes(SQLiteDatabase db, Collection<Note> notes) {
        if (notes == null || notes.size() == 0) return;

        synchronized (noteLock) {
            db.execSQL("delete from new_notes where SYNC_STATUS != 4");
            insertNotes(db, notes);
        }
    }

    /**
     * Wraps the inserts in one transaction; insertNote catches its own errors, so a note that
     * fails is skipped and the others are still committed.
     */
    private void insertNotes(SQLiteDatabase db, Collection<Note> notes) {
        db.beginTransaction();
        try {
            for (Note note : notes) {
                insertNote(db, note);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            AppLogger.logException(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the first note with this server id, with the current user as its creator, or null
     * when none matches or reading fails.
     */
    public Note getNoteByServerId(SQLiteDatabase db, int id) {
        Cursor cursor = db.rawQuery("select * from new_notes where SERVER_ID = ?", new String[]{String.valueOf(id)});
        MySelf user = App.getInstance().getMySelf();
        try {

            if (cursor.getCount() <= 0) {
                return null;
            }
            cursor.moveToFirst();
            Note note = new Note(cursor);
            note.creator = user;
            return note;

        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Synchronized on the helper itself, not noteLock. Every note gets the current user as
     * creator, and an exception returns the notes read so far.
     */
    public synchronized ArrayList<Note> getAllNotes(SQLiteDatabase db) {
        ArrayList<Note> notes = new ArrayList<Note>();
        Cursor cursor = db.rawQuery("select * from new_notes", new String[]{});
        MySelf user = App.getInstance().getMySelf();
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Note note = new Note(cursor);
                note.creator = user;
                notes.add(note);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            cursor.close();
        }
        return notes;
    }

    /**
     * Deletes by the note's local database ID, not its server id; a null note is ignored.
     */
    public void deleteNote(SQLiteDatabase db, Note note) {
        synchronized (noteLock) {
            try {
                if (note != null) {
                    if (deleteNoteStatement == null) {
                        deleteNoteStatement = db.compileStatement("delete from new_notes where ID = ?");
                    }
                    deleteNoteStatement.bindLong(1, note.getDatabaseId());
                    deleteNoteStatement.execute();
                }
            } catch (Exception e) {
                AppLogger.logError(tag, e.getMessage(), e);
            }
        }
    }

    /**
     * noteId is matched against the local ID column; the favor flag is bound through
     * DBUtils.bindBoolean.
     */
    public void updateNoteFavor(SQLiteDatabase db, int noteId, boolean isFavor, long favorCount) {
        synchronized (noteLock) {
            try {
                if (updateFavorStatement == null) {
                    updateFavorStatement = db.compileStatement("UPDATE new_notes set FAVORS_COUNT = ?, IS_USER_FAVOR = ? where ID = ?;");
                }
                updateFavorStatement.bindLong(1, favorCount);
                DBUtils.bindBoolean(updateFavorStatement, 2, isFavor);
                updateFavorStatement.bindLong(3, noteId);
                updateFavorStatement.execute();
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    /**
     * Overwrites every stored column of a note that already has a local ID above 0, and inserts it
     * otherwise; insertNote takes noteLock again, which is allowed because the lock is reentrant.
     */
    public void updateNote(SQLiteDatabase db, Note note) {
        synchronized (noteLock) {
            try {
                if (note != null) {
                    if (note.getDatabaseId() > 0) {
                        if (updateNoteStatement == null) {
                            updateNoteStatement = db.compileStatement("UPDATE new_notes set CONTENT =? , CREATE_AT= ?, FAVORS_COUNT = ?, IS_USER_FAVOR = ?, COURSE_GUID = ?, COURSE_NAME = ?, VISIBILITY = ?, IMAGES = ?, SYNC_STATUS = ?, SERVER_ID = ? where ID = ?;");
                        }
                        DBUtils.bindStringOrNull(updateNoteStatement, 1, note.content);
                        updateNoteStatement.bindLong(2, note.created_at);
                        updateNoteStatement.bindLong(3, note.favor_count);
                        DBUtils.bindBoolean(updateNoteStatement, 4, note.is_user_favor);
                        DBUtils.bindStringOrNull(updateNoteStatement, 5, note.courseId);
                        DBUtils.bindStringOrNull(updateNoteStatement, 6, note.course_name);
                        updateNoteStatement.bindLong(7, note.visibility);
                        DBUtils.bindStringOrNull(updateNoteStatement, 8, note.getImageUrls());
                        updateNoteStatement.bindLong(9, note.getSyncStatus());
                        updateNoteStatement.bindLong(10, note.getServerId());
                        updateNoteStatement.bindLong(11, note.getDatabaseId());
                        updateNoteStatement.execute();
                    } else {
                        insertNote(db, note);
                    }
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }


    /**
     * For a note already stored, only SYNC_STATUS is written and its other columns keep their
     * stored values; a note without a local ID is inserted in full.
     */
    public void saveNote(SQLiteDatabase db, Note note) {
        if (note != null) {
            if (note.getDatabaseId() > 0) {
                updateNoteSyncStatus(db, note);
            } else {
                insertNote(db, note);
            }
        }
    }


    /**
     * Writes the note's sync status to the row with its local ID, through a statement cached like
     * the others under noteLock.
     */
    private void updateNoteSyncStatus(SQLiteDatabase db, Note note) {
        synchronized (noteLock) {
            try {
                if (note != null) {
                    if (updateSyncStatusStatement == null) {
                        updateSyncStatusStatement = db.compileStatement("UPDATE new_notes set SYNC_STATUS = ? where ID = ?;");
                    }
                    updateSyncStatusStatement.bindLong(1, note.getSyncStatus());
                    updateSyncStatusStatement.bindLong(2, note.getDatabaseId());
                    updateSyncStatusStatement.execute();
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }
}

/*
 * A single-table SQLite key/value store: strings are kept in the persistence table under a text
 * key, and objects are stored as JSON text made by the shared Gson. getInstance builds one shared
 * helper with double-checked locking, and the constructor opens the writable database once and
 * keeps it in database for puts and gets. putString checks exists first and then updates or
 * inserts, so keys written through it get one row each. getString reads the last matching row, and
 * getObject turns that text back into an object, or returns null when the key is missing or empty.
 */
package fm.jihua.kecheng.data.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.utils.GsonUtils;

import java.lang.reflect.Type;

public class PersistenceDB extends SQLiteOpenHelper {

	private final String tag = getClass().getSimpleName();
	Context context;
	private SQLiteDatabase database;
	static PersistenceDB instance;

	public static PersistenceDB getInstance() {
		// Uses the application context from App, so the helper does not hold on to an Activity.
		return getInstance(App.getInstance());
	}

	public static PersistenceDB getInstance(Context context) {
		if (instance == null) {
			synchronized (PersistenceDB.class) {
				if (instance == null) {
					instance = new PersistenceDB(context);
				}
			}
		}
		return instance;
	}

	public PersistenceDB(Context context) {
		super(context, "persistence", null, 1);
		this.context = context;
		// Opening the database here runs onCreate on first use, so the table exists before any put
		// or get.
		database = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS persistence(ID INTEGER PRIMARY KEY, KEY TEXT, VALUE TEXT);");
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			// A failed CREATE is only logged; the transaction then ends without commit and later
			// queries find no table.
			AppLogger.logInfo(tag, "Error creating tables and debug data" + e.getMessage());
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {

	}

	public void clear() {
		// Removes every row but keeps the table.
		execSql("delete from persistence;");
	}

	/**
	 * Runs any raw SQL in its own transaction; on an SQLException the error is logged and
	 * endTransaction rolls the statement back.
	 */
	public void execSql(String sql) {
		getWritableDatabase().beginTransaction();
		try {
			getWritableDatabase().execSQL(sql);
			getWritableDatabase().setTransactionSuccessful();
		} catch (SQLException e) {
			AppLogger.logInfo(tag, "Error execSQL " + sql + ";ErrorMessage:" + e.getMessage());
		} finally {
			getWritableDatabase().endTransaction();
		}
	}

	public void putString(String key, String value) {
		try {
			// The existence check decides between UPDATE and INSERT, which keeps one row per key
			// for values written here.
			if (exists(key)) {
				database.execSQL("UPDATE persistence set value = ? where key = ? ;", new Object[] { value, key });
			} else {
				database.execSQL("INSERT INTO persistence(key, value)  VALUES(?, ?);", new Object[] { key, value });
			}
		} catch (SQLException e) {
			AppLogger.logError(tag, e.getMessage(), e);
		}
	}

	public <T> void putObject(String key, T obj) {
		String str = GsonUtils.getGson().toJson(obj);
		putString(key, str);
	}

	public boolean exists(String key) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// Only the row count matters; a query error is logged and reported as false.
			cursor = database.rawQuery("SELECT key FROM persistence where KEY = ? ", new String[] { key });
			result = cursor.getCount() > 0;
		} catch (SQLException e) {
			AppLogger.logError(tag, e.getMessage(), e);
			return result;
		}

		try {
			cursor.close();
		} catch (SQLException e) {
			AppLogger.logError(tag, e.getMessage(), e);
		}
		return result;
	}

	public String getString(String key) {
		String result = null;
		Cursor cursor = database.rawQuery("SELECT VALUE FROM persistence where key = ?", new String[] { key });
		try {
			if (cursor.getCount() > 0) {
				// With more than one row for a key, the last one returned by the query wins; with
				// none, null is returned.
				cursor.moveToLast();
				result = cursor.getString(0);
			}
		} catch (SQLException e) {
			AppLogger.logError(tag, "Exception", e);
		} finally {
			cursor.close();
		}
		return result;
	}

	public <T> T getObject(String key, Class<T> clazz) {
		Gson gson = GsonUtils.getGson();
		String str = getString(key);
		// A null or empty stored string gives null instead of a Gson parse.
		if (!TextUtils.isEmpty(str)) {
			return gson.fromJson(str, clazz);
		}
		return null;
	}

	/**
	 * Type overload for generic targets such as lists, built with a TypeToken.
	 */
	public <T> T getObject(String key, Type clazz) {
		Gson gson = GsonUtils.getGson();
		String str = getString(key);
		if (!TextUtils.isEmpty(str)) {
			return gson.fromJson(str, clazz);
		}
		return null;
	}
}

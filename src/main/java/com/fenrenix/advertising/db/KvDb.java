package com.fenrenix.advertising.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenrenix.advertising.until.InLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK database iand.db:
 * advdemoads (preloaded opening ads: adid, piclink, starttime, endtime, frenum, monlinks, showfre,
 * datefre), advdemolog (one row per ad request), advdemocrash (crash traces) and preloadads
 * (monitor links of preloaded ads shown offline, sent when the network is back).
 * Until init runs, writes are dropped and selects give an empty list.
 */
public class KvDb {
	private static SQLiteDatabase db;

	public static synchronized void init(Context context) {
		if (db == null || !db.isOpen())
			db = new Helper(context.getApplicationContext()).getWritableDatabase();
	}

	/**
	 * Rows of the query; integers come back as Long, text as String and NULL as "".
	 */
	public static synchronized List<List<Object>> select(String[] args, String sql) {
		List<List<Object>> rows = new ArrayList<>();
		if (db == null || !db.isOpen())
			return rows;
		Cursor c = db.rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				List<Object> row = new ArrayList<>();
				for (int i = 0; i < c.getColumnCount(); i++) {
					switch (c.getType(i)) {
						case Cursor.FIELD_TYPE_INTEGER:
							row.add(c.getLong(i));
							break;
						case Cursor.FIELD_TYPE_FLOAT:
							row.add(c.getDouble(i));
							break;
						case Cursor.FIELD_TYPE_NULL:
							row.add("");
							break;
						default:
							row.add(c.getString(i));
					}
				}
				rows.add(row);
			}
		} finally {
			c.close();
		}
		return rows;
	}

	/**
	 * Runs an insert, update or delete with its arguments bound in order.
	 */
	public static synchronized void deleteOrUpdate(Object[] args, String sql) {
		if (db == null || !db.isOpen())
			return;
		try {
			db.execSQL(sql, args);
		} catch (Throwable e) {
			InLog.e("KvDb", sql, e);
		}
	}

	/**
	 * preload: a preload was started for this request; success: the ad was shown; reqTime and
	 * showTime in ms.
	 */
	public static void insertToAdvdemoLog(Context context, boolean preload, boolean success, String slotId,
			long reqTime, long showTime, long time) {
		init(context);
		deleteOrUpdate(new Object[]{preload ? 1 : 0, success ? 1 : 0, slotId, reqTime, showTime, time},
				"insert into advdemolog (preload, success, slotid, reqtime, showtime, ts) values (?, ?, ?, ?, ?, ?)");
	}

	public static void insertToPreloadAds(long time, String monLinks) {
		deleteOrUpdate(new Object[]{time, monLinks}, "insert into preloadads (ts, monlinks) values (?, ?)");
	}

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "iand.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table advdemoads (adid text primary key, piclink text, starttime integer, endtime integer,"
					+ " frenum integer default 0, monlinks text, showfre integer default 0, datefre integer default 0)");
			db.execSQL("create table advdemolog (id integer primary key autoincrement, preload integer, success integer,"
					+ " slotid text, reqtime integer, showtime integer, ts integer)");
			db.execSQL("create table advdemocrash (id integer primary key autoincrement, crash text, ts integer)");
			db.execSQL("create table preloadads (id integer primary key autoincrement, ts integer, monlinks text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}

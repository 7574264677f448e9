package com.jallemex.providers.downloads;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The download table. Every change to it is announced on CONTENT_URI, so a ContentObserver
 * registered there follows the progress of all downloads.
 */
public final class Downloads {
    public static final Uri CONTENT_URI = Uri.parse("content://com.jallemex.downloads/my_downloads");

    public static final String TABLE = "downloads";
    public static final String _ID = "_id";
    public static final String URI = "uri";
    public static final String TITLE = "title";
    /** Request headers as a JSON object. */
    public static final String HEADERS = "headers";
    public static final String LOCAL_FILE = "local_uri";
    public static final String SHOW_NOTIFICATION = "show_notification";
    public static final String STATUS = "status";
    public static final String CURRENT_BYTES = "bytes_so_far";
    /** -1 until the server tells the size. */
    public static final String TOTAL_BYTES = "total_size";

    private static DatabaseHelper sHelper;

    private Downloads() {
    }

    public static synchronized SQLiteDatabase getDatabase(Context context) {
        if (sHelper == null) {
            sHelper = new DatabaseHelper(context.getApplicationContext());
        }
        return sHelper.getWritableDatabase();
    }

    public static void notifyChange(Context context) {
        context.getContentResolver().notifyChange(CONTENT_URI, null);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "jallemex_downloads.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + URI + " TEXT NOT NULL, " + TITLE + " TEXT, " + HEADERS + " TEXT, "
                    + LOCAL_FILE + " TEXT NOT NULL, " + SHOW_NOTIFICATION + " INTEGER NOT NULL DEFAULT 1, "
                    + STATUS + " INTEGER NOT NULL, " + CURRENT_BYTES + " INTEGER NOT NULL DEFAULT 0, "
                    + TOTAL_BYTES + " INTEGER NOT NULL DEFAULT -1)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

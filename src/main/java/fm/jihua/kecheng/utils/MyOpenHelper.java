package fm.jihua.kecheng.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import fm.jihua.kecheng.entities.course.DaoMaster;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;

/**
 * Opens classbox.db. Unlike DaoMaster.DevOpenHelper an upgrade keeps the rows: missing tables are
 * created and columns that a newer schema added are appended to the existing tables.
 */
public class MyOpenHelper extends DaoMaster.OpenHelper {

    public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " keeping data");
        DaoMaster.createAllTables(db, true);
        for (AbstractDao<?, ?> dao : new DaoMaster(db).newSession().getAllDaos()) {
            addMissingColumns(db, dao.getTablename(), dao.getProperties());
        }
    }

    private void addMissingColumns(Database db, String table, Property[] properties) {
        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndex("name")).toUpperCase());
            }
        } finally {
            cursor.close();
        }
        for (int i = 0; i < properties.length; i++) {
            String column = properties[i].columnName;
            if (!existing.contains(column.toUpperCase())) {
                Class<?> type = properties[i].type;
                String sqlType = type == String.class ? "TEXT"
                        : (type == double.class || type == Double.class || type == float.class) ? "REAL" : "INTEGER";
                boolean primitive = type.isPrimitive();
                db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + column + "\" " + sqlType
                        + (primitive ? " NOT NULL DEFAULT 0" : ""));
            }
        }
    }
}

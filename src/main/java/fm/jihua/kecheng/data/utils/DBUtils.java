/*
 * Binds nullable strings as SQL NULL and booleans as the integers 1 and 0 into a compiled SQLite
 * statement.
 */
package fm.jihua.kecheng.data.utils;

import android.database.sqlite.SQLiteStatement;

public class DBUtils {

    public static void bindStringOrNull(SQLiteStatement statement, int index, String value) {
        if (statement == null) return;
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * Stored as 1 for true and 0 for false.
     */
    public static void bindBoolean(SQLiteStatement statement, int index, boolean value) {
        if (value) {
            statement.bindLong(index, 1);
        } else {
            statement.bindLong(index, 0);
        }
    }

}

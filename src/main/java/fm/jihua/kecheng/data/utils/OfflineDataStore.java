package fm.jihua.kecheng.data.utils;

import android.database.sqlite.SQLiteDatabase;

import fm.jihua.kecheng.rest.entities.OfflineData;

import java.util.List;

/**
 * Operations made while offline (table "offline" of the "kechengbiao" database), queued until the
 * server confirms them. Each row has a category (the entity class), the entity as JSON, the
 * operation and the semester. Callers pass the database from App.getOfflineKey(), or the user id
 * (the table holds only the signed-in user's rows).
 */
public class OfflineDataStore {

    private final DatabaseHelper helper;

    public OfflineDataStore(DatabaseHelper helper) {
        this.helper = helper;
    }

    public <T> List<OfflineData<T>> load(SQLiteDatabase db, Class<T> clazz) {
        return helper.getOfflineDataByCategory(db, clazz);
    }

    public <T> List<OfflineData<T>> loadOfflineData(SQLiteDatabase db, Class<T> clazz, int semesterId) {
        return helper.getOfflineDataByCategoryAndSemester(db, clazz, semesterId);
    }

    /** @return the row id of the stored operation */
    public int saveOfflineData(SQLiteDatabase db, OfflineData offlineData) {
        return helper.saveOfflineData(db, offlineData);
    }

    public void remove(SQLiteDatabase db, int offlineId) {
        helper.deleteOfflineData(db, offlineId);
    }

    public void deleteOfflineData(SQLiteDatabase db, int offlineId) {
        helper.deleteOfflineData(db, offlineId);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<OfflineData> getOfflineData(String userId, Class<?> clazz) {
        return (List) helper.getOfflineDataByCategory(helper.getWritableDatabase(), clazz);
    }

    public void deleteOfflineData(String userId, int offlineId) {
        helper.deleteOfflineData(helper.getWritableDatabase(), offlineId);
    }

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }
}

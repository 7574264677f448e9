package fm.jihua.kecheng.utils;

import android.content.Context;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.entities.School;

import java.util.ArrayList;
import java.util.List;

/**
 * School lookups of the earlier profile screens, served from the SCHOOL table of classbox.db
 * (filled from assets/schools.json by App.importSchools).
 */
public class SchoolDBHelper {
    private static SchoolDBHelper instance;

    public static synchronized SchoolDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SchoolDBHelper();
        }
        return instance;
    }

    /** Schools inside the box latitude ± latDiff, longitude ± lngDiff (bounds included). */
    public List<School> queryNearbySchools(double latitude, double longitude, double latDiff, double lngDiff) {
        List<fm.jihua.kecheng.entities.School> rows = App.getInstance().getDaoSession().getSchoolDao().queryRaw(
                "where latitude <= ? and latitude >= ? and longitude <= ? and longitude >= ?",
                String.valueOf(latitude + latDiff), String.valueOf(latitude - latDiff),
                String.valueOf(longitude + lngDiff), String.valueOf(longitude - lngDiff));
        List<School> schools = new ArrayList<>();
        for (fm.jihua.kecheng.entities.School row : rows) {
            schools.add(new School(row.id == null ? 0 : row.id.intValue(), row.name, row.latitude, row.longitude));
        }
        return schools;
    }
}

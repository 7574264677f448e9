package fm.jihua.kecheng.data.utils;

import android.text.TextUtils;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.entities.School;

import java.util.List;

/**
 * Finds schools in the school list App imports from assets/schools.json into the database
 * ("classbox.db", table of entities.School), and hands them out as the School the earlier
 * screens use.
 */
public class SchoolManager {

    private List<fm.jihua.kecheng.entities.School> schools;

    private synchronized List<fm.jihua.kecheng.entities.School> all() {
        if (schools == null || schools.isEmpty()) {
            App app = App.getInstance();
            app.importSchools();
            schools = app.getDaoSession().getSchoolDao().loadAll();
        }
        return schools;
    }

    private static School toSchool(fm.jihua.kecheng.entities.School s) {
        return new School(s.id == null ? 0 : s.id.intValue(), s.name, s.latitude, s.longitude);
    }

    /** The school of this exact name, or null. */
    public School findSchool(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (fm.jihua.kecheng.entities.School s : all()) {
            if (name.equals(s.name)) {
                return toSchool(s);
            }
        }
        return null;
    }
}

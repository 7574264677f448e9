package fm.jihua.kecheng.data.utils;

import android.text.TextUtils;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.entities.School;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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

    public School findByName(String name) {
        return findSchool(name);
    }

    /**
     * Schools whose name, pinyin or pinyin initials contain {@code key} (case-insensitive); all
     * schools for an empty key.
     */
    public List<School> search(String key) {
        List<School> result = new ArrayList<School>();
        String k = key == null ? "" : key.trim().toLowerCase(Locale.US);
        for (fm.jihua.kecheng.entities.School s : all()) {
            if (k.isEmpty() || contains(s.name, k) || contains(s.pinyin, k) || contains(s.py, k)) {
                result.add(toSchool(s));
            }
        }
        return result;
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase(Locale.US).contains(key);
    }
}

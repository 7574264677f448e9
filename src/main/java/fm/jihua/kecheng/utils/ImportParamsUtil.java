package fm.jihua.kecheng.utils;

import fm.jihua.kecheng.data.persistence.PersistenceDB;
import fm.jihua.kecheng.entities.course.CourseImportInfo;
import fm.jihua.kecheng.entities.course.ImportLoginParam;
import fm.jihua.kecheng.rest.entities.HotDataResult;

/**
 * How the user's school imports courses and scores, as the last sync_all stored it in the
 * preferences ("share_preference_import_params" and "score_import_params").
 */
public class ImportParamsUtil {
    private static ImportParamsUtil instance;

    public static synchronized ImportParamsUtil getInstance() {
        if (instance == null) {
            instance = new ImportParamsUtil();
        }
        return instance;
    }

    /** The course import info, or null before the first sync. */
    public CourseImportInfo getCourseImportInfo() {
        return DefaultSPHelper.getInstance().getObject("share_preference_import_params", CourseImportInfo.class);
    }

    public CourseImportInfo getImportInfo() {
        return getCourseImportInfo();
    }

    public CourseImportInfo getImportParams() {
        return getCourseImportInfo();
    }

    /** Login fields of the school system for course import; empty when unknown. */
    public ImportLoginParam[] getLoginParams() {
        CourseImportInfo info = getCourseImportInfo();
        return info == null || info.login_params == null ? new ImportLoginParam[0] : info.login_params;
    }

    /** Login fields for score import; empty when unknown. */
    public ImportLoginParam[] getScoreLoginParams() {
        CourseImportInfo info = DefaultSPHelper.getInstance().getObject("score_import_params", CourseImportInfo.class);
        return info == null || info.login_params == null ? new ImportLoginParam[0] : info.login_params;
    }

    /** The school's import settings as the hot data (earlier API) stored them, or null. */
    public HotDataResult.ImportParams getSchoolImportInfo() {
        return PersistenceDB.getInstance().getObject("import_info", HotDataResult.ImportParams.class);
    }

    /** The login fields of the school's import page (earlier API); empty when none are known. */
    public ImportLoginParam[] getParams() {
        HotDataResult.ImportParams info = getSchoolImportInfo();
        return info == null || info.import_login_params == null ? new ImportLoginParam[0] : info.import_login_params;
    }

    public boolean hasParams() {
        return getParams().length > 0;
    }

    /** The warning shown above the import form, or null. */
    public String getWarning() {
        HotDataResult.ImportParams info = getSchoolImportInfo();
        return info == null ? null : info.import_warning;
    }
}

/*
 * String constants naming intent actions. All but OTHER_WEEK_COURSES_SETTINGS_CHANGED carry the
 * package prefix, and COURSE_CHANGE and SEMESTER are not final, so code can reassign them at run
 * time.
 */
package fm.jihua.kecheng.utils;

public class Action {
    public static String COURSE_CHANGE = "fm.jihua.kecheng.course_change";
    public static String SEMESTER = "fm.jihua.kecheng.semester";
    public static final String DATE_CHANGE = "fm.jihua.kecheng.date_change";
    public static final String OTHER_WEEK_COURSES_SETTINGS_CHANGED = "other_week_courses_settings_changed";
    public static final String APP_WIDGET_4X4_SETTINGS_CHANGE = "fm.jihua.kecheng.calendar.app_widget_4x4_settings_change";
    public static final String INTENT_APP_LOGOUT = "fm.jihua.kecheng.intent_app_logout";
    public static final String INTENT_APP_LOGIN = "fm.jihua.kecheng.intent_app_login";
    public static final String EXAM_UPDATE = "fm.jihua.kecheng.exam_update";
}

package fm.jihua.kecheng.entities.course;

/**
 * How the user's school imports courses (sync_all course_import_info / score_import_info): whether
 * it works, the notice and state shown, the login fields and, for on-campus import, the page and
 * the scraping script.
 */
public class CourseImportInfo {
    public boolean usable;
    public boolean is_intranet;
    public String notice;
    public String state_text;
    public ImportLoginParam[] login_params;
    public IntranetParams intranet_params;

    public static class IntranetParams {
        public String url;
        public String js;
    }
}

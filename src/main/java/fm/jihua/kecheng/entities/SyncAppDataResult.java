package fm.jihua.kecheng.entities;

import fm.jihua.kecheng.entities.course.Course;
import fm.jihua.kecheng.entities.course.CourseImportInfo;
import fm.jihua.kecheng.entities.skin.Skin;

import java.util.List;

/**
 * Answer of GET users/{guid}/sync_all: everything the app keeps locally (user, events, semesters,
 * calendar with courses and slot times, import settings, app switches).
 */
public class SyncAppDataResult extends BaseResult {
    public User user_info;
    public UserEvent[] event_info;
    public Semester[] semester_info;
    public CalendarData calendar_data;
    public CourseImportInfo course_import_info;
    public CourseImportInfo score_import_info;
    public AppInfo app_info;
    public String timestamp_hash;
    public String career_page_url;
    public int season_count;
    public int start_interval;
    public boolean load_sth;

    public static class CalendarData {
        public String guid;
        public Skin active_skin;
        public Course[] courses;
        public List<List<String>> slot_times;
        public List<List<String>> summer_slot_times;
        public int current_season;
        public int current_slot_count;
    }
}

/*
 * Holds a success flag and one announcement record whose fields are all public. The record is
 * created with the object, so it is non-null until the field is replaced.
 */
package fm.jihua.kecheng.rest.entities;

public class WidgetAnnotation {

    public boolean success;

    public TodayWidgetAnnouncementBean today_widget_announcement = new TodayWidgetAnnouncementBean();

    public static class TodayWidgetAnnouncementBean {
        public int id;
        public String redirect_link;
        public String title;
        public String created_at;
        public String updated_at;
    }
}

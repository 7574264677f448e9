package fm.jihua.kecheng.entities;

/** Answer of calendars/{guid}/share: what to share (title, message, url). */
public class ShareInfo extends BaseResult {
    public Info share_info;

    public static class Info {
        public String title;
        public String message;
        public String content;
        public String url;
    }
}

package fm.jihua.kecheng.entities;

/** sync_all app_info: app-wide switches sent by the server (e.g. how the open-screen ad shows). */
public class AppInfo {
    public String show_type_openScreen;
}

package fm.jihua.kecheng.cbpath.bean2;

/**
 * A user shown among a project's check-ins of today (only the avatar is drawn).
 */
public class User {

    private String id;
    private String name;
    private String avatar_url;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }
}

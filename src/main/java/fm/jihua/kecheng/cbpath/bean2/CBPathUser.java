package fm.jihua.kecheng.cbpath.bean2;

/**
 * What the path server answers to a login: the path user with the token every later request
 * carries. user is null until set.
 */
public class CBPathUser {

    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {

        private String id;
        private String name;
        private String token;
        private String avatar_url;

        public String getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getAvatar_url() {
            return avatar_url;
        }
    }
}

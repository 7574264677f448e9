package fm.jihua.kecheng.share.interfaces;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Authorization and sharing contract. Operations that produce a result report it through
 * SNSCallback rather than returning it.
 */
public interface AuthHelper {
    /** The social networks, as the sign-in method and the friend-list category number them. */
    int TYPE_WEIBO = 0;
    int TYPE_QQ = 1;
    int TYPE_WECHAT = 2;

    void authorize(SNSCallback callback);

    default void auth(SNSCallback callback) {
        authorize(callback);
    }

    String getAccessToken();

    boolean isAuthorized();

    void refreshToken(SNSCallback callback);

    void clearAuth();

    void handleActivityResult(int requestCode, int resultCode, SNSCallback callback);

    String getUid();

    void fetchUserInfo(SNSCallback callback);

    default void getUserInfo(SNSCallback callback) {
        fetchUserInfo(callback);
    }

    void followUser(SNSCallback callback);

    void shareText(String text, SNSCallback callback);

    void shareLink(String url, String title, SNSCallback callback);

    void shareWebpage(String url, String title, String content, String imagePath, String imageUrl,String WebType, SNSCallback callback);

    void shareImages(String content, ArrayList<HashMap<String, Object>> imageData, SNSCallback callback);

    class CommonUser extends SimpleUser {
        /** The account on the social network: its id, name, avatar URL and gender as it gives them. */
        public String id;
        public String name;
        public String avatar;
        public String gender;
        public String studentId;
        public String studentName;
        public int enrollmentYear;
        /**
         * A user can carry several school entries.
         */
        public SchoolInfo[] schools;

    }

    class SchoolInfo implements Serializable{
        /**
         * A fixed serialVersionUID keeps serialized SchoolInfo readable while its fields stay
         * compatible.
         */
        private static final long serialVersionUID = 509165095331008230L;
        public String school;
        public String department;
        public int year;
    }

    String getNickname();

    /** What the server signs in with: the network's access token (WeChat: its auth code). */
    String getToken();

    /** TYPE_WEIBO, TYPE_QQ or TYPE_WECHAT. */
    int getType();

    /** The friend-list category of this network (category 0 lists Weibo friends). */
    default int getCategory() {
        return getType();
    }

    String getAvatarUrl();

}

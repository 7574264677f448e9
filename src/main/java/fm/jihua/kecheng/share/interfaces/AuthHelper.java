/*
 * Contract for a social-network helper covering authorization, token and user-info access,
 * following, and sharing text, links, webpages or images. Each asynchronous operation reports
 * through an SNSCallback. The two default methods forward to their abstract counterparts, so
 * implementers only write authorize and fetchUserInfo. Also nests the user and school data
 * holders.
 */
package fm.jihua.kecheng.share.interfaces;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public interface AuthHelper {
    void authorize(SNSCallback callback);

    /**
     * Forwards to authorize with the same callback.
     */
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

    /**
     * Forwards to fetchUserInfo with the same callback.
     */
    default void getUserInfo(SNSCallback callback) {
        fetchUserInfo(callback);
    }

    void followUser(SNSCallback callback);

    void shareText(String text, SNSCallback callback);

    void shareLink(String url, String title, SNSCallback callback);

    void shareWebpage(String url, String title, String content, String imagePath, String imageUrl,String WebType, SNSCallback callback);

    void shareImages(String content, ArrayList<HashMap<String, Object>> imageData, SNSCallback callback);

    /**
     * Extends SimpleUser's name, avatar and profile fields with student details and an array of
     * schools.
     */
    class CommonUser extends SimpleUser {
        public String studentId;
        public String studentName;
        public int enrollmentYear;
        public SchoolInfo[] schools;

    }

    class SchoolInfo implements Serializable{
        /**
         * A fixed serialVersionUID keeps serialized SchoolInfo readable across builds as long as
         * this value stays unchanged.
         */
        private static final long serialVersionUID = 509165095331008230L;
        public String school;
        public String department;
        public int year;
    }

    String getNickname();

    String getAvatarUrl();

}

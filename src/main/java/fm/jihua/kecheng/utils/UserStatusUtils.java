/*
 * Keeps one process-wide user status, which is COMMON_USER until setUserStatus changes it, and
 * answers whether the current user is a relogin or a common user.
 */
package fm.jihua.kecheng.utils;

public class UserStatusUtils {

    private boolean sessionFlag;
    static UserStatusUtils instance;

    public enum UserStatus {
        NEW_USER, RELOGIN_USER, COMMON_USER
    }

    /**
     * Creates the single instance lazily on the first call.
     */
    public static UserStatusUtils getInstance(){
        if (instance != null) {
            return instance;
        } else {
            instance = new UserStatusUtils();
            return instance;
        }
    }

    public boolean isReloginUser() {
        return userStatus == UserStatus.RELOGIN_USER;
    }

    private UserStatus userStatus = UserStatus.COMMON_USER;

    public boolean isCommonUser() {
        return userStatus == UserStatus.COMMON_USER;
    }

    /**
     * Stores the flag and returns the argument unchanged.
     */
    public boolean setSessionFlag(boolean sessionFlag) {
        this.sessionFlag = sessionFlag;
        return sessionFlag;
    }

    public void setUserStatus(UserStatus userStatus){
        this.userStatus = userStatus;

    }
}

package fm.jihua.kecheng.entities;

import java.io.Serializable;

/**
 * The signed-in user, as sync_all and login return it (user_info). Stored by UserUtil in the
 * USER table; only one row is kept there.
 */
public class User implements Serializable {
    public String guid;
    public String token;
    public String nickname;
    public String avatar_url;
    public int gender;
    public String birthday;
    public String degree;
    public String grade;
    public String major;
    public String school_name;
    public String mobile_number;
    public String gezi_id;
    public boolean has_password;
    public boolean is_member;
    public String member_url;
    public Long greenDaoId;

    public Long getGreenDaoId() {
        return greenDaoId;
    }

    public void setGreenDaoId(Long greenDaoId) {
        this.greenDaoId = greenDaoId;
    }

    /**
     * Targeting string handed to the ad SDKs: school, major, gender, grade, comma separated.
     */
    public String getAdsTarget() {
        return (school_name == null ? "" : school_name) + "," + (major == null ? "" : major) + ","
                + gender + "," + (grade == null ? "" : grade);
    }
}

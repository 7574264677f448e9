package fm.jihua.kecheng.entities;

/** The profile fields being edited on the profile screen, sent with update_info. */
public class EditProfitBean {
    public String guid;
    public String nickname;
    public int gender;
    public String birthday;
    public String school_name;
    public String major;
    public Integer grade;
    public String degree;
}

package fm.jihua.kecheng.entities;

/** The "user" part of the sign-up body. */
public class SignUpUserBean {
    private String mobile_number;
    private String password;
    private String school_name;
    private String grade;
    private String major;
    private String degree;
    private String identifier;
    private String identify_type;

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setIdentify_type(String identify_type) {
        this.identify_type = identify_type;
    }
}

package fm.jihua.kecheng.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the sign-up wizard gathers screen by screen (mobile, SMS code, password, school, year,
 * major, degree, or the third-party identity) and passes on as the "sign_up_extra" extra.
 */
public class SignUpInfo implements Parcelable {
    private String mobile_number;
    private String code;
    private String password;
    private String school;
    private String year;
    private String profession;
    private String degree;
    private String identifier;
    private String identify_type = "";

    public SignUpInfo() {
    }

    protected SignUpInfo(Parcel in) {
        mobile_number = in.readString();
        code = in.readString();
        password = in.readString();
        school = in.readString();
        year = in.readString();
        profession = in.readString();
        degree = in.readString();
        identifier = in.readString();
        identify_type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mobile_number);
        dest.writeString(code);
        dest.writeString(password);
        dest.writeString(school);
        dest.writeString(year);
        dest.writeString(profession);
        dest.writeString(degree);
        dest.writeString(identifier);
        dest.writeString(identify_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SignUpInfo> CREATOR = new Creator<SignUpInfo>() {
        @Override
        public SignUpInfo createFromParcel(Parcel in) {
            return new SignUpInfo(in);
        }

        @Override
        public SignUpInfo[] newArray(int size) {
            return new SignUpInfo[size];
        }
    };

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentify_type() {
        return identify_type;
    }

    public void setIdentify_type(String identify_type) {
        this.identify_type = identify_type;
    }
}

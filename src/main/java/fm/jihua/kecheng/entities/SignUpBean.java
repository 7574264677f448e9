package fm.jihua.kecheng.entities;

/** Body of the sign-up POST /api/v1/login: {"code", "device": {...}, "user": {...}}. */
public class SignUpBean {
    private String code;
    private SignUpDeviceBean device;
    private SignUpUserBean user;

    public void setCode(String code) {
        this.code = code;
    }

    public void setDevice(SignUpDeviceBean device) {
        this.device = device;
    }

    public void setUser(SignUpUserBean user) {
        this.user = user;
    }
}

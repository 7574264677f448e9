package fm.jihua.kecheng.entities.requestbody;

import fm.jihua.kecheng.entities.User;

/** Body of update_info: {"user": {...}}. */
public class UpdateUserInfoBody {
    public User user;

    public UpdateUserInfoBody(User user) {
        this.user = user;
    }
}

/*
 * Holds either a profile User or a SimpleUser, depending on which constructor is called; the
 * getter for the other kind returns null, so callers must check which one is set.
 */
package fm.jihua.kecheng.ui.activity.friend;

import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.share.interfaces.SimpleUser;

public class UserWrapper {
    private User user;
    private SimpleUser simpleUser;

    public UserWrapper(User user) {
        this.user = user;
    }

    public UserWrapper(SimpleUser simpleUser) {
        this.simpleUser = simpleUser;
    }

    public User getUser() {
        return user;
    }

    public SimpleUser getSimpleUser() {
        return simpleUser;
    }
}

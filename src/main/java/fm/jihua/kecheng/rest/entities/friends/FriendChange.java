/*
 * Holds one friend-list change: a type string and the affected User.
 */
package fm.jihua.kecheng.rest.entities.friends;

import com.google.gson.annotations.Expose;

import fm.jihua.kecheng.rest.entities.profile.User;

import java.io.Serializable;

public class FriendChange implements Serializable {
    private static final long serialVersionUID = -9171617680961688744L;
    @Expose
    private String type;
    @Expose
    private User user;

    /**
     * Any type except "destroy" counts as an add; type must be non-null here.
     */
    public boolean isAdd() {
        return !type.equals("destroy");
    }

    public User getUser() {
        return user;
    }

}

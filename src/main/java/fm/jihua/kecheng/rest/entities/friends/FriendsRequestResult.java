/*
 * Response carrying a User and an is_friend flag on top of the fields BaseResult supplies.
 */
package fm.jihua.kecheng.rest.entities.friends;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.profile.User;

public class FriendsRequestResult extends BaseResult {
    private static final long serialVersionUID = -5326597308166851825L;
    
    @Expose
    private User user;
    /**
     * Maps the JSON key is_friend and stays false when the key is missing.
     */
    @Expose
    @SerializedName(value="is_friend")
    private boolean isFriend;

    public User getUser() {
        return user;
    }

    public boolean isFriend() {
        return isFriend;
    }

}

/*
 * Serializable friend relationship record that Gson fills from snake_case JSON keys named in
 * SerializedName. It holds three description strings, a message, a request time and the related
 * User. Only description, message and user have setters among the shown members.
 */
package fm.jihua.kecheng.rest.entities.friends;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fm.jihua.kecheng.rest.entities.profile.User;

import java.io.Serializable;

public class FriendRelationShip implements Serializable {
    private static final long serialVersionUID = -8866138478983486425L;
    /**
     * Expose marks the field for Gson setups that include only annotated fields.
     */
    @Expose
    @SerializedName(value = "long_relationship_description")
    private String longDescription;
    @Expose
    @SerializedName(value = "short_relationship_description")
    private String shortDescription;
    @Expose
    @SerializedName(value = "relationship_description")
    private String description;
    @Expose
    private String message;
    @Expose
    @SerializedName(value = "request_time")
    private long time;

    @Expose
    private User user;

    public String getLongDescription() {
        return longDescription;
    }

    public String getShortDescription() {
        return shortDescription;
    }
    
    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return message;
    }

    public User getUser() {
        return user;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getTime() {
        return time;
    }
}

/*
 * A minimal response with a success flag and a User; it does not extend BaseResult.
 */
package fm.jihua.kecheng.rest.entities.profile;

public class UserResult {
    public boolean success;
    public User user;
}

package fm.jihua.kecheng.entities;

/**
 * Answer of login, update_info and update_avatar: the user with its token. code is numeric here.
 */
public class UpdateUserResult {
    public boolean success;
    public int code;
    public String message;
    public User user_info;
}

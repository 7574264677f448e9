/*
 * Plain holder for a user's name, avatar URL and profile URL.
 */
package fm.jihua.kecheng.share.interfaces;

public class SimpleUser {
    public String userName;
    public String avatarUrl;
    public String profileUrl;
}

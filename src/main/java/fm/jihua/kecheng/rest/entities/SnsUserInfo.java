/*
 * A social-network user's name, token, and numeric type and sex codes.
 */
package fm.jihua.kecheng.rest.entities;

public class SnsUserInfo {
    public String name;
    public String token;
    public int type;
    public int sex;
}

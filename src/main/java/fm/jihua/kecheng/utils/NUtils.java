package fm.jihua.kecheng.utils;

import java.security.MessageDigest;

/**
 * Request signing: the hex MD5 of the text followed by the app's signing key.
 */
public class NUtils {
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    public String sign(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((text + SIGN_KEY).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}

package fm.jihua.common.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests of strings as lower-case hex.
 */
public class MD5Util {

    private MD5Util() {
    }

    /**
     * @throws NoSuchAlgorithmException when the platform has no MD5 (callers decide what then)
     */
    public static String md5(String text) throws NoSuchAlgorithmException {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            AppLogger.printStackTrace(e);
        }
        return null;
    }

    public static String getMD5(String text) throws NoSuchAlgorithmException {
        return md5(text);
    }
}

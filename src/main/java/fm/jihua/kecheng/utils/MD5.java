package fm.jihua.kecheng.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Hex MD5 of bytes. */
public class MD5 {

    public String getMD5String(byte[] bytes) throws java.io.UnsupportedEncodingException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

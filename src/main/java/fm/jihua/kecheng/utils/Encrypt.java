/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding, using key and IV bytes taken from
 * string literals in the code, and returns the ciphertext as Base64 without line breaks.
 */
package fm.jihua.kecheng.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encrypt {


    /**
     * AES加密
     *
     * @param content 待加密内容
     * @return String
     */
    public static String encryptAes(String content) {
        // Any failure, such as null content or key bytes of a length AES rejects, leaves this
        // empty string as the result.
        String encoded = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] keyBytes = "PLACEHOLDER_KEY_".getBytes();
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec iv = new IvParameterSpec("0102030405060708".getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            // The text and the literals are all turned into bytes with the platform default
            // charset.
            encoded = Base64.encodeToString(cipher.doFinal(content.getBytes()),
                    Base64.NO_WRAP);

        } catch (Exception e) {
            // fall back to an empty string
        }
        return encoded;
    }
}

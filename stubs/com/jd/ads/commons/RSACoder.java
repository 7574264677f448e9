// Stand-in for the JD ad SDK's RSACoder (com.jd.ads.commons), which no public registry serves.
// RSA-encrypts text with a Base64 X.509 public key (RSA/ECB/PKCS1Padding, in blocks the key
// allows) and gives the cipher text in Base64. The method is named as the app calls it (a).
package com.jd.ads.commons;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSACoder {

    private RSACoder() {
    }

    /** Encrypts data (UTF-8) with publicKey (Base64 X.509; whitespace ignored). */
    public static String a(String data, String publicKey) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey.replaceAll("\\s", ""), Base64.DEFAULT);
        RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 v1.5 padding takes 11 bytes of each block.
        int block = (key.getModulus().bitLength() + 7) / 8 - 11;
        byte[] plain = data.getBytes(Charset.forName("UTF-8"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < plain.length; off += block) {
            out.write(cipher.doFinal(plain, off, Math.min(block, plain.length - off)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}

/*
 * Static helpers for closing streams quietly, making random lowercase-and-digit strings,
 * converting between bytes and lowercase hex, checking a runtime permission, and reading a string
 * from the app's manifest meta-data. The only shared state is the HEX alphabet, which toHex uses
 * through appendHex.
 */
package com.obverix.musdk.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.io.Closeable;
import java.util.Random;

public class Utility {

    private final static String HEX = "0123456789abcdef";

    /**
     * A null argument is ignored, and any Exception thrown by close is swallowed.
     */
    public static void closeSilently(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (Exception t) {
            // do nothing
        }
    }

    /**
     * 获取随机字符串
     * @param length
     * @return
     */
    public static String getRandomString(int length) {
        // Length 0 returns an empty string; each character is drawn on its own from the 36-symbol
        // alphabet.
        if(length < 0) {
            throw new IllegalArgumentException("The length cannot be a negative!");
        }
        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < length; i++ ) {
            int number = random.nextInt(str.length());
            char charAt = str.charAt(number);
            sb.append(charAt);
        }
        return sb.toString();
    }

    public static byte[] toByte(String input) {
        if(input == null) {
            return null;
        }

        // Two hex characters make one byte, and an odd trailing character is dropped. For example
        // "0aff" gives {10, -1}, because 255 parsed in base 16 becomes -1 through byteValue. A
        // non-hex pair throws NumberFormatException.
        byte[] ret = new byte[input.length() / 2];
        for (int i = 0; i < ret.length; i++) {
            int offset = i * 2;
            ret[i] = Integer.valueOf(input.substring(offset, offset + 2), 16).byteValue();
        }
        return ret;

    }

    public static String toHex(byte[] buf) {
        if (buf == null) {
            return "";
        }

        // A null array gives "", whereas toByte(null) gives null.
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (byte aBuf : buf) {
            appendHex(result, aBuf);
        }
        return result.toString();
    }

    /**
     * 检查是否有授权
     *
     * @param permission 指定权限
     * @return true-就已授权，false-未授权
     */
    public static boolean hasGrantedPermission(Context context, String permission) {
        // Grants are checked through ContextCompat, and only PERMISSION_GRANTED counts as true.
        int hasWritePermission = ContextCompat.checkSelfPermission(context,
                permission);
        if (hasWritePermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private static void appendHex(StringBuffer sb, byte b) {
        // High nibble first; the 0x0f mask undoes sign extension, so byte -1 (0xff) becomes "ff"
        // and 10 becomes "0a".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    public static String getMetaString(Context cxt, String field) {
        PackageManager pm = cxt.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(cxt.getPackageName(), PackageManager.GET_META_DATA);
            // Null when the app has no meta-data, the key is absent, or the value is not stored as
            // a string, since Bundle.getString returns null on a type mismatch.
            Object objectValue = info.metaData != null ? info.metaData.getString(field) : null;
            return objectValue != null ? objectValue.toString() : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}

package fm.jihua.kecheng.utils;

/** Hex MD5 of a text (see fm.jihua.common.utils.MD5Util). */
public class MD5Util {

    public static String md5(String text) throws java.security.NoSuchAlgorithmException {
        return fm.jihua.common.utils.MD5Util.md5(text);
    }
}

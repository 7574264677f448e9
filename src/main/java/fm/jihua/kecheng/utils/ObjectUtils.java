package fm.jihua.kecheng.utils;

/** Null-safe equality. */
public class ObjectUtils {
    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}

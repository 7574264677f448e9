/*
 * Holds one constant: the name of a custom permission string.
 */
package fm.jihua.kecheng;

public final class Manifest {
    public static final class permission {
        public static final String getuiPermission="getui.permission.GetuiService.fm.jihua.kecheng";
    }
}

package fm.jihua.kecheng;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "fm.jihua.kecheng";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "baidu";
    public static final int VERSION_CODE = 169;
    public static final String VERSION_NAME = "10.2.4";
}

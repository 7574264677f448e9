package fm.jihua.kecheng.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import fm.jihua.kecheng.App;

import java.io.File;

/**
 * App-wide constants: version, package, storage folders, weekday names and the emoticon sets of
 * the chat keyboard.
 */
public class Const {
    public static final String[] WEEKDAY_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** Emoji of the chat keyboard, as the code points EmojiconHandler draws. */
    public static final String[] EMOJIS = {
            "\ud83d\ude04", "\ud83d\ude03", "\ud83d\ude00", "\ud83d\ude0a", "\u263a", "\ud83d\ude09", "\ud83d\ude0d",
            "\ud83d\ude18", "\ud83d\ude1a", "\ud83d\ude17", "\ud83d\ude19", "\ud83d\ude1c", "\ud83d\ude1d",
            "\ud83d\ude1b", "\ud83d\ude33", "\ud83d\ude01", "\ud83d\ude14", "\ud83d\ude0c", "\ud83d\ude12",
            "\ud83d\ude1e", "\ud83d\ude23", "\ud83d\ude22", "\ud83d\ude02", "\ud83d\ude2d", "\ud83d\ude2a",
            "\ud83d\ude25", "\ud83d\ude30", "\ud83d\ude05", "\ud83d\ude13", "\ud83d\ude29", "\ud83d\ude2b",
            "\ud83d\ude28", "\ud83d\ude31", "\ud83d\ude20", "\ud83d\ude21", "\ud83d\ude24", "\ud83d\ude16",
            "\ud83d\ude06", "\ud83d\ude0b", "\ud83d\ude37", "\ud83d\ude0e", "\ud83d\ude34", "\ud83d\ude35",
            "\ud83d\ude32", "\ud83d\ude1f", "\ud83d\ude26", "\ud83d\ude27", "\ud83d\ude08", "\ud83d\udc7f"};

    /** Text emoticons of the chat keyboard. */
    public static final String[] YANWENZI = {
            "(^_^)", "(>_<)", "(T_T)", "(=^_^=)", "(*^_^*)", "(^o^)/", "(-_-)zzz", "(o_O)", "(>_<)!!",
            "(^_-)", "(;_;)", "(+_+)", "(*_*)", "(@_@)", "(=_=)", "(^3^)", "(-_-#)", "(o^^o)"};

    /** Picture the user chose as the old week view's theme, and as its background. */
    public static final File CUSTOM_THEME_FILE = new File(getAppStorageDir(null), "custom_theme.jpg");
    public static File customBackgroundFile = new File(getAppStorageDir(null), "custom_background.jpg");

    /** versionName of the installed package, "" when unknown. */
    public static String getVersionName(Context context) {
        Context c = context != null ? context : App.getInstance();
        try {
            PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName() {
        return getVersionName(App.getInstance());
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getAppVersion() {
        return getVersionName(App.getInstance());
    }

    /** Folder of the app's own files on external storage, the internal files folder without it. */
    public static File getAppStorageDir(Context context) {
        Context c = context != null ? context : App.getInstance();
        File dir = null;
        if (c != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = c.getExternalFilesDir(null);
        }
        if (dir == null && c != null) {
            dir = c.getFilesDir();
        }
        if (dir == null) {
            dir = new File(System.getProperty("java.io.tmpdir"), "kecheng");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}

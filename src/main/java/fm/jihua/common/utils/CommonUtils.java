package fm.jihua.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Helpers shared by the screens: launcher shortcuts, look-ups in arrays and lists.
 */
public class CommonUtils {

    private static final String PREF_SHORTCUT_INSTALLED = "common_app_shortcut_installed";
    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    protected CommonUtils() {
    }

    /**
     * Asks the launcher for a home-screen shortcut that opens {@code target}, and remembers that it
     * did so; isAppShortcutInstalled reads that record.
     */
    public static void createShortcut(Activity activity, Class<?> target, int iconRes) {
        Intent launch = new Intent(activity.getApplicationContext(), target);
        launch.setAction(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);

        Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, iconRes));
        activity.sendBroadcast(shortcut);

        prefs(activity).edit().putBoolean(PREF_SHORTCUT_INSTALLED, true).apply();
    }

    public static boolean isAppShortcutInstalled(Context context) {
        return prefs(context).getBoolean(PREF_SHORTCUT_INSTALLED, false);
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /** Position of the first element equal to {@code value}, or -1. */
    public static int indexOf(Object[] array, Object value) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (ObjectUtils.equalsDeep(array[i], value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * First element whose public {@code id} field equals {@code id}, or null. The list holds
     * server entities (stickers, themes, products) that all carry such a field.
     */
    public static <T> T findById(List<T> list, Object id) {
        if (list == null) {
            return null;
        }
        for (T item : list) {
            if (item != null && ObjectUtils.equalsDeep(idOf(item), id)) {
                return item;
            }
        }
        return null;
    }

    private static Object idOf(Object item) {
        Class<?> cls = item.getClass();
        while (cls != null && cls != Object.class) {
            try {
                Field field = cls.getDeclaredField("id");
                field.setAccessible(true);
                return field.get(item);
            } catch (NoSuchFieldException e) {
                cls = cls.getSuperclass();
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }
}

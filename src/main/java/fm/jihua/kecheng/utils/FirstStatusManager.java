/*
 * Tracks per-key "first time" flags in the default SharedPreferences. An absent key reads as
 * first, markVisited stores false and resetVisited stores true. buildKey and getSemesterKey append
 * a semester id to a prefix so a flag can be kept separately per semester. getFlag, clearFlag and
 * getKey just forward to isFirst, markVisited and buildKey.
 */
package fm.jihua.kecheng.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import fm.jihua.common.utils.Compatibility;
import fm.jihua.kecheng.App;

/**
 * Editors here are finished through applyEditor and not by an inline commit, which is the lint
 * check this suppresses.
 */
@SuppressLint("CommitPrefEdits")
public class FirstStatusManager {

    private static FirstStatusManager instance;
    SharedPreferences preferences;

    /**
     * Not synchronized; the first caller creates the instance from the App context.
     */
    public static FirstStatusManager getInstance() {
        if(instance == null) {
            instance = new FirstStatusManager(App.getInstance());
        }
        return instance;
    }
    public FirstStatusManager(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 是否是第一次
     */
    public boolean isFirst(String key) {
        // Defaults to true, so a key that was never written counts as first.
        return preferences.getBoolean(key, true);
    }

    public void markVisited(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, false);
        applyEditor(editor);
    }


    /**
     * Tells a key that was never written apart from one reset to true, which isFirst cannot do.
     */
    public boolean hasStatus(String key) {
        return preferences.contains(key);
    }

    public void resetVisited(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, true);
        applyEditor(editor);
    }

    /**
     * Uses apply() where available, otherwise commit().
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void applyEditor(SharedPreferences.Editor editor) {
        // apply, from API 9, writes to disk asynchronously, while commit blocks the caller until
        // the write finishes.
        if(Compatibility.isSdkAtLeast(9)) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * For example, prefix "guide_" and semester 3 give "guide_3".
     */
    public static String buildKey(String keyPrefix, int semester) {
        return keyPrefix + semester;
    }

    public static String getSemesterKey(String keyPrefix) {
        // Needs SemesterUtil to have an active semester when this is called.
        return buildKey(keyPrefix, SemesterUtil.getInstance().getActiveSemester().id);
    }

    public boolean getFlag(String key) {
        return isFirst(key);
    }

    public void clearFlag(String key) {
        markVisited(key);
    }

    public static String getKey(String keyPrefix, int semester) {
        return buildKey(keyPrefix, semester);
    }
}

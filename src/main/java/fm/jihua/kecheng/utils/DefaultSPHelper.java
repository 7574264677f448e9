/*
 * Wraps the app's default SharedPreferences with typed getters and setters, timetable class-time
 * lists stored as Gson JSON, reminder and ringer settings, and arbitrary objects saved as JSON.
 * All instances share one static SharedPreferences, opened lazily from the App context by
 * getPrefs, so instance methods behave the same whether the object came from getInstance or the
 * public constructor. Most writes go through commitEditor, which picks apply or commit by API
 * level. Many methods are aliases forwarding to one implementation: the time-slot getters all read
 * weekview_time_slot and the time-list getters all end in loadClassTimeList.
 */
package fm.jihua.kecheng.utils;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;

import java.util.ArrayList;
import java.util.List;

public class DefaultSPHelper {
    private static DefaultSPHelper instance = null;
    /**
     * Static and shared by every instance; null until getPrefs or the constructor first runs.
     */
    private static SharedPreferences prefs = null;

    /**
     * Lazy singleton without synchronization; because the constructor is public too, extra
     * instances can exist, and they all see the same prefs.
     */
    public static DefaultSPHelper getInstance()
    {
        if(instance == null)
        {
            instance = new DefaultSPHelper();
        }

        return instance;
    }
    public DefaultSPHelper() {
        prefs = getPrefs();
    }

    /**
     * Usable before any instance exists; opens the default preferences of App.getInstance() once
     * and caches them.
     */
    public static SharedPreferences getPrefs() {
        if(prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        }
        return prefs;
    }

    @TargetApi(9)
    public static void commitEditor(SharedPreferences.Editor editor) {
        // apply() is used from API 9 on, commit() before that

        if (Compatibility.isAtLeast(9)) {
            // apply updates memory at once and writes to disk in the background, while commit
            // blocks until written and returns a result that is ignored here.
            editor.apply();
        }
        else {
            editor.commit();
        }
    }

    /**
     * Deletes one key; removing a key that is not present changes nothing.
     */
    public void remove(String name)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(name);

        commitEditor(editor);
    }

    public int getIntPref(final String prefName, final int defaultValue) {
        // Both branches return the stored int, or defaultValue when the key is missing; getInt
        // throws ClassCastException if the key holds another type.
        if (defaultValue != 0) {
            return prefs.getInt(prefName, defaultValue);
        }
        else {
            return prefs.getInt(prefName, 0);
        }
    }

    public void putIntPref(final String prefName, final int value) {
        final SharedPreferences.Editor editor = prefs.edit();

        editor.putInt(prefName, value);

        commitEditor(editor);
    }


    public float getFloatPref(final String prefName, final float defaultValue) {
        return prefs.getFloat(prefName, defaultValue);
    }


    public void putFloatPref(final String prefName, final float value) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(prefName, value);
        commitEditor(editor);
    }


    /**
     * As with getIntPref, both branches return the stored long or defaultValue when the key is
     * missing.
     */
    public long getLongPref(final String prefName, final long defaultValue) {
        if (defaultValue != 0) {
            return prefs.getLong(prefName, defaultValue);
        }
        else {
            return prefs.getLong(prefName, 0L);
        }
    }

    public void putLongPref(final String prefName, final long value) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(prefName, value);
        commitEditor(editor);
    }

    public void putStringPref(final String prefName, final String value) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(prefName, value);

        commitEditor(editor);
    }

    /**
     * A missing key reads as the empty string.
     */
    public String getStringPref(final String prefName) {
        return prefs.getString(prefName, "");
    }


    /**
     * This accessor and getDefaultPreferences both return the same shared object as getPrefs.
     */
    public static SharedPreferences getPreferences() {
        return getPrefs();
    }

    public static SharedPreferences getDefaultPreferences() {
        return getPrefs();
    }

    /**
     * save and saveEditor both just forward to commitEditor.
     */
    public static void save(SharedPreferences.Editor editor) {
        commitEditor(editor);
    }

    public static void saveEditor(SharedPreferences.Editor editor) {
        commitEditor(editor);
    }

    public String getString(final String prefName) {
        return getStringPref(prefName);
    }

    public void putString(final String prefName, final String value) {
        putStringPref(prefName, value);
    }

    public boolean getBoolean(final String prefName) {
        return getBooleanPref(prefName);
    }

    public void putBoolean(final String prefName, final boolean value) {
        putBooleanPref(prefName, value);
    }

    public int getInt(final String prefName, final int defaultValue) {
        return getIntPref(prefName, defaultValue);
    }

    public void putInt(final String prefName, final int value) {
        putIntPref(prefName, value);
    }

    public boolean containsKey(final String prefName) {
        return prefs.contains(prefName);
    }


    /**
     * A missing key reads as false.
     */
    public boolean getBooleanPref(final String prefName) {
        return prefs.getBoolean(prefName, false);
    }


    public void putBooleanPref(final String prefName, final boolean value) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(prefName, value);
        commitEditor(editor);
    }


    public List<List<String>> getClassTimeList() {
        // The is_class_time_summer flag picks which season's list is loaded.
        boolean isSummer = prefs.getBoolean("is_class_time_summer", false);
        return loadClassTimeList(isSummer);
    }
    
    public List<List<String>> loadClassTimeList(boolean isSummer) {
        String time = getClassTimeJson(isSummer);
        List<List<String>> timeList = null;
        try {
            // Gson returns null for an empty string, which is what a missing entry reads as, so
            // that case, malformed JSON and NoSuchMethodError all yield a new, empty ArrayList.
            timeList = GsonUtils.getGson().fromJson(time, new TypeToken<List<List<String>>>(){}.getType());
            if(timeList == null) {
                timeList = new ArrayList<List<String>>();
            }
        }catch (JsonSyntaxException e) {
            e.printStackTrace();
            timeList = new ArrayList<List<String>>();
        }
        catch (NoSuchMethodError e) {
            e.printStackTrace();
            timeList = new ArrayList<List<String>>();
        }
        return timeList;
    }


    public String getClassTimeJson(boolean isSummer) {
        // System times live under the key whose text is the summer_time or time_mode string
        // resource, user times under a fixed key; e.g. for summer with user_class_time_summer
        // unset, the JSON under the summer_time resource key is returned.
        String systemTimeKey = isSummer ? App.getInstance().getString(R.string.summer_time)
                : App.getInstance().getString(R.string.time_mode);
        String systemTime = prefs.getString(systemTimeKey, "");
        String userTime = prefs.getString(isSummer
                ? "user_class_time_summer"
                : "user_class_time", "");

        // Any non-empty user string wins, even "[]" stored by saving an empty user list, which
        // then hides the system list completely.
        if(TextUtils.isEmpty(userTime)) {
            return systemTime;
        } else {
            return userTime;
        }
    }

    public void setHaveOtherSemester(int value) {
        // Only 4 and 2 change the flag, to false and true respectively; any other value leaves it
        // unchanged.
        switch (value) {
            case 4:
                putBooleanPref("preference_have_other_semester", false);
                break;
            case 2:
                putBooleanPref("preference_have_other_semester", true);
                break;

        }
    }

    /**
     * Writes the system list only; a user list for the same season, if set, still overrides it
     * when read.
     */
    public void saveClassTimeJson(String timeList, boolean isSummer) {
        final SharedPreferences.Editor editor = prefs.edit();

        String keyName = isSummer ? App.getInstance().getString(R.string.summer_time) 
                : App.getInstance().getString(R.string.time_mode);
        editor.putString(keyName, timeList);
        commitEditor(editor);
    }

    public void saveClassTimeList(List<List<String>> timeList, boolean isSummer) {
        // Serialization happens here; saveClassTimeJson stores whatever string it receives.
        String timeJson = GsonUtils.getGson().toJson(timeList);
        saveClassTimeJson(timeJson, isSummer);
    }

    public void saveUserClassTimeList(List<List<String>> timeList, boolean isSummer) {
        // A null list serializes as "null", which is non-empty and so overrides the system list,
        // then parses back to null and becomes an empty list on load.
        String time = GsonUtils.getGson().toJson(timeList);
        final SharedPreferences.Editor editor = prefs.edit();

        String keyName = isSummer ? "user_class_time_summer" : "user_class_time";
        editor.putString(keyName, time);
        commitEditor(editor);
    }

    /** Class times of the current season, as the earlier screens name them. */
    public List<List<String>> getTimeSlots() {
        return getClassTimeList();
    }

    public List<List<String>> getSlotTimeList() {
        return getClassTimeList();
    }

    public List<List<String>> getCurrentTimeRanges() {
        return getClassTimeList();
    }

    public List<List<String>> getTimeSlotRanges() {
        return getClassTimeList();
    }

    public List<List<String>> getTimeList() {
        return getClassTimeList();
    }

    public List<List<String>> getTimeModes() {
        return getClassTimeList();
    }

    public List<List<String>> getTimeRanges(boolean isSummer) {
        return loadClassTimeList(isSummer);
    }

    public String getTimeRangesJson(boolean isSummer) {
        return getClassTimeJson(isSummer);
    }

    public String getTimeSetting(boolean isSummer) {
        return getClassTimeJson(isSummer);
    }

    /** Class times the user set himself; they take precedence over the server's. */
    public void saveTimeRanges(List<List<String>> timeList, boolean isSummer) {
        saveUserClassTimeList(timeList, isSummer);
    }

    public void setClassTime(String timeJson, boolean isSummer) {
        saveClassTimeJson(timeJson, isSummer);
    }

    /** Number of class slots a day, as the earlier screens name it. */
    public int getSlotCount() {
        return getWeekViewTimeSlot();
    }

    public int getTimeSlot() {
        return getWeekViewTimeSlot();
    }

    public int getTimeSlotLength() {
        return getWeekViewTimeSlot();
    }

    public int getSectionCount() {
        return getWeekViewTimeSlot();
    }

    public int getMaxSlot() {
        return getWeekViewTimeSlot();
    }

    /**
     * Same key as setMaxSlot and getWeekViewTimeSlot, so the two setters are interchangeable.
     */
    public void setTimeSlotLength(int slotCount) {
        putIntPref("weekview_time_slot", slotCount);
    }

    public void setMaxSlot(int slotCount) {
        putIntPref("weekview_time_slot", slotCount);
    }

    public int getBeforeClassRemindTime() {
        return getTimeModeBeforeClassTime();
    }

    public void setBeforeClassRemindTime(int minutes) {
        setTimeModeBeforeClassTime(minutes);
    }

    /** Index of the chosen ringer handling during classes (0 by default). */
    public int getMuteClassMode() {
        return getIntPref("mute_class_mode", 0);
    }

    public void setMuteClassMode(int mode) {
        putIntPref("mute_class_mode", mode);
    }

    public int getWeekViewTimeSlot() {
        // Goes through the singleton, but prefs is static so the value matches this instance's; 12
        // when never set.
        return getInstance().getIntPref("weekview_time_slot", 12);
    }

    /**
     * 存储jsonObj
     * @param key 键值
     * @param bodyObj 存储的实体
     */
    public <T> void saveObject(String key, T bodyObj) {
        Gson gson = GsonUtils.getGson();
        // Uses apply directly instead of commitEditor, and reopens the default preferences rather
        // than the cached prefs; both refer to the same store.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit();
        editor.putString(key, gson.toJson(bodyObj));
        editor.apply();
    }

    /**
     * 读取jsonObj
     * @param key 键值
     */
    public <T> T getObject(String key, Class<T> obj) {
        Gson gson = GsonUtils.getGson();
        // Reads through getStringPref, so a missing key gives "" and then null here; malformed
        // JSON makes fromJson throw JsonSyntaxException to the caller.
        String session = getStringPref(key);
        if (!TextUtils.isEmpty(session)) {
            return gson.fromJson(session, obj);
        }
        return null;
    }

    public int getTimeModeBeforeClassTime() {
        // The key is the text of a string resource; 10 when unset.
        return prefs.getInt(App.getInstance().getString(R.string.time_mode_befroe_class_time), 10);
    }

    public void setTimeModeBeforeClassTime(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(App.getInstance().getString(R.string.time_mode_befroe_class_time), value);
        // A blocking commit rather than commitEditor.
        editor.commit();
    }
    public List<List<String>> getAlarmSchedules() {
        // Not read from preferences; forwarded to AlarmManagerUtil.
        return AlarmManagerUtil.getInstance().getSchedules();
    }

    public int getWarnAdvanceMinutes() {
        return getTimeModeBeforeClassTime();
    }

    public int getSelectedRingerMode() {
        return getMuteClassMode();
    }

    public void savePreviousRingerMode(int mode) {
        putIntPref("previous_ringer_mode", mode);
    }

    public int getPreviousRingerMode() {
        // Returns -1 until savePreviousRingerMode has stored a value.
        return getIntPref("previous_ringer_mode", -1);
    }
}

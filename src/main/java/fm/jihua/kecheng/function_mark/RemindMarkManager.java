package fm.jihua.kecheng.function_mark;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fm.jihua.kecheng.App;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the red-dot reminders of the app, stored by key in the "remind_marks" preferences. A key is
 * a Category name, or a Category ending in "_" followed by an item name (buildKey). The mark of a
 * key also lights up when a key below it is marked: MORE_SETTING shows while MORE_SETTING_UPDATE
 * or MORE_SETTING_FEEDBACK_12 is marked. Views register a MarkListener per key and are told on
 * every change.
 */
public class RemindMarkManager {

    public enum Category {
        AUDIO_NEW_CHANNEL,
        CALENDAR_SEMESTER,
        CALENDAR_SEMESTER_NEW_SEMESTER,
        CALENDAR_SEMESTER_NEW_SEMESTER_IN_LIST_,
        CAMPUS_BOXES_,
        CAMPUS_BOXES_BBS,
        CAMPUS_BOXES_BBS_MESSAGES,
        CAMPUS_BOXES_BBS_NEW,
        CHAT,
        CHAT_USERS_,
        EXAM_FINISH,
        MORE_FRIENDS_REQUEST,
        MORE_SETTING,
        MORE_SETTING_FEEDBACK,
        MORE_SETTING_FEEDBACK_,
        MORE_SETTING_PASSWORD,
        MORE_SETTING_UPDATE
    }

    public interface MarkListener {
        void onMarkChanged();
    }

    private static final String PREFS_NAME = "remind_marks";
    private static final String KEY_MARKS = "marks";
    private static RemindMarkManager instance;

    private final Map<String, RemindMark> marks = new HashMap<String, RemindMark>();
    private final Map<String, List<MarkListener>> listeners = new HashMap<String, List<MarkListener>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public static synchronized RemindMarkManager getInstance() {
        if (instance == null) {
            instance = new RemindMarkManager();
        }
        return instance;
    }

    private RemindMarkManager() {
        load();
    }

    public static String buildKey(Category category, String name) {
        return category.name() + name;
    }

    private SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void load() {
        String json = prefs().getString(KEY_MARKS, null);
        if (json != null) {
            Map<String, RemindMark> stored = gson.fromJson(json, new TypeToken<HashMap<String, RemindMark>>() {
            }.getType());
            if (stored != null) {
                marks.putAll(stored);
            }
        }
    }

    private void save() {
        prefs().edit().putString(KEY_MARKS, gson.toJson(marks)).apply();
    }

    // ------------------------------------------------------------------ reading

    /**
     * The mark of a key, never null: its own mark when active, else a mark summing the marks
     * below it (a count when they all carry counts, a dot otherwise), else an empty mark.
     */
    public synchronized RemindMark getMark(String key) {
        if (key == null) {
            return new RemindMark();
        }
        RemindMark own = marks.get(key);
        if (own != null && own.hasCount()) {
            return own;
        }
        int sum = 0;
        boolean any = false;
        boolean allNumbers = true;
        for (Map.Entry<String, RemindMark> entry : marks.entrySet()) {
            String k = entry.getKey();
            RemindMark mark = entry.getValue();
            if (!k.equals(key) && k.startsWith(key) && mark != null && mark.hasCount()) {
                any = true;
                sum += mark.count;
                if (mark.type != RemindMark.TYPE_NUMBER) {
                    allNumbers = false;
                }
            }
        }
        if (!any) {
            return own != null ? own : new RemindMark();
        }
        return allNumbers ? new RemindMark(RemindMark.TYPE_NUMBER, sum) : new RemindMark(RemindMark.TYPE_FLAG, 1);
    }

    public RemindMark getMarkFor(Category category, String name) {
        return getMark(buildKey(category, name));
    }

    public boolean isMarked(String key) {
        return getMark(key).hasCount();
    }

    public boolean isMarked(Category category) {
        return isMarked(category.name());
    }

    // ------------------------------------------------------------------ writing

    public void setMark(String key, RemindMark mark) {
        synchronized (this) {
            if (mark == null || !mark.hasCount()) {
                marks.remove(key);
            } else {
                marks.put(key, new RemindMark(mark.type, mark.count));
            }
            save();
        }
        notifyChanged();
    }

    /** A dot on the item {@code name} of the category. */
    public void setMark(Category category, String name) {
        setMark(buildKey(category, name), new RemindMark(RemindMark.TYPE_FLAG, 1));
    }

    public void setCount(Category category, String name, int count) {
        setMark(buildKey(category, name), new RemindMark(RemindMark.TYPE_NUMBER, count));
    }

    public void markNew(Category category) {
        setMark(category.name(), new RemindMark(RemindMark.TYPE_NEW, 1));
    }

    public void showMark(Category category) {
        setMark(category.name(), new RemindMark(RemindMark.TYPE_FLAG, 1));
    }

    public void removeMark(String key) {
        setMark(key, null);
    }

    public void clearMark(Category category) {
        removeMark(category.name());
    }

    public void clearMarkFor(Category category, String name) {
        removeMark(buildKey(category, name));
    }

    /** The category was looked at: its own mark and every mark below it go. */
    public void markRead(Category category) {
        String prefix = category.name();
        synchronized (this) {
            Iterator<String> it = marks.keySet().iterator();
            while (it.hasNext()) {
                if (it.next().startsWith(prefix)) {
                    it.remove();
                }
            }
            save();
        }
        notifyChanged();
    }

    /**
     * Drops the marks below the category whose keys are not in {@code keepKeys} (items that no
     * longer exist on the server).
     */
    public void removeMarksExcept(Category category, Collection<String> keepKeys) {
        String prefix = category.name();
        synchronized (this) {
            Iterator<String> it = marks.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                if (key.startsWith(prefix) && !key.equals(prefix) && (keepKeys == null || !keepKeys.contains(key))) {
                    it.remove();
                }
            }
            save();
        }
        notifyChanged();
    }

    // ------------------------------------------------------------------ listeners

    public synchronized void addListener(String key, MarkListener listener) {
        if (key == null || listener == null) {
            return;
        }
        List<MarkListener> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<MarkListener>();
            listeners.put(key, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeListener(String key, MarkListener listener) {
        if (key == null) {
            return;
        }
        List<MarkListener> list = listeners.get(key);
        if (list != null) {
            list.remove(listener);
            if (list.isEmpty()) {
                listeners.remove(key);
            }
        }
    }

    private void notifyChanged() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyChanged();
                }
            });
            return;
        }
        List<MarkListener> all = new ArrayList<MarkListener>();
        synchronized (this) {
            for (List<MarkListener> list : listeners.values()) {
                all.addAll(list);
            }
        }
        for (MarkListener listener : all) {
            listener.onMarkChanged();
        }
    }
}

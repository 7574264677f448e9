/*
 * Base class for lists persisted as one key-to-item map in PersistenceDB under a subclass's
 * storage key, with a soft-referenced in-memory copy. Each write gets the map through getMap,
 * changes or rebuilds it, and then saveMap updates both the cache and the persisted copy. When the
 * cache is empty or reclaimed, reads reload from persistence using the type from getType2. Item
 * order follows the map's insertion order.
 */
package fm.jihua.kecheng.data.utils;

import android.content.Context;

import fm.jihua.kecheng.data.persistence.PersistenceDB;

import java.lang.ref.SoftReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ListDataUtil<T> {

    private SoftReference<Map<String, T>> cache;

    PersistenceDB persistence = PersistenceDB.getInstance();

    public abstract String keyOf(T elem);
    public abstract String getStorageKey();

    public abstract Type getType2();

    public ListDataUtil(Context context) { }

    public void put(T t) {
        Map<String, T> hashMap = getMap();
        // In a LinkedHashMap, an existing key keeps its position and takes the new value; a new
        // key goes last.
        hashMap.put(keyOf(t), t);
        saveMap(hashMap);
    }

    /**
     * Builds a new map with t first and then copies the old entries, skipping t's key. Old [a, b,
     * c] with putFirst(b') becomes [b', a, c].
     */
    public void putFirst(T t) {
        Map<String, T> oldMap = getMap();
        Map<String, T> hashMap = new LinkedHashMap<>();
        hashMap.put(keyOf(t), t);
        for (Map.Entry<String, T> entry : oldMap.entrySet()) {
            if (!hashMap.containsKey(keyOf(entry.getValue()))) {
                hashMap.put(keyOf(entry.getValue()), entry.getValue());
            }
        }
        saveMap(hashMap);
    }

    public void remove(T t) {
        Map<String, T> hashMap = getMap();
        hashMap.remove(keyOf(t));
        saveMap(hashMap);
    }

    public T getItem(String key) {
        Map<String, T> map = getMap();
        return map.get(key);
    }

    public void setItems(List<T> list) {
        replaceAll(list);
    }

    /**
     * With duplicate keys, the later item wins but keeps the first position; an empty list
     * persists an empty map.
     */
    public void replaceAll(List<T> list) {
        Map<String, T> hashMap = new LinkedHashMap<>();
        for (T t : list) {
            hashMap.put(keyOf(t), t);
        }
        saveMap(hashMap);
    }

    private void saveMap(Map<String, T> map) {
        cache = new SoftReference<>(map);
        persistence.putObject(getStorageKey(), map);
    }

    protected  Map<String, T> getMap() {
        if (cache == null || cache.get() == null) {
            Map<String, T> hashMap = new LinkedHashMap<>();
            Type type = getType2();
            // An unchecked cast of the stored object; when nothing comes back, an empty map is
            // cached but is not persisted until a write.
            Map<String, T> list = (Map<String, T>) persistence.getObject(getStorageKey(), type);
            if (list != null) {
                hashMap = list;
            }
            cache = new SoftReference<>(hashMap);
        }
        return cache.get();
    }

    public List<T> getAll() {
        // In sequence of insertion
        Map<String, T> map = getMap();
        List<T> list = new ArrayList<>();
        for (Map.Entry<String, T> entry : map.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    public List<T> getList() {
        return getAll();
    }

    public boolean hasKey(String key) {
        Map<String, T> map = getMap();
        return map.containsKey(key);
    }

    public boolean hasItem(String key) {
        return hasKey(key);
    }
}

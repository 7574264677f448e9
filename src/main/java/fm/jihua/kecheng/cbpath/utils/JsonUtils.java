package fm.jihua.kecheng.cbpath.utils;

import com.google.gson.Gson;

/**
 * Turns the beans kept in preferences and intent extras into JSON and back, with one shared Gson.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /** null for a null or empty string. */
    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}

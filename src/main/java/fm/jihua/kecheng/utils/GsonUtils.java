package fm.jihua.kecheng.utils;

import com.google.gson.Gson;

import java.util.Map;

/**
 * The one Gson of the app.
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    public static Gson getInstance() {
        return gson;
    }

    public static Gson getGson() {
        return gson;
    }

    public static String toJson(Map map) {
        return gson.toJson(map);
    }
}

/*
 * Collects shared API request parameters from the App instance and the clock.
 */
package fm.jihua.kecheng.api;

import android.text.TextUtils;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.utils.Const;

import java.util.HashMap;
import java.util.Map;

public class CommonParam {

    /**
     * Returns a new map on each call. The token is included only when it is non-empty, and
     * request_time is in whole seconds, so 1500000000999 ms becomes 1500000000.
     */
    public Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        String token = App.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        params.put("device_type", "android");
        params.put("version", Const.getVersionName(App.getInstance()));
        params.put("request_time", String.valueOf(System.currentTimeMillis() / 1000L));
        return params;
    }
}

package com.jalsavan.analytics.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.jalsavan.analytics.util.SPUtils;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HVTCommonUtil {
    private static final String INT_OPTION = "hvt_int_";
    private static final String ARRAY_OPTION = "hvt_array_";

    public static void printLog(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }

    public static String getLogTag(Context context, int level) {
        return "HVT-" + level + "-" + context.getPackageName();
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            printLog("HVTCommonUtil", e.getMessage());
            return false;
        }
    }

    /**
     * An int option is stored as text under its name; setIntOption(ctx, 10000, "client") stores the
     * write key.
     */
    public static void setIntOption(Context context, int value, String name) {
        SPUtils.put(context, INT_OPTION + name, String.valueOf(value));
    }

    /**
     * A null array leaves the stored one in place.
     */
    public static void setArrayOption(Context context, String[] values, String name) {
        if (values == null) {
            return;
        }
        SPUtils.put(context, ARRAY_OPTION + name, new JSONArray(java.util.Arrays.asList(values)).toString());
    }

    private static int getIntOption(Context context, String name, int defValue) {
        try {
            return Integer.parseInt((String) SPUtils.getParam(context, INT_OPTION + name, String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * 1 posts each event at once; any other policy keeps events in the save file until the next
     * initialize sends them. Real time unless the app chose otherwise.
     */
    public static int getReportPolicy(Context context) {
        return getIntOption(context, "report_policy", 1);
    }

    /**
     * Device, app and client fields added to every event.
     */
    public static JSONObject getCommonInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("os", "Android");
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("model", Build.MODEL);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("lang", Locale.getDefault().toString());
            info.put("pkg", context.getPackageName());
            try {
                info.put("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            } catch (Exception e) {
                printLog("HVTCommonUtil", e.getMessage());
            }
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(deviceId)) {
                info.put("did", deviceId);
            }
            info.put("client", getIntOption(context, "client", 0));
            String extras = (String) SPUtils.getParam(context, ARRAY_OPTION + "client", "");
            if (!TextUtils.isEmpty(extras)) {
                info.put("client_extras", new JSONArray(extras));
            }
            String channel = (String) SPUtils.getParam(context, "hvt_channel", "");
            if (!TextUtils.isEmpty(channel)) {
                info.put("channel", channel);
            }
        } catch (JSONException e) {
            printLog("HVTCommonUtil", e.getMessage());
        }
        return info;
    }
}

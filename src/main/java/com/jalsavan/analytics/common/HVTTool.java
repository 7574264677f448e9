/*
 * Sends one JSON event to the server right away, or hands it off to be saved locally. sendData
 * posts at once only when the stored send switch is "1", the report policy is 1 and a network is
 * available. In every other case, and when the post fails, the event goes to saveInfoToFile. Both
 * paths wrap the object as the only element of an array under the given name, giving {name: [o]}.
 */
package com.jalsavan.analytics.common;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.jalsavan.analytics.dao.HVTSaveInfo;
import com.jalsavan.analytics.util.SPUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HVTTool {
    private static final String TAG = "HVTTool";

    public static void sendData(Handler mHandler, Context context, JSONObject o, String name, String url) {
        HVTCommonUtil.printLog(TAG, "sendData ");
        // The default "1" means sending is on when no switch has been stored.
        String isOpen = (String) SPUtils.getParam(context, "hvt_send_switch", "1");
        if (isOpen.equals("1")) {
            int n = HVTCommonUtil.getReportPolicy(context);
            if (1 == n) {
                boolean t = HVTCommonUtil.isNetworkAvailable(context);
                if (t) {
                    JSONArray array = new JSONArray();
                    try {
                        array.put(0, o);
                        JSONObject send = new JSONObject();
                        send.put(name, array);
                        String url1 = buildSendUrl(context, HVTConstants.SERVER_URL, url);
                        boolean isFlag = HVTNetworkUitlity.postData(url1, send.toString());
                        HVTCommonUtil.printLog(TAG, "isFlag = " + isFlag);
                        if (!isFlag) {
                            saveInfoToFile(mHandler, name, o, context, HVTConstants.SAVE_FILE_NAME);
                        }
                    } catch (JSONException e1) {
                        // On a JSON error the event is only logged: it is neither sent nor saved.
                        HVTCommonUtil.printLog(TAG, "fail to post "+ name);
                    }
                } else {
                    saveInfoToFile(mHandler, name, o, context, HVTConstants.SAVE_FILE_NAME);
                }
            } else {
                saveInfoToFile(mHandler, name, o, context, HVTConstants.SAVE_FILE_NAME);
            }
        } else {
            saveInfoToFile(mHandler, name, o, context, HVTConstants.SAVE_FILE_NAME);
        }
    }

    public static void saveInfoToFile(Handler mHandler, String key, JSONObject value, Context context, String fileName) {
        HVTCommonUtil.printLog(TAG, "saveInfoToFile ");
        JSONArray array = new JSONArray();
        try {
            array.put(0, value);
            // Without a handler the event is logged and dropped, not saved.
            if (mHandler != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(key, array);
                // Handler.post queues the save to run later on the handler's thread, so the caller
                // does not wait for it.
                mHandler.post(new HVTSaveInfo(context, jsonObject, fileName));
            } else {
                HVTCommonUtil.printLog(HVTCommonUtil.getLogTag(context, 1), "handler--null");
            }
        } catch (JSONException e) {
            CommonUtil.printLog(TAG, e.getMessage());
        }
    }

    // A stored send URL, if any, takes the place of the given base URL.
    public static String buildSendUrl(Context context, String reverReseUrl, String typeName) {
        // An empty default means no stored URL, so the given base URL is used.
        String backupUrl = (String) SPUtils.getParam(context, "hvt_send_url", "");
        if (!TextUtils.isEmpty(backupUrl)) {
            // A stored URL gets a fixed path and query before the type parameter, while the base
            // URL gets only the type parameter added.
            return backupUrl + "/hvt?_t=i&_z=m" + HVTConstants.TYPE_PARAM + typeName;
        } else {
            return reverReseUrl + HVTConstants.TYPE_PARAM + typeName;
        }
    }

    public static String getEmptyString() {
        return "";
    }
}

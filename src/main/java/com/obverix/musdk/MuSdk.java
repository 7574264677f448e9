/*
 * Static entry point of the SDK that must be set up once through init before most other calls.
 * init keeps the application context, starts MunaFramework and OfflineModuleManager, stores the
 * Option and creates the activity list, then sets sInit so later calls do nothing. sendData posts
 * data over HTTP, packs the outcome into a Message and hands it to a Handler on the main looper,
 * so the ResultCallback runs on the main thread. openUrl starts MuH5Activity with the URL plus
 * query, logout posts an empty request and only logs the result, and exitSdk finishes every
 * activity held in sActivityArrayList.
 */
package com.obverix.musdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obverix.musdk.base.MunaFramework;
import com.obverix.musdk.httprequest.HttpCallback;
import com.obverix.musdk.httprequest.HttpRequestFactory;
import com.obverix.musdk.httprequest.RequestParameter;
import com.obverix.musdk.logger.MuLog;
import com.obverix.musdk.offlinemodule.OfflineModuleManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MU-SDK接口类,在application onCreate 中进行sdk初始化，且仅初始化一次
 */
public class MuSdk {
    /**
     * Set once by init; openUrl starts activities from it, which is why it must add
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private static Context sAppContext;
    /**
     * Stays null until init runs; getOption falls back to Option.getDefault() in that case.
     */
    private static Option sOption;

    ///sdk是否初始化
    private static boolean sInit = false;

    /**
     * Written to Message.arg1 by the sendData callbacks and read by MuHandler to choose the
     * success or failure text.
     */
    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_FAILURE = 0;

    ///post结果Handler
    private static MuHandler sMuHandler = new MuHandler(Looper.getMainLooper());

    ///sendData Handler返回信息what
    private static final int SEND_DATA_RESULT = 1;

    ///handler数据错误描述key
    private static final String HTTP_ERROR_MSG = "httpErrorMsg";
    ///handler数据errorCode key
    private static final String HTTP_CODE = "httpCode";

    ///activity容器,sdk中启动activity
    static ArrayList<Activity> sActivityArrayList;

    private static final String TAG = "MuSdk";

    /**
     * 初始化SDK，应该在application oncreate中去init
     * @param context
     */
    public static void init(Context context) {
        // Same as the two-argument init, using Option.getDefault().
        init(context, Option.getDefault());
    }

    /**
     * 初始化SDK，应该在application oncreate中去init
     * @param context
     * @param option
     */
    public static synchronized void init(Context context, Option option) {
        // With the method synchronized, only the first call does any work; later calls, including
        // ones with a different Option, are ignored.
        if (!sInit) {
            // Keeps the application-wide context, not the possibly short-lived Activity or
            // component that was passed in.
            sAppContext = context.getApplicationContext();
            MunaFramework.init(sAppContext);
            OfflineModuleManager.getSingleton().init(sAppContext);
            MuSdk.sOption = option;
            sActivityArrayList = new ArrayList<Activity>();
            // Set last, so the other methods see the SDK as ready only after every part above is
            // in place.
            sInit = true;
        }
    }

    public static Option getOption() {
        if (sOption == null) {
            sOption = Option.getDefault();
        }
        return sOption;
    }

    /**
     * 逻辑中需要主动调用发送数据接口
     * @param url 上传地址
     * @param data 上传的数据
     * @param callback 上传结果回调，见ResultCallback，注意:布尔值表示上传结果
     */
    public static void sendData(String url, String data, final ResultCallback callback) {

        // Calling before init throws, but an empty url returns quietly and the callback is never
        // invoked.
        if (!sInit) {
            throw new IllegalStateException("MuSdk is not initialization!");
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The HTTP callbacks run on whatever thread HttpRequestFactory uses; each one only builds
        // a Message for sMuHandler, which calls the ResultCallback on the main looper.
        HttpRequestFactory.create().post(url, data, new HttpCallback<String>() {
            @Override
            public void onFailure(int errorCode, String errorMsg, Throwable t) {
                // Failure path: arg1 marks failure, the Bundle carries the HTTP error code and
                // message, and obj carries the callback to the handler.
                Message msg = Message.obtain();
                msg.what = SEND_DATA_RESULT;
                msg.arg1 = RESULT_FAILURE;
                Bundle bundle = new Bundle();
                bundle.putInt(HTTP_CODE, errorCode);
                bundle.putString(HTTP_ERROR_MSG, errorMsg);
                msg.obj = callback;
                msg.setData(bundle);
                sMuHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                Message msg = Message.obtain();
                msg.what = SEND_DATA_RESULT;

                Bundle bundle = new Bundle();
                try {
                    // A successful HTTP response still counts as failure unless the JSON field
                    // "ret" reads as "0". For example {"ret":0} gives success, because optString
                    // turns the number into "0", while {"ret":1,"errMsg":"x"} gives failure with
                    // message "x".
                    JSONObject obj = new JSONObject(response);
                    if ("0".equals(obj.optString("ret"))) {
                        msg.arg1 = RESULT_SUCCESS;
                    } else {
                        msg.arg1 = RESULT_FAILURE;
                        bundle.putString(HTTP_ERROR_MSG, obj.optString("errMsg"));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is reported as failure with a fixed message.
                    msg.arg1 = RESULT_FAILURE;
                    bundle.putString(HTTP_ERROR_MSG, "response is not json!");
                }

                // The status code is stored on every branch, so the failure text always shows it.
                bundle.putInt(HTTP_CODE, statusCode);
                msg.obj = callback;
                msg.setData(bundle);
                sMuHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 由MU提供的能力，可打开h5页面
     * @param url 可以点击跳转的链接
     * @param data get 参数，接口内部以"?"拼装到链接后
     */
    public static void openUrl(String url, String data) {

        if (!sInit) {
            throw new IllegalStateException("MuSdk is not initialization!");
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(sAppContext, MuH5Activity.class);
        // The data is appended after "?" with no encoding; for example url "page" and data "a=1"
        // open "page?a=1".
        if (!TextUtils.isEmpty(data)) {
            url += "?";
            url += data;
        }
        intent.putExtra("url", url);
        // Needed because the activity is started from the application context, not from an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sAppContext.startActivity(intent);
    }

    /**
     * 退出接口
     * @param url 退出地址
     */
    public static void logout(String url) {

        // Unlike sendData, logout returns quietly both for an empty url and before init.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!sInit) {
            return;
        }

        // Posts empty parameters; the outcome is only logged, and the caller gets no notice.
        HttpRequestFactory.create().post(url, new RequestParameter(), new HttpCallback<String>() {
            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                MuLog.debug(TAG, "logout failure!" + s, throwable);
            }

            @Override
            public void onSuccess(int i, String s) {
                MuLog.debug(TAG, "logout success!");
            }
        });
    }

    /**
     * Finishes each activity in the list without clearing it; before init the list is null, so
     * nothing happens.
     */
    public static void exitSdk() {
        if (MuSdk.sActivityArrayList != null
                && MuSdk.sActivityArrayList.size() > 0) {
            Iterator<Activity> iterator = MuSdk.sActivityArrayList.iterator();
            while (iterator.hasNext()) {
                Activity ac = iterator.next();
                ac.finish();
            }
        }
    }

    /******************************************private method & class*******************************************************/

    /**
     * 在主线程中分发sendData结果
     */
    private static class MuHandler extends Handler {
        public MuHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only SEND_DATA_RESULT messages are handled; any other what value is ignored.
            if (msg.what == SEND_DATA_RESULT) {
                ResultCallback callback = (ResultCallback)msg.obj;
                Bundle bundle = msg.getData();
                if (msg.arg1 == RESULT_FAILURE) {
                    if (bundle == null) {
                        callback.onReceiveResult(false, "上传失败");
                    } else {
                        // A missing key reads as 0 or null. For example code 500 with "timeout"
                        // gives "上传失败!http response code:[500] error message:[timeout]".
                        int httpCode = bundle.getInt(HTTP_CODE);
                        String errMsg = bundle.getString(HTTP_ERROR_MSG);
                        callback.onReceiveResult(false, "上传失败!http response code:["
                                + httpCode + "] error message:[" + errMsg + "]");
                    }
                } else {
                    callback.onReceiveResult(true, "上传成功");
                }
            }
        }
    }
}

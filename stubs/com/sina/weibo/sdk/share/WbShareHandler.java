// Stand-in for the Weibo SDK's WbShareHandler (com.sina.weibo.sdk.share), which no public registry
// serves. Weibo cannot be reached from this build: a share is answered with a failure. As with the
// real flow, the answer reaches the activity that shares when it is a WbShareCallback (on the main
// thread), and a result intent given to doResultIntent is read back into the callback.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    /** Result intent extra: one of the ERR_* codes below. */
    public static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!(activity instanceof WbShareCallback)) {
            return;
        }
        final WbShareCallback callback = (WbShareCallback) activity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onWbShareFail();
            }
        });
    }

    /** Reads the result code of a share result intent; intents without one are not ours. */
    public boolean doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null) {
            return false;
        }
        Bundle extras = intent.getExtras();
        if (extras == null || !extras.containsKey(EXTRA_ERRCODE)) {
            return false;
        }
        switch (extras.getInt(EXTRA_ERRCODE, ERR_FAIL)) {
            case ERR_OK:
                callback.onWbShareSuccess();
                break;
            case ERR_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
        return true;
    }
}

// Stand-in for the QQ Connect SDK's Tencent entry point (com.tencent.tauth), which no public
// registry serves. It takes the session (token, expiry, openid) the app gives it but keeps none and
// cannot talk to QQ: every share request reports a failure to its listener, on the main thread, and
// nothing is sent anywhere.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    /** Error code reported when a request cannot reach QQ. */
    public static final int ERROR_UNAVAILABLE = -6;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        if (appId == null || context == null) {
            return null;
        }
        return new Tencent();
    }

    /** expiresIn: seconds from now, as a decimal string. */
    public void setAccessToken(String token, String expiresIn) {
    }

    public void setOpenId(String openId) {
    }

    public void logout(Context context) {
    }

    /** QQ is not reachable from this build: the listener gets onError. */
    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_UNAVAILABLE, "QQ is not available", null));
            }
        });
    }

    /** QQ sign-in cannot run in this build: the listener gets onError, as for shares. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(ERROR_UNAVAILABLE, "QQ is not available", null));
                }
            });
        }
        return ERROR_UNAVAILABLE;
    }

    /** No request ever goes out to QQ, so no result is ours to handle. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}

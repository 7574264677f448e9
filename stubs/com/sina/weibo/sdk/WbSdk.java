// Stand-in for the Weibo SDK's WbSdk (com.sina.weibo.sdk), which no public registry serves. It
// keeps the app's AuthInfo; nothing is sent anywhere.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private static AuthInfo authInfo;

    private WbSdk() {
    }

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static boolean isInstalled() {
        return authInfo != null;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}

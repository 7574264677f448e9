// Stand-in for the Weibo SDK's WbSdk (com.sina.weibo.sdk), which no public registry serves. It
// takes the app's AuthInfo; nothing is kept or sent anywhere.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private WbSdk() {
    }

    public static void install(Context context, AuthInfo info) {
    }
}

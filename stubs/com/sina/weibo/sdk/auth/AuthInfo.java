// Stand-in for the Weibo SDK's AuthInfo (com.sina.weibo.sdk.auth), which no public registry serves:
// the app key, redirect URL and scope the app sets Weibo sign-in up with; the stand-in keeps none.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}

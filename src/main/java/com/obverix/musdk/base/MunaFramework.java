package com.obverix.musdk.base;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Turns on the WebView cookie store, which MU pages and the SDK's own requests share (see
 * HttpRequestFactory).
 */
public class MunaFramework {

    public static void init(Context context) {
        CookieManager.getInstance().setAcceptCookie(true);
    }
}

// Stand-in for the Alibaba SDK's CallbackContext (com.alibaba.sdk.android.callback), which no
// public registry serves: hands activity results back to the SDK's pending requests. The stand-in
// SDK starts no activity, so no result is ever its own.
package com.alibaba.sdk.android.callback;

import android.content.Intent;

public class CallbackContext {

    private CallbackContext() {
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}

// Stand-in for the Alibaba SDK's feedback page (com.alibaba.sdk.android.webview.feedback), which no
// public registry serves. The real page is a web view of the SDK's online feedback service; that
// service cannot be reached from this build, so the page closes at once without a result.
package com.alibaba.sdk.android.webview.feedback;

import android.app.Activity;
import android.os.Bundle;

public class FeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

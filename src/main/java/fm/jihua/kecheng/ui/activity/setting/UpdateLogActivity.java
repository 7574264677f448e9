/*
 * Shows a bundled HTML update log in a WebView with JavaScript and a wide viewport enabled.
 * onCreate injects intent extras and sets the layout before looking up the WebView, which
 * initWebView configures before loading the asset page.
 */
package fm.jihua.kecheng.ui.activity.setting;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.f2prateek.dart.Dart;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.BaseActivity;

public class UpdateLogActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Dart.inject(this);

        setContentView(R.layout.activity_update_log);

        webView = (WebView) findViewById(R.id.webview);
        initWebView();
    }

    WebView webView;

    void initWebView() {
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        webView.requestFocus();
        ws.setUseWideViewPort(true);
        webView.loadUrl("file:///android_asset/UpdateLog.htm");
    }
}

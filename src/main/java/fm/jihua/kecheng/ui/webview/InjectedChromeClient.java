/*
 * Connects a WebView's JavaScript to JsCallJava: once per page load it injects the bridge script,
 * and it treats every prompt() call as a Java call whose JSON reply becomes the prompt's value.
 */
package fm.jihua.kecheng.ui.webview;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class InjectedChromeClient extends WebChromeClient {
    private JsCallJava jsCallJava;
    private boolean jsInjected;
    private final String tag = "InjectedChromeClient";

    public InjectedChromeClient(JsCallJava jsCallJava) {
        super();
        this.jsCallJava = jsCallJava;
    }

    /**
     * Builds its own JsCallJava, which scans injectedCls for public static methods under the given
     * script name.
     */
    public InjectedChromeClient(String injectedName, Class injectedCls) {
        this.jsCallJava = new JsCallJava(injectedName, injectedCls);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
        // Alerts are confirmed at once, and returning true stops the WebView's own dialog, so page
        // alerts never show.
        result.confirm();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress at or below 25 clears the flag so the next load injects again; for reports of
        // 10, 30 and 80, the script is loaded only at 30.
        if (newProgress <= 25) {
            jsInjected = false;
        } else {
            if (!jsInjected) {
                view.loadUrl(jsCallJava.getInjectJs());
                jsInjected = true;
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        // The reply, such as {"code": 200, "result": ...}, is what prompt() returns to the page,
        // and returning true suppresses the native prompt dialog.
        String callResult = jsCallJava.callJava(view, message);
        result.confirm(callResult);
        return true;
    }
}

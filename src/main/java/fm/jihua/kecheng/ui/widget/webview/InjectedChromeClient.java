package fm.jihua.kecheng.ui.widget.webview;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Injects the host object (JsCallJava's script) into every page of the earlier web screens once it
 * is past 25 % loaded, and answers the page's prompt() calls, which carry its calls to java.
 */
public class InjectedChromeClient extends WebChromeClient {
    private final JsCallJava jsCallJava;
    private boolean jsInjected;

    public InjectedChromeClient(String injectedName, Class injectedCls) {
        jsCallJava = new JsCallJava(injectedName, injectedCls);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        result.confirm();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress <= 25) {
            jsInjected = false;
        } else if (!jsInjected) {
            view.loadUrl(jsCallJava.getInjectionScript());
            jsInjected = true;
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        result.confirm(jsCallJava.invokeMethod(view, message));
        return true;
    }
}

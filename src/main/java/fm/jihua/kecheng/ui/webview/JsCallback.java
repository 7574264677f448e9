package fm.jihua.kecheng.ui.webview;

import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * A js function handed to a java method by {@link JsCallJava}: apply() calls it back in the page
 * through the injected object's callback queue ("name.callback(index, permanent, args...)").
 */
public class JsCallback {
    private static final String CALLBACK_JS_FORMAT = "javascript:%s.callback(%d, %d %s);";
    private int index;
    private boolean couldGoOn;
    private WeakReference<WebView> webViewRef;
    private int isPermanent;
    private String injectedName;

    public JsCallback(WebView view, String injectedName, int index) {
        couldGoOn = true;
        webViewRef = new WeakReference<>(view);
        this.injectedName = injectedName;
        this.index = index;
    }

    public void apply(Object... args) throws JsCallbackException {
        if (webViewRef.get() == null) {
            throw new JsCallbackException("the WebView related to the JsCallback has been recycled");
        }
        if (!couldGoOn) {
            throw new JsCallbackException("the JsCallback isn't permanent,cannot be called more than once");
        }
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            sb.append(",");
            boolean isStrArg = arg instanceof String;
            if (isStrArg) {
                sb.append("\"");
            }
            sb.append(isStrArg ? ((String) arg).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") : String.valueOf(arg));
            if (isStrArg) {
                sb.append("\"");
            }
        }
        String execJs = String.format(CALLBACK_JS_FORMAT, injectedName, index, isPermanent, sb.toString());
        webViewRef.get().loadUrl(execJs);
        couldGoOn = isPermanent > 0;
    }

    public void respond(JSONObject result) throws JsCallbackException {
        apply(result);
    }

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String msg) {
            super(msg);
        }
    }
}

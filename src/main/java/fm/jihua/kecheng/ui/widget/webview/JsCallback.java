package fm.jihua.kecheng.ui.widget.webview;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The js function of an earlier web page call (see JsCallJava): the page's callback queue runs it
 * with the arguments given. respond() hands the page one json result.
 */
public class JsCallback extends fm.jihua.kecheng.ui.webview.JsCallback {

    public JsCallback(WebView view, String injectedName, int index) {
        super(view, injectedName, index);
    }

    public void respond(JSONObject result) throws JsCallbackException {
        apply(result);
    }
}

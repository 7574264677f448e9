/*
 * Holds the static handlers that page script reaches through JsCallJava. Each one takes the
 * calling WebView first, then its decoded arguments and a JsCallback, so JsCallJava's key scheme
 * names them as, for example, doClose_O_F. Most handlers act only on a HereWebView, forwarding to
 * its bridge methods, and answer {"success": true} or {"success": false} through doSimpleCallBack.
 * The payment, region and image handlers instead pass the callback on so the bridge replies, and
 * the query handlers reply under their own keys. Model objects are built by turning the JSONObject
 * back into text and parsing it with Gson.
 */
package fm.jihua.kecheng.ui.webview;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.webkit.WebView;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.ui.widget.webview.model.JSChargeRequest;
import fm.jihua.kecheng.ui.widget.webview.model.JSPaymentInfo;
import fm.jihua.kecheng.ui.widget.webview.model.JsCode;
import fm.jihua.kecheng.ui.widget.webview.model.JsConfig;
import fm.jihua.kecheng.ui.widget.webview.model.JsOutLink;
import fm.jihua.kecheng.ui.widget.webview.model.JsShare;
import fm.jihua.kecheng.utils.AppLogger;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HostJsScope {
    private static final String TAG = HostJsScope.class.getName();


    /**
     * A true reply only reports that the view is a HereWebView; whether a bridge was installed and
     * acted is not checked.
     */
    public static void doLoad(final WebView webView, JSONObject jsonObject, JsCallback responseCallback) {
        if (webView instanceof HereWebView) {
            ((HereWebView) webView).load();
            doSimpleCallBack(true, responseCallback);
        } else {
            doSimpleCallBack(false, responseCallback);
        }
    }

    public static void doClose(final WebView webView, JSONObject arg, JsCallback callback) {
        if (webView instanceof HereWebView) {
            ((HereWebView) webView).close();
            doSimpleCallBack(true, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    public static void doShowNavigationBar(final WebView webView, JSONObject arg, JsCallback callback) {
        if (webView instanceof HereWebView) {
            ((HereWebView) webView).showNavigationBar();
            doSimpleCallBack(true, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    public static void doHideNavigationBar(final WebView webView, JSONObject arg, JsCallback callback) {
        if (webView instanceof HereWebView) {
            ((HereWebView) webView).hideNavigationBar();
            doSimpleCallBack(true, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    public static void doSilentClose(final WebView webView, JSONObject jsonObject, JsCallback callback) {
        if (webView instanceof HereWebView) {
            ((HereWebView) webView).silentClose();
            doSimpleCallBack(true, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    public static void doCloseToPre(final WebView webView, JSONObject jsonObject, JsCallback callback) {
        if (webView instanceof HereWebView) {
            ((HereWebView) webView).closeToPrevious();
            doSimpleCallBack(true, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    public static void doShare(final WebView webView, JSONObject jsonObject, JsCallback callback) {
        if (webView instanceof HereWebView) {
            // Unknown keys are ignored by Gson, and fields with no matching key keep their
            // defaults.
            JsShare shareInfo = GsonUtils.getInstance().fromJson(jsonObject.toString(), JsShare.class);
            ((HereWebView) webView).share(shareInfo);
            doSimpleCallBack(true, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    public static void doPay(final WebView webView, JSONObject jsonObject, JsCallback callback) {
        if (webView instanceof HereWebView) {
            // Parsed as in doShare, but no success reply is sent here: the callback goes to the
            // bridge with the payment info and is left to answer the page.
            JSPaymentInfo paymentInfo = GsonUtils.getInstance().fromJson(jsonObject.toString(), JSPaymentInfo.class);
            ((HereWebView) webView).pay(paymentInfo, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    /**
     * Follows the same pattern as doPay, with a charge request model.
     */
    public static void doPayByPingxx(final WebView webView, JSONObject jsonObject, JsCallback callback) {
        if (webView instanceof HereWebView) {
            JSChargeRequest chargeRequest = GsonUtils.getInstance().fromJson(jsonObject.toString(), JSChargeRequest.class);
            ((HereWebView) webView).payByPingxx(chargeRequest, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    /**
     * As with doPay, the reply to the page comes from the bridge, not from this method.
     */
    public static void doSelectRegion(final WebView webView, JSONObject jsonObject, JsCallback callback) {
        if (webView instanceof HereWebView) {
            JsCode jsCode = GsonUtils.getInstance().fromJson(jsonObject.toString(), JsCode.class);
            ((HereWebView) webView).selectRegion(jsCode, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    /**
     * The config is parsed into JsConfig and applied before success is reported; what the bridge
     * made of it is not checked.
     */
    public static void doConfig(final WebView webView, JSONObject arg, JsCallback callback) {
        if (webView instanceof HereWebView) {
            JsConfig config = GsonUtils.getInstance().fromJson(arg.toString(), JsConfig.class);
            ((HereWebView) webView).applyConfig(config);
            doSimpleCallBack(true, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    /**
     * blockUI and unblockUI each report success on their own; nothing here pairs or counts them.
     */
    public static void doBlockUI(final WebView webView, JSONObject arg, JsCallback callback) {
        if (webView instanceof HereWebView) {
            ((HereWebView) webView).blockUI();
            doSimpleCallBack(true, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    public static void doUnBlockUI(final WebView webView, JSONObject arg, JsCallback callback) {
        if (webView instanceof HereWebView) {
            ((HereWebView) webView).unblockUI();
            doSimpleCallBack(true, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    public static void doTriggerEvent(final WebView webView, JSONObject jsonObject, JsCallback callback) {
        // The event goes on as the raw JSON text of the argument object, not as a parsed model.
        if (webView instanceof HereWebView) {
            ((HereWebView) webView).triggerEvent(jsonObject.toString());
            doSimpleCallBack(true, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    public static void doShowOutLinkWebView(final WebView webView, JSONObject jsonObject, JsCallback callback) {
        if (webView instanceof HereWebView) {
            JsOutLink jsOutLink = GsonUtils.getInstance().fromJson(jsonObject.toString(), JsOutLink.class);
            ((HereWebView) webView).showOutLinkWebView(jsOutLink, callback);
            // Here the page is answered at once, right after the request is handed on.
            doSimpleCallBack(true, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    public static void doShowError(final WebView webView, JSONObject jsonObject, JsCallback callback) {
        // optString returns an empty string when message is missing; unlike most handlers, this
        // one makes no HereWebView check.
        Bubble.showLong(jsonObject.optString("message"));
        doSimpleCallBack(true, callback);
    }

    /**
     * Replies {"success": true|false}. JsCallbackException and JSONException are logged and not
     * rethrown, while other exceptions, such as one from a null callback, propagate to the caller.
     */
    private static void doSimpleCallBack(boolean success, JsCallback callback) {
        try {
            callback.apply(simpleResult(success));
        } catch (JsCallback.JsCallbackException | JSONException e) {
            AppLogger.logError(e);
        }
    }

    private static JSONObject simpleResult(boolean success) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("success", success);
        return result;
    }

    public static void doGetImageFromCamera(final WebView webView, JSONObject jsonObject, JsCallback callback) {
        // As with the payment handlers, the callback goes on to the image request and no success
        // reply is sent here.
        if (webView instanceof HereWebView) {
            ((HereWebView) webView).getImageFromCamera(callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    public static void doGetImageFromAlbum(final WebView webView, JSONObject jsonObject, JsCallback callback) {
        if (webView instanceof HereWebView) {
            ((HereWebView) webView).getImageFromAlbum(callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    /**
     * 检查是否有app去接收这个Url
     */
    public static void doCheckURL(final WebView webView, JSONObject arg, JsCallback callback) {

        // optString gives an empty string for a missing url, and that string is still passed to
        // canOpenUrl; the reply is {"result": true|false}.
        String url = arg.optString("url");
        boolean result = CommonUtils.canOpenUrl(webView.getContext(), url);
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put("result", result);
            callback.apply(resultJson);
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    /**
     * 检查webview能否可以返回，应用于webview内部跳转
     */
    public static void doCheckCanGoBack(final WebView webView, JSONObject arg, JsCallback callback) {
        // Reports the WebView's own back history as {"result": true|false}.
        boolean result = webView.canGoBack();
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put("result", result);
            callback.apply(resultJson);
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    public static void doGetUserGuid(final WebView webView, JSONObject arg, JsCallback callback) {
        // The reply is {"guid": value}; a null guid makes JSONObject.put remove the key, so the
        // page then receives {}.
        String guid = App.getInstance().getUserGuid();
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put("guid", guid);
            callback.apply(resultJson);

        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    public static void doOpenUrl(final WebView webView, JSONObject arg, JsCallback callback) {
        String url = null;
        try {
            // A missing url key makes getString throw; the trace is printed and url stays null,
            // which the emptiness check below catches.
            url = arg.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
    }

    public static void doRemoveRightButton(final WebView webView, JSONObject jsonObject, JsCallback callback) {
        ((HereWebView) webView).removeRightButton();
    }

    public static void doRemoveLeftButton(final WebView webView, JSONObject jsonObject, JsCallback callback) {
        ((HereWebView) webView).removeLeftButton();
    }

    /**
     * Under JsCallJava's key scheme this overload is alert_S and the next is alert_O. The dialog
     * cannot be cancelled by back or an outside touch, so only OK, which just dismisses it, closes
     * it.
     */
    public static void alert(WebView view, String message) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(view.getContext());
        dlg.setMessage(message);
        dlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dlg.setCancelable(false);
        dlg.create();
        dlg.show();
    }

    public static void alert(WebView view, JSONObject arg) {
        // Shows the argument's JSON text exactly as it stands.
        alert(view, arg.toString());
    }

}

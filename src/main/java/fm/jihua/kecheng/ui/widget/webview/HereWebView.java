package fm.jihua.kecheng.ui.widget.webview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebView;

import fm.jihua.kecheng.ui.widget.webview.model.JSChargeRequest;
import fm.jihua.kecheng.ui.widget.webview.model.JSPaymentInfo;
import fm.jihua.kecheng.ui.widget.webview.model.JsCode;
import fm.jihua.kecheng.ui.widget.webview.model.JsConfig;
import fm.jihua.kecheng.ui.widget.webview.model.JsOutLink;
import fm.jihua.kecheng.ui.widget.webview.model.JsShare;

/**
 * The page view of the earlier web screens: HostJsScope hands the page's requests to it, and it
 * passes them on to the screen through the IBridge set by ClassboxWebFragment.
 */
public class HereWebView extends WebView {
    private IBridge bridge;

    public HereWebView(Context context) {
        super(context);
    }

    public HereWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HereWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBridge(IBridge bridge) {
        this.bridge = bridge;
    }

    public void applyConfig(JsConfig config) {
        if (bridge != null) {
            bridge.applyConfig(config);
        }
    }

    public void close() {
        if (bridge != null) {
            bridge.close();
        }
    }

    public void silentClose() {
        if (bridge != null) {
            bridge.silentClose();
        }
    }

    public void closeToPrevious() {
        if (bridge != null) {
            bridge.closeToPrevious();
        }
    }

    public void blockUI() {
        if (bridge != null) {
            bridge.blockUI();
        }
    }

    public void unblockUI() {
        if (bridge != null) {
            bridge.unblockUI();
        }
    }

    public void showNavigationBar() {
        if (bridge != null) {
            bridge.showNavigationBar();
        }
    }

    public void hideNavigationBar() {
        if (bridge != null) {
            bridge.hideNavigationBar();
        }
    }

    public void triggerEvent(String eventInfo) {
        if (bridge != null) {
            bridge.triggerEvent(eventInfo);
        }
    }

    public void share(JsShare jsShare) {
        if (bridge != null) {
            bridge.share(jsShare);
        }
    }

    public void pay(JSPaymentInfo info, JsCallback callback) {
        if (bridge != null) {
            bridge.pay(info, callback);
        }
    }

    public void payByPingxx(JSChargeRequest request, JsCallback callback) {
        if (bridge != null) {
            bridge.payByPingxx(request, callback);
        }
    }

    public void selectRegion(JsCode code, JsCallback callback) {
        if (bridge != null) {
            bridge.selectRegion(code, callback);
        }
    }

    /** The earlier bridge has no camera: the page is told that no image comes. */
    public void getImageFromCamera(JsCallback callback) {
        answerNoImage(callback);
    }

    public void getImageFromAlbum(JsCallback callback) {
        answerNoImage(callback);
    }

    private void answerNoImage(JsCallback callback) {
        if (callback == null) {
            return;
        }
        try {
            callback.apply(false);
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }

    public void showOutLink(JsOutLink jsOutLink, JsCallback callback) {
        if (bridge != null) {
            bridge.showOutLinkWebView(jsOutLink);
        }
    }

    public void startAddCourse(Intent intent) {
        if (bridge != null) {
            bridge.startAddCourse(intent);
        }
    }

    public void startEditCourse(Intent intent) {
        if (bridge != null) {
            bridge.startEditCourse(intent);
        }
    }

    public void load() {
        if (bridge != null) {
            bridge.load();
        }
    }

    public void removeRightButton() {
        if (bridge != null) {
            bridge.removeRightButton();
        }
    }

    public void removeLeftButton() {
        if (bridge != null) {
            bridge.removeLeftButton();
        }
    }
}

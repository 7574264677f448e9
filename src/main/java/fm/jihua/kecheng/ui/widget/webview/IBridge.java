/*
 * Declares the operations a web container offers its page script: closing and navigation, UI
 * blocking, navigation bar visibility, sharing, configuration, events, payments, region selection,
 * course add and edit screens, and image picking. Methods that take a JsCallback leave answering
 * the page to the implementer.
 */
package fm.jihua.kecheng.ui.widget.webview;

import android.content.Intent;

import fm.jihua.kecheng.ui.webview.JsCallback;
import fm.jihua.kecheng.ui.widget.webview.model.JSChargeRequest;
import fm.jihua.kecheng.ui.widget.webview.model.JSPaymentInfo;
import fm.jihua.kecheng.ui.widget.webview.model.JsCode;
import fm.jihua.kecheng.ui.widget.webview.model.JsConfig;
import fm.jihua.kecheng.ui.widget.webview.model.JsOutLink;
import fm.jihua.kecheng.ui.widget.webview.model.JsShare;

public interface IBridge {
    void close();

    void startAddCourse(Intent intent);

    void payByPingxx(JSChargeRequest jsChargeRequest, JsCallback callback);

    void pay(JSPaymentInfo jsPaymentInfo, JsCallback callback);

    void selectRegion(JsCode jsCode, JsCallback callback);

    void applyConfig(JsConfig jsConfig);

    void showOutLinkWebView(JsOutLink jsOutLink);

    void share(JsShare jsShare);

    void triggerEvent(String s);

    void silentClose();

    void startEditCourse(Intent intent);

    void closeToPrevious();

    void blockUI();

    void unblockUI();

    void showNavigationBar();

    void hideNavigationBar();

    void load();

    void removeRightButton();
    void removeLeftButton();

    /**
     * The implementation answers the page through the given callback.
     */
    void getImage(JsCallback callback);

}

package fm.jihua.kecheng.ui.webview;

import android.content.Intent;

import fm.jihua.kecheng.ui.widget.webview.model.JSChargeRequest;
import fm.jihua.kecheng.ui.widget.webview.model.JSPaymentInfo;
import fm.jihua.kecheng.ui.widget.webview.model.JsCode;
import fm.jihua.kecheng.ui.widget.webview.model.JsOutLink;
import fm.jihua.kecheng.ui.widget.webview.model.JsShare;

/**
 * What the current page host (ClassboxWebFragment) does for the js calls that {@link HereWebView} passes on
 * through the earlier bridge type: the earlier names are kept as defaults that lead to the host's own names.
 */
public interface IBridge extends fm.jihua.kecheng.ui.widget.webview.IBridge {
    void closePage();

    void closePageWithoutAnimation();

    void onAppStart();

    void onAppStop();

    void shareContent(JsShare jsShare);

    void requestPayment(JSPaymentInfo jsPaymentInfo, JsCallback callback);

    void requestCharge(JSChargeRequest jsChargeRequest, JsCallback callback);

    void enterFullScreen();

    void exitFullScreen();

    void runCode(JsCode jsCode, JsCallback callback);

    void showNavBar();

    void hideNavBarFromJs();

    void callbackToJs(String result);

    void openOutLink(JsOutLink jsOutLink);

    void addCalendarItem(Intent data);

    void editCalendarItem(Intent data);

    void clearLeftNavBtn();

    void clearRightNavBtn();

    default void close() {
        closePage();
    }

    default void silentClose() {
        closePageWithoutAnimation();
    }

    default void closeToPrevious() {
        closePage();
    }

    default void blockUI() {
        enterFullScreen();
    }

    default void unblockUI() {
        exitFullScreen();
    }

    default void showNavigationBar() {
        showNavBar();
    }

    default void hideNavigationBar() {
        hideNavBarFromJs();
    }

    default void triggerEvent(String eventInfo) {
    }

    default void share(JsShare jsShare) {
        shareContent(jsShare);
    }

    default void pay(JSPaymentInfo info, JsCallback callback) {
        requestPayment(info, callback);
    }

    default void payByPingxx(JSChargeRequest request, JsCallback callback) {
        requestCharge(request, callback);
    }

    default void selectRegion(JsCode code, JsCallback callback) {
        runCode(code, callback);
    }

    default void showOutLinkWebView(JsOutLink jsOutLink) {
        openOutLink(jsOutLink);
    }

    default void load() {
        onAppStart();
    }

    default void startAddCourse(Intent intent) {
        addCalendarItem(intent);
    }

    default void startEditCourse(Intent intent) {
        editCalendarItem(intent);
    }

    default void removeRightButton() {
        clearRightNavBtn();
    }

    default void removeLeftButton() {
        clearLeftNavBtn();
    }

    /** This host takes pictures through the page's file input and its own camera link, not this call. */
    default void getImage(JsCallback callback) {
    }
}

/*
 * Extends WebView so page script can drive the hosting screen. Each bridge method forwards one
 * command to the IBridge installed with setBridge, and does nothing while none is set, so
 * setBridge must come before HostJsScope's calls have any effect. It also passes over-scroll
 * positions to an optional listener and sends that listener a marker on each touch-down.
 */
package fm.jihua.kecheng.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import fm.jihua.kecheng.function_mark.WebViewMarkManager;
import fm.jihua.kecheng.ui.widget.webview.IBridge;
import fm.jihua.kecheng.ui.widget.webview.model.JSChargeRequest;
import fm.jihua.kecheng.ui.widget.webview.model.JSPaymentInfo;
import fm.jihua.kecheng.ui.widget.webview.model.JsCode;
import fm.jihua.kecheng.ui.widget.webview.model.JsConfig;
import fm.jihua.kecheng.ui.widget.webview.model.JsOutLink;
import fm.jihua.kecheng.ui.widget.webview.model.JsShare;

public class HereWebView extends WebView {
    /**
     * Told real positions from onOverScrolled and the marker (-1, -1, false, false) from
     * onTouchEvent; null means no one is told.
     */
    private OnOverScrollListener overScrollListener;
    private boolean ready = false;
    /**
     * Receives every forwarded command; it is null until setBridge is called, and while it is null
     * each forwarding method is a no-op.
     */
    private IBridge bridge;
    private WebViewMarkManager markManager;

    /**
     * Package-private, so only code in this package can supply an over-scroll listener.
     */
    interface OnOverScrollListener {
        void overScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
    }

    public HereWebView(Context context) {
        super(context);
        checkSdkVersion();
    }

    public HereWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkSdkVersion();
    }

    public HereWebView(Context context, AttributeSet attrs, int id) {
        super(context, attrs, id);
        checkSdkVersion();
    }

    private void checkSdkVersion() {
        int sdkInt = Build.VERSION.SDK_INT;
    }

    public void setBridge(IBridge bridge) {
        this.bridge = bridge;
    }

    /** The page's red-dot teller: the one it had before is released, as is this one when the view is destroyed. */
    public void setMarkManager(WebViewMarkManager markManager) {
        // Passing null, as destroy does, releases the current manager and leaves the field empty.
        if (this.markManager != null) {
            this.markManager.release();
        }
        this.markManager = markManager;
    }

    // webview bridge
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

    /**
     * Payment and picker commands hand the page's callback on, so the bridge, not HostJsScope, is
     * left to answer the page.
     */
    public void pay(JSPaymentInfo info, JsCallback callback){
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

    public void getImageFromCamera(JsCallback callback) {
        if (bridge != null) {
            bridge.getImage(callback);
        }
    }

    public void getImageFromAlbum(JsCallback callback) {
        if (bridge != null) {
            bridge.getImage(callback);
        }
    }

    public void showOutLinkWebView(JsOutLink jsOutLink, JsCallback callback) {
        if (bridge != null) {
            bridge.showOutLinkWebView(jsOutLink);
        }
    }

    public void load() {
        if (bridge != null) {
            bridge.load();
        }
    }

    public void startIntent(Intent intent) {
        if (bridge != null) {
            bridge.startAddCourse(intent);
        }
    }

    public void startIntentForResult(Intent intent){
        if (bridge != null) {
            bridge.startEditCourse(intent);
        }
    }

    /**
     * 获取纵向滚动距离
     */
    public int getVerticalScrollRange() {
        // Makes the protected computeVerticalScrollRange, the full scrollable content height in
        // pixels, available to callers outside the view.
        int range = this.computeVerticalScrollRange();
        return range;
    }

    /**
     * 获取横向滚动距离
     */
    public int getHorizontalScrollRange() {
        // Does the same for the horizontal extent.
        int range = this.computeHorizontalScrollRange();
        return range;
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

    // webview

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each new touch first sends (-1, -1, false, false), which the listener receives before
        // any over-scroll of the new gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (overScrollListener != null) {
                overScrollListener.overScrolled(-1, -1, false, false);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Super runs first, then the listener gets the same arguments; clampedX and clampedY are
        // true when the scroll was stopped at that edge.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (overScrollListener != null) {
            overScrollListener.overScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    public void setOnOverScrollListener(OnOverScrollListener onOverScrollListener) {
        overScrollListener = onOverScrollListener;
    }

    @Override
    public void destroy() {
        // After the platform teardown, the listener is dropped and the mark manager released, so
        // neither keeps a reference past the view's end.
        super.destroy();
        overScrollListener = null;
        setMarkManager(null);
    }
}

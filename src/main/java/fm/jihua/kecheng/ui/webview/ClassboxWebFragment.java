/*
 * Shows a web page inside a support Fragment and links it to native features. It reads a URL and
 * an optional ShareParam from the host activity's intent. When loading a URL it adds a user_guid
 * query to URLs containing "campusapp" and an Authorization token for the app's own or
 * private-network hosts; links that are not web pages go to other apps. CustomWebViewClient steers
 * navigation and switches between the spinner, the content and the error layout.
 * CustomChromeClient sets the toolbar title and starts the image picker or camera for file inputs,
 * and MainBridge takes page requests to configure the nav bar, share, close or pay.
 * onActivityResult answers the pending file callback, or posts JSON back through
 * bridge.callbackFromNative using the callbackId of the last intercepted URL.
 */
package fm.jihua.kecheng.ui.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.bean.ImageItem;
import com.obverix.musdk.MuSdk;
import com.pingplusplus.android.PaymentActivity;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.device.TelephonyUtil;
import fm.jihua.kecheng.entities.ShareParam;
import fm.jihua.kecheng.entities.TrackEvent;
import fm.jihua.kecheng.imagecompresser.CompressTaskInfo;
import fm.jihua.kecheng.imagecompresser.ImageCompressCallback;
import fm.jihua.kecheng.imagecompresser.ImageCompresser;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.widget.webview.model.JSChargeRequest;
import fm.jihua.kecheng.ui.widget.webview.model.JSPaymentInfo;
import fm.jihua.kecheng.ui.widget.webview.model.JsCode;
import fm.jihua.kecheng.ui.widget.webview.model.JsConfig;
import fm.jihua.kecheng.ui.webview.model.JsNavBarBtn;
import fm.jihua.kecheng.ui.widget.webview.model.JsOutLink;
import fm.jihua.kecheng.ui.widget.webview.model.JsShare;
import fm.jihua.kecheng.ui.webview.model.MyJavaScriptInterface;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.AppLogger;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.Compatibility;
import fm.jihua.kecheng.utils.Const;
import fm.jihua.kecheng.utils.DirManager;
import fm.jihua.kecheng.utils.ImageChooseUtil;
import fm.jihua.kecheng.utils.MonitorUtils;
import fm.jihua.kecheng.utils.PicassoUtil;
import fm.jihua.kecheng.utils.RouteHelper;
import fm.jihua.kecheng.utils.UIUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassboxWebFragment extends Fragment {
    /**
     * Intent extra key for a Serializable ShareParam; while one is set, updateNavBar shows the
     * share icon on the right button and a tap opens the native share screen instead of messaging
     * the page.
     */
    public static final String SHARE_PARAM_KEY = "share_param";
    /**
     * Used in three ways: as the fallback URL when the intent carries none, to filter out titles
     * that contain it, and as the base host in isInternalUrl, which accepts the exact host or any
     * subdomain of it.
     */
    private static final String APP_DOMAIN = "campusapp.example";
    /**
     * Values a page may put in JsNavBarBtn.func: FUNC_BACK is checked in triggerLeftNavFunc, while
     * FUNC_SHARE and FUNC_SAVE choose the right button's icon in updateNavBar.
     */
    private static final String FUNC_BACK = "funcBack";
    private static final String FUNC_SHARE = "funcShare";
    private static final String FUNC_SAVE = "funcSave";
    /**
     * Request codes that onActivityResult branches on; REQUEST_CODE_TAKE_PICTURE is also passed by
     * the classboxapp takePicture URL handler.
     */
    private static final int REQUEST_CODE_PAYMENT = 1932;
    public static final int REQUEST_CODE_IMAGE_CHOOSE = 2143;
    public static final int REQUEST_CODE_VIDEO_CAPTURE = 2144;
    public static final int REQUEST_CODE_TAKE_PICTURE = 10013;

    private NormalToolBar toolBar;
    private HereWebView webView;
    /**
     * Set from a refresh query parameter on an intercepted classbox link; onResume consumes it
     * once and reloads the current page.
     */
    private boolean shouldReloadOnResume;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * URL of the last page that finished or failed to load; pull-to-refresh and the error reload
     * button both reload it, and it is null until the first page finishes or fails.
     */
    private String currentUrl;
    private Context context;
    private ImageView errorImage;
    private TextView errorText;
    private TextView errorReloadButton;
    private LinearLayout errorLayout;
    /**
     * Receives the page HTML after each load through showHTML; openUrl reads it to decide whether
     * the WebView is showing a blank page.
     */
    private MyJavaScriptInterface jsInterface;
    private SpinKitView spinKitView;

    /**
     * Start as empty buttons so updateNavBar can read their fields before any page config arrives;
     * applyConfig replaces them.
     */
    private JsNavBarBtn leftNavBtn = new JsNavBarBtn();
    private JsNavBarBtn rightNavBtn = new JsNavBarBtn();
    /**
     * Public so the host can set it before the view exists; updateNavBar then hides the toolbar
     * and skips all button setup.
     */
    public boolean hideNavBar;
    /**
     * Consulted only when the activity intent has no URL extra.
     */
    public String pendingUrl = "";

    /**
     * Uri of the most recent URL seen by shouldOverrideUrlLoading; sendPositionToJs and
     * compressCapturedImage read callbackId from it, so each reply goes to whichever request was
     * intercepted last.
     */
    public Uri currentUri = null;
    /**
     * Stored by requestCharge and called with a {success: boolean} object when the payment
     * activity returns RESULT_OK.
     */
    private JsCallback jsCallback;
    private ShareParam shareParam;
    /**
     * Single-Uri callback from the legacy openFileChooser overloads; result handlers answer it
     * first, then the array form, and null whichever they answered so that each callback is
     * answered only once.
     */
    private ValueCallback<Uri> filePathCallback;
    public ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Absolute path the camera app is told to write to; set by createImageFile or
     * launchVideoCapture and read back after the camera returns.
     */
    public String capturedFilePath = null;
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Cached so that later code (updateNavBar, the compressors, network checks) can use a
        // Context without calling getActivity again.
        context = getActivity();
        return inflater.inflate(R.layout.browser, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // Views must be bound before the swipe and WebView setup touch them, and shareParam must
        // be read before updateNavBar so the share icon can appear on first display.
        bindViews(view);
        setupSwipeRefresh();
        setupWebView();
        String url = getActivity().getIntent().getStringExtra("URL");
        shareParam = (ShareParam) getActivity().getIntent().getSerializableExtra(SHARE_PARAM_KEY);
        // Fallback chain: an intent URL wins; with none, a non-empty pendingUrl is used, otherwise
        // APP_DOMAIN.
        if (TextUtils.isEmpty(url)) {
            url = APP_DOMAIN;
            if (!TextUtils.isEmpty(pendingUrl)) {
                url = pendingUrl;
            }
        }
        // refresh=true, so an internal URL gets the Authorization header on this first load.
        openUrl(url, true);
        updateNavBar();
    }

    private void setupSwipeRefresh() {
        //刷新逻辑
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Loads currentUrl straight into the WebView without openUrl, so no user_guid or
                // header is added here.
                webView.loadUrl(currentUrl);
            }
        });
        // The same color is given for all four slots, so the refresh spinner shows a single color.
        swipeRefreshLayout.setColorSchemeResources(R.color.main_green, R.color.main_green, R.color.main_green, R.color.main_green);
    }

    private void setupWebView() {
        // Clears the WebView's disk and memory cache each time the view is set up.
        webView.clearCache(true);
        jsInterface = new MyJavaScriptInterface(getActivity());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Appends a fixed app tag to the device's default user agent, which the served pages can
        // use to detect this client.
        settings.setUserAgentString(TelephonyUtil.getDefaultUserAgent() + " classbox2/10.2.4");
        if (Build.VERSION.SDK_INT >= 21) {
            // 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, which lets https pages load http
            // subresources.
            settings.setMixedContentMode(0);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            settings.setAppCacheEnabled(true);
            // Initial 10 MB app cache; onReachedMaxAppCacheSize raises the quota when a page needs
            // more.
            settings.setAppCacheMaxSize(1024 * 1024 * 10);//10MB
            final String appCachePath = Const.getCachePath(getActivity()) + "/WebView";
            settings.setAppCachePath(appCachePath);
        } else {
            settings.setAppCacheEnabled(false);
        }

        webView.setWebViewClient(new CustomWebViewClient());
        // The chrome client is built with the name "HostApp", which is the object the javascript:
        // calls to HostApp.mtxMessage in this class invoke.
        webView.setWebChromeClient(new CustomChromeClient("HostApp", HostJsScope.class));
        webView.setBridge(new MainBridge());
        webView.requestFocus();

        // The name "HtmlViewer" must match the scripts injected in onPageFinished, which call
        // HtmlViewer.showHTML.
        webView.addJavascriptInterface(jsInterface, "HtmlViewer");

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Download links are not fetched by the WebView; they are handed to
                // CommonUtils.openUrl with the activity.
                CommonUtils.openUrl(getActivity(),url);
            }
        });

        webView.setOnOverScrollListener(new HereWebView.OnOverScrollListener() {
            @Override
            public void overScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
                // Pull-to-refresh is enabled only when the vertical over-scroll was clamped, i.e.
                // the page is at an edge, so ordinary scrolling inside the page does not trigger a
                // refresh.
                swipeRefreshLayout.setEnabled(clampedY);
            }
        });
    }

    private void bindViews(View view) {
        toolBar = (NormalToolBar) view.findViewById(R.id.toolbar);
        webView = (HereWebView) view.findViewById(R.id.webview);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_contain);
        errorImage = (ImageView) view.findViewById(R.id.error_img);
        errorText = (TextView) view.findViewById(R.id.error_tx);
        errorReloadButton = (TextView) view.findViewById(R.id.error_reload);
        errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        spinKitView = (SpinKitView) view.findViewById(R.id.spin_kit);

        errorReloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Retries the failed or last page with refresh=true, so an internal page gets its
                // Authorization header again.
                openUrl(currentUrl, true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so one refresh request causes only one reload.
        if (shouldReloadOnResume) {
            shouldReloadOnResume = false;
            // loadUrl passes refresh=false, so the current page is reloaded without forcing the
            // Authorization header.
            loadUrl(webView.getUrl());
        }

    }

    public class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String CURRENTURL) {
            Intent intent = null;
            Uri uri;
            uri = Uri.parse(CURRENTURL);
            currentUri = null;
            // Set before any branch, so the callbackId lookups made later read this URL.
            currentUri = uri;
            // "classboxapp" also starts with "classbox", so it has to be excluded here to reach
            // its own branch below.
            if (CURRENTURL.startsWith("classbox") && !CURRENTURL.startsWith("classboxapp")) {
                Uri currentUri = Uri.parse(CURRENTURL);
                if (CURRENTURL.contains("refresh")) {
                    String refresh = currentUri.getQueryParameter("refresh");
                    if (!CommonUtils.isNullOrEmpty(refresh)) {
                        // Boolean.parseBoolean yields true only for "true" in any case; any other
                        // value sets the flag to false.
                        shouldReloadOnResume = Boolean.parseBoolean(refresh);
                    }
                }

                Intent inter = new Intent("android.intent.action.VIEW", Uri.parse(CURRENTURL));
                inter.addCategory("android.intent.category.BROWSABLE");
                inter.addCategory("android.intent.category.DEFAULT");
                startActivity(inter);
                return true;
            } else if (isTaobaoUrl(CURRENTURL)) {
                // Keeps host, path and query but swaps the scheme to "taobao" so an installed app
                // can handle it; if no intent is resolved, the checks below continue.
                intent = CommonUtils.resolveViewIntent(getActivity(), uri.buildUpon().scheme("taobao").build());
            } else if (isOpenScheme(CURRENTURL)) {
                intent = CommonUtils.resolveViewIntent(getActivity(), uri);
            } else if (CURRENTURL.startsWith("classboxapp")) {
                if (CURRENTURL.startsWith("classboxapp://api/takePicture")) {
                    startVideoCapture(context, REQUEST_CODE_TAKE_PICTURE);
                    return true;
                } else if (CURRENTURL.startsWith("classboxapp://api/getPosition")) {
                    sendPositionToJs();
                    return true;
                } else if (CURRENTURL.startsWith("classboxapp://api/closeWebview")) {
                    closeActivity();
                    return true;
                }
            } else if (!CURRENTURL.startsWith("http") && !CURRENTURL.startsWith("intent")) {
                intent = CommonUtils.resolveViewIntent(getActivity(), uri);
            }

            // intent can come from any of the three resolve branches above.
            if (intent != null) {
                startActivity(intent);
                return true;
            }

            if (CURRENTURL.startsWith("intent")) {
                openIntentUrl(CURRENTURL);
                return true;
            }

            // A substring match anywhere in the URL hands it to MuSdk and finishes the hosting
            // activity.
            if (CURRENTURL.contains("cfcmu") || CURRENTURL.contains("obverix")) {
                MuSdk.init(App.getInstance());
                MuSdk.openUrl(CURRENTURL, "");
                getActivity().finish();
                return true;
            }

            // Swallowed: returning true without starting anything keeps the WebView from loading
            // it.
            if (CURRENTURL.startsWith("fenqile")) {
                return true;
            }

            // Routed through openUrl via loadUrl, so the user_guid and header rules apply instead
            // of the WebView's default load.
            if (CURRENTURL.contains("migudm.cn/menberClient")
                    && !CURRENTURL.contains("content")) {
                loadUrl(CURRENTURL);
                return true;
            }

            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            spinKitView.setVisibility(View.VISIBLE);
            // Clears the last page's HTML so openUrl's blank-page check does not use stale content
            // before showHTML reports the new page.
            jsInterface.setHtmlContent(null);
            // Restores the content and hides any error layout left by an earlier failure.
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            spinKitView.setVisibility(View.GONE);
            // currentUrl changes only when a load finishes or fails, so pull-to-refresh reloads
            // the last settled page.
            currentUrl = url;
            swipeRefreshLayout.setRefreshing(false);

            if (Compatibility.isSdkAtLeast(16)) {
                // Sends the document's outer HTML to HtmlViewer.showHTML, which stores it for
                // openUrl's blank-page check; the two branches differ only in the window. prefix.
                view.loadUrl("javascript:HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            } else {
                view.loadUrl("javascript:window.HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }

            // The second left slot, labelled "关闭" (close), appears only when there is history and
            // finishes the activity, while the left arrow still goes back a page.
            if (webView.canGoBack()) {
                toolBar.getLeftTwoLayout().setVisibility(View.VISIBLE);
                toolBar.getLeftTwoTx().setText("关闭");
                toolBar.getLeftTwoTx().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            }else {
                toolBar.getLeftTwoLayout().setVisibility(View.GONE);
            }
            // Hides an element with id download_guide_wrap on pages whose URL contains "fenqile";
            // evaluateJavascript exists from API 19, and older devices use a javascript: URL.
            if (url.contains("fenqile")) {
                if (Compatibility.isSdkAtLeast(19)) {
                    webView.evaluateJavascript("$(\"#download_guide_wrap\").hide()", null);
                } else {
                    webView.loadUrl("javascript:$(\"#download_guide_wrap\").hide()");
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Saved so the error reload button and pull-to-refresh retry the page that failed.
            currentUrl = failingUrl;
            AppLogger.logInfo("webView", description);
            AppLogger.logInfo("webView", errorCode + "");

            // Swaps the content for the error layout; the next onPageStarted or openUrl swaps it
            // back.
            swipeRefreshLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            spinKitView.setVisibility(View.GONE);
            // The "请检查网络" (check network) toast is shown only when the device reports no network.
            if (!CommonUtils.isNetworkAvailable(context)) {
                Bubble.showShort("请检查网络");
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }

    public class CustomChromeClient extends InjectedChromeClient {

        public CustomChromeClient(String injectedName,
                                  Class injectedCls) {
            super(injectedName, injectedCls);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Titles can arrive after the fragment has been detached, when getActivity returns
            // null and the toolbar should not be touched.
            if (getActivity() == null) {
                return;
            }
            // Skips "找不到网页" (page not found), about:blank, and any title containing APP_DOMAIN,
            // leaving the previous title in place.
            if (!title.equalsIgnoreCase("找不到网页")
                    && !title.equalsIgnoreCase("about:blank")
                    && !title.contains(APP_DOMAIN)) {
                toolBar.setTitleText(title);
            }

            super.onReceivedTitle(view, title);

        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            filePathCallback = uploadMsg;
            if ("image/*".equals(acceptType)) {
                ImageChooseUtil.openImagePicker(ClassboxWebFragment.this, ClassboxWebFragment.REQUEST_CODE_IMAGE_CHOOSE);
            } else if ("video/*".equals(acceptType)) {
                launchVideoCapture();
            }
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            filePathCallback = uploadMsg;
            if ("image/*".equals(acceptType)) {
                ImageChooseUtil.openImagePicker(ClassboxWebFragment.this, ClassboxWebFragment.REQUEST_CODE_IMAGE_CHOOSE);
            } else if ("video/*".equals(acceptType)) {
                launchVideoCapture();
            }
        }

        @Override
        @TargetApi(21)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Answers a still-pending earlier request with null before replacing it, so that
            // request is not left without a result.
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(null);
                filePathCallbacks = null;
            }

            filePathCallbacks = filePathCallback;
            String acceptType = fileChooserParams.getAcceptTypes()[0];
            if ("image/*".equals(acceptType)) {
                ImageChooseUtil.openImagePicker(ClassboxWebFragment.this, ClassboxWebFragment.REQUEST_CODE_IMAGE_CHOOSE);
                return true;
            } else if ("video/*".equals(acceptType)) {
                launchVideoCapture();
                return true;
            }
            return false;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // Shows a native, non-cancelable dialog whose OK button only dismisses it; the
            // JsResult is then left to the superclass.
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setMessage(message);
            b.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            b.setCancelable(false);
            b.create();
            b.show();
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                                             WebStorage.QuotaUpdater quotaUpdater) {
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
            // Doubles what the page asked for: a request for 12 MB sets the quota to 24 MB.
            quotaUpdater.updateQuota(requiredStorage * 2);//double
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroyed and nulled here, so any code that reads webView must run only while the view
        // exists.
        webView.destroy();
        webView = null;
    }

    /**
     * Package-level shortcut that never sets refresh, so headers are added only under openUrl's
     * non-refresh conditions.
     */
    void loadUrl(String url) {
        openUrl(url, false);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public void openUrl(String url, boolean refresh) {
        if (TextUtils.isEmpty(url)) {
            Bubble.showShort("加载失败了 (＞﹏＜）");
            return;
        }
        // Brings the content back if the error layout is showing.
        if (swipeRefreshLayout.getVisibility() != View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
        // Matches "campusapp" anywhere in the string, not only in the host; the guid is added with
        // "&" or "?" depending on whether a query is already present.
        if (url.contains("campusapp")) {
            if (url.contains("?")) {
                url += "&user_guid=" + App.getInstance().getUserGuid();
            } else {
                url += "?user_guid=" + App.getInstance().getUserGuid();
            }
        }
        Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
        Intent intent = null;
        Uri uri = Uri.parse(url);
        // The Authorization header is added only when refresh is true; otherwise the header map
        // stays empty.
        if (isInternalUrl(url) && refresh) {
            additionalHttpHeaders.put("Authorization",
                    "Token token=" + App.getInstance().getToken());
        } else if (url.startsWith("http") || url.startsWith("intent")) {

        } else {
            // A URL that is neither http(s) nor intent is resolved to an external activity; if one
            // is found it is started and this activity finishes.
            intent = CommonUtils.resolveViewIntent(getActivity(), uri);
        }
        if (intent != null) {
            startActivity(intent);
            getActivity().finish();
        } else if (url.startsWith("intent")) {
            openIntentUrl(url);
        } else if (url.startsWith("http") || url.startsWith("https")) {
            // The page counts as blank when no HTML has been reported yet, or when the HTML is
            // only the empty html/head/body skeleton.
            boolean isWebviewBlank = false;
            if (TextUtils.isEmpty(jsInterface.getHtmlContent())
                    || "<html><head></head><body></body></html>".equals(jsInterface.getHtmlContent())) {
                isWebviewBlank = true;
            }

            // 只有首次加载、空白页或非内部页面时才带上请求头
            if ((refresh || webView.getUrl() == null) ||
                    isWebviewBlank ||
                    (!isInternalUrl(url) && !isInternalUrl(webView.getUrl()))) {
                // The header map is sent on the first load, on a blank page, or when both pages
                // are external. Moving from one internal page to another with refresh=false uses
                // the plain load below, so the map is not passed.
                webView.loadUrl(url, additionalHttpHeaders);
            } else {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * True for APP_DOMAIN itself, any host ending in "." + APP_DOMAIN, or a private IPv4 host. A
     * URL without a host makes getHost return null; the resulting exception is logged and the
     * method returns false.
     */
    boolean isInternalUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            if (uri.getHost().equals(APP_DOMAIN) || uri.getHost().endsWith("." + APP_DOMAIN) ||
                    isPrivateHost(uri.getHost())) {
                return true;
            }
        } catch (Exception e) {
            AppLogger.logError(e);
        }
        return false;
    }

    // 局域网地址: 10.x.x.x 或 192.168.x.x
    boolean isPrivateHost(String host) {
        final String[] ipChunks = host.split("\\.");
        return ipChunks.length == 4
                && (ipChunks[0].equals("10")
                || (ipChunks[0].equals("192") && ipChunks[1].equals("168")));
    }

    protected void openIntentUrl(String intentUrl) {
        Intent intent = null;
        try {
            // Parses an intent: URI, then clears the explicit component and selector and adds
            // BROWSABLE, so only activities that accept browsable implicit intents can match. On a
            // parse error intent stays null.
            intent = Intent.parseUri(intentUrl,
                    Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setSelector(null);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        if (CommonUtils.isIntentResolvable(getActivity(), intent)) {
            startActivity(intent);
        } else if (intent != null) {
            // When nothing resolves, the page-supplied browser_fallback_url extra is loaded in
            // this WebView instead.
            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
            if (!TextUtils.isEmpty(fallbackUrl)) {
                loadFallbackUrl(fallbackUrl);
            }
        }
    }

    protected void loadFallbackUrl(String url) {
        // Loads straight into the WebView, bypassing openUrl's user_guid and header handling.
        webView.loadUrl(url);
    }

    private void setLeftNavBtn(JsNavBarBtn navBarBtn) {
        leftNavBtn = navBarBtn;
    }

    private void setRightNavBtn(JsNavBarBtn navBarBtn) {
        rightNavBtn = navBarBtn;
    }

    /**
     * With icon_url set, the left button shows the remote icon instead of the default back arrow.
     * A right icon_url loads that image and returns at once, so the func icon, the shareParam
     * override and the listener setup below do not run on that call.
     */
    private void updateNavBar() {
        if (hideNavBar) {
            toolBar.setVisibility(View.GONE);
            return;
        }
        if (!TextUtils.isEmpty(leftNavBtn.icon_url)) {
            PicassoUtil.loadPlaceholderImage(context, leftNavBtn.icon_url, toolBar.getLeftImageView());
        } else {
            toolBar.getLeftImageView().setImageResource(R.drawable.icon_back);
        }
        if (!TextUtils.isEmpty(rightNavBtn.icon_url)) {
            PicassoUtil.loadPlaceholderImage(context, rightNavBtn.icon_url, toolBar.getRightImageView());
            return;
        }
        // With neither an icon_url nor a func, the right button is hidden; a func other than share
        // or save leaves its previous state unchanged.
        if (TextUtils.isEmpty(rightNavBtn.func)) {
            toolBar.getRightImageView().setVisibility(View.GONE);
        } else if (FUNC_SHARE.equals(rightNavBtn.func)) {
            toolBar.getRightImageView().setVisibility(View.VISIBLE);
            toolBar.getRightImageView().setImageResource(R.drawable.icon_share);
        } else if (FUNC_SAVE.equals(rightNavBtn.func)) {
            toolBar.getRightImageView().setVisibility(View.VISIBLE);
            toolBar.getRightImageView().setImageResource(R.drawable.icon_save);
        }
        // shareParam overrides the func-based choice and always shows the share icon.
        if (shareParam != null) {
            toolBar.getRightImageView().setVisibility(View.VISIBLE);
            toolBar.getRightImageView().setImageResource(R.drawable.icon_share);
        }
        toolBar.getLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left tap priority: a page-set func, then WebView history, then finishing the
                // activity.
                if (!TextUtils.isEmpty(leftNavBtn.func)) {
                    triggerLeftNavFunc();
                } else if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    getActivity().finish();
                }
            }
        });
        toolBar.getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareParam == null) {
                    // Without a ShareParam, the page is told about the tap through
                    // HostApp.mtxMessage and decides what to do.
                    webView.loadUrl("javascript:HostApp.mtxMessage(\"navbarRightButtonEvent\")");
                } else {
                    RouteHelper.openShare(getActivity(), shareParam);
                    if (shareParam.isCard) {//卡片的才监听
                        // Only card shares are tracked; the timestamp is in whole seconds and the
                        // card id is passed as a string.
                        TrackEvent trackEvent = new TrackEvent("cardShareButtonClick", System.currentTimeMillis()/1000, shareParam.cardId + "");
                        MonitorUtils.getInstance().track(trackEvent);
                    }
                }
            }
        });
    }

    private void hideToolBar() {
        toolBar.setVisibility(View.GONE);
    }

    private void showToolBar() {
        toolBar.setVisibility(View.VISIBLE);
    }

    private void triggerLeftNavFunc() {
        // Only FUNC_BACK forwards the tap to the page; any other non-empty func makes a left tap
        // do nothing.
        if (leftNavBtn.func.equals(FUNC_BACK)) {
            webView.loadUrl("javascript:HostApp.mtxMessage(\"navbarLeftButtonEvent\")");
        }
    }

    /**
     * For the host's back handling: returns true when the WebView consumed the back press by going
     * back a page.
     */
    public boolean goBackIfPossible() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Suffix match on the authority against the two listed domains, so any subdomain also matches;
     * a URL without an authority, or one that throws while parsing, gives false.
     */
    boolean isTaobaoUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            if (uri.getAuthority() != null) {
                return uri.getAuthority().endsWith("taobao.com")
                        || uri.getAuthority().endsWith("tmall.com");
            }
        } catch (Exception e) {
            AppLogger.logError(e);
        }
        return false;
    }

    /**
     * True when the scheme begins with "open"; a URL without a scheme makes getScheme return null,
     * and the resulting exception is logged as false.
     */
    boolean isOpenScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            return scheme.startsWith("open");
        } catch (Exception e) {
            AppLogger.logError(e);
            return false;
        }
    }

    private void closeActivity() {
        getActivity().finish();
    }

    private void sendPositionToJs() {
        // Uses the last known location, or 0.0/0.0 when none is available.
        Location location = TelephonyUtil.getLastLocation(getActivity());

        String callbackId = currentUri.getQueryParameter("callbackId");
        JsonObject data = new JsonObject();
        data.addProperty("longitude", location != null ? location.getLongitude() : 0.0);
        data.addProperty("latitude", location != null ? location.getLatitude() : 0.0);
        JsonObject result = new JsonObject();
        result.addProperty("status", 1);
        result.add("data", data);
        // Both arguments are quoted as JS strings, so the page receives the JSON as a string:
        // callbackId=7 gives bridge.callbackFromNative("7","{\"status\":1,\"data\":{...}}"); a
        // missing callbackId becomes "null".
        String methodCallJs = "bridge.callbackFromNative(" + JSONObject.quote(String.valueOf(callbackId))
                + "," + JSONObject.quote(result.toString()) + ");";
        if (Compatibility.isSdkAtLeast(19)) {
            webView.evaluateJavascript(methodCallJs, null);
        } else {
            webView.loadUrl("javascript:" + methodCallJs);
        }
    }

    /**
     * 选择视频拍摄
     */
    public void startVideoCapture(Context context, int requestCode) {
        // Starts the still-image camera writing into the file from createImageFile; nothing starts
        // if no camera app resolves.
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takeVideoIntent.resolveActivity(context.getPackageManager()) != null) {
            File videoFile = createImageFile();
            if (videoFile != null) {
                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
                // EXTRA_VIDEO_QUALITY 1 asks for high quality.
                takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(takeVideoIntent, requestCode);
            }
        }
    }

    private void launchVideoCapture() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (takeVideoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // 创建视频文件
            capturedFilePath = null;
            // Output path is the public Pictures directory plus "JPEG_" + yyyyMMdd_HHmmss +
            // "_.mp4", set before launch so onActivityResult can find the recording.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            File storageDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
            capturedFilePath = storageDir + File.separator + imageFileName + ".mp4";
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturedFilePath)));
            takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(takeVideoIntent, REQUEST_CODE_VIDEO_CAPTURE);
        }
    }

    /**
     * Builds the same timestamped name with ".jpg" and stores it in capturedFilePath; the file
     * itself is not created here, because the camera app writes it.
     */
    private File createImageFile() {
        // 创建图片文件
        capturedFilePath = null;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        capturedFilePath = storageDir + File.separator + imageFileName + ".jpg";
        return new File(capturedFilePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reports back: a "success" pay_result sends {success: true} and anything
        // else sends false; a cancelled payment sends nothing to jsCallback.
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                boolean success = "success".equals(result);
                try {
                    JSONObject responseJSON = new JSONObject();
                    responseJSON.put("success", success);
                    if (jsCallback != null)
                        jsCallback.apply(new Object[]{responseJSON});
                } catch (JSONException | JsCallback.JsCallbackException e) {
                    AppLogger.logError(e);
                }
            }
        } else if (requestCode == ClassboxWebFragment.REQUEST_CODE_TAKE_PICTURE) {
            compressCapturedImage();
        } else if (REQUEST_CODE_IMAGE_CHOOSE == requestCode && resultCode == 1004) {
            compressPickedImage(data);
        } else if (REQUEST_CODE_VIDEO_CAPTURE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                deliverCapturedFile();
            } else {
                // A cancelled or failed recording answers the pending file input with Uri.EMPTY so
                // the page's request is completed.
                Uri[] datas = new Uri[]{Uri.EMPTY};
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(Uri.EMPTY);
                    filePathCallback = null;
                } else if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(datas);
                    filePathCallbacks = null;
                }
            }
        }
    }

    private void compressPickedImage(Intent data) {
        // Only the first selected image is used; it is compressed into the external temp image
        // dir, and the result file's Uri is given to the pending callback.
        ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
        String imagePath = images.get(0).path;
        final CompressTaskInfo taskInfo = new CompressTaskInfo(imagePath, DirManager.getExternalImageTempDir(context).getPath());
        ImageCompresser compresser = new ImageCompresser();
        compresser.setResultCallback(new ImageCompressCallback.ResultCallback() {
            @Override
            public void onResult(List<CompressTaskInfo> taskInfos) {
                if (taskInfos != null && !taskInfos.isEmpty()) {
                    CompressTaskInfo info = taskInfos.get(0);
                    Uri uri = Uri.fromFile(new File(info.getResultPath()));
                    if (ClassboxWebFragment.this.filePathCallback != null) {
                        ClassboxWebFragment.this.filePathCallback.onReceiveValue(uri);
                        ClassboxWebFragment.this.filePathCallback = null;
                    } else if (ClassboxWebFragment.this.filePathCallbacks != null) {
                        Uri[] datas = new Uri[]{uri};
                        ClassboxWebFragment.this.filePathCallbacks.onReceiveValue(datas);
                        ClassboxWebFragment.this.filePathCallbacks = null;
                    }

                } else {
                    // A compression that returns no results answers the pending file input with
                    // Uri.EMPTY.
                    Uri[] datas = new Uri[]{Uri.EMPTY};
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(Uri.EMPTY);
                        filePathCallback = null;
                    } else if (filePathCallbacks != null) {
                        filePathCallbacks.onReceiveValue(datas);
                        filePathCallbacks = null;
                    }
                }
            }
        });
        compresser.compress(taskInfo);
    }

    private void deliverCapturedFile() {
        // A missing output file is reported as Uri.EMPTY; otherwise the recording's file Uri is
        // delivered to whichever callback is pending.
        File file = new File(capturedFilePath);
        if (!file.exists()) {
            Uri[] datas = new Uri[]{Uri.EMPTY};
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(Uri.EMPTY);
                filePathCallback = null;
            } else if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(datas);
                filePathCallbacks = null;
            }
        } else {
            Uri uri = Uri.fromFile(file);
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(uri);
                filePathCallback = null;
            } else if (filePathCallbacks != null) {
                Uri[] datas = new Uri[]{uri};
                filePathCallbacks.onReceiveValue(datas);
                filePathCallbacks = null;
            }
        }
    }

    /**
     * 图片压缩回传
     */
    private void compressCapturedImage() {
        // No file means the camera saved nothing; the method returns without calling back into the
        // page.
        File file = new File(capturedFilePath);
        if (!file.exists()) {
            return;
        }
        final CompressTaskInfo taskInfo = new CompressTaskInfo(capturedFilePath, DirManager.getExternalImageTempDir(context).getPath());
        // Compressed to fit 700 by 1200, with the original photo kept on disk.
        taskInfo.setSize(700, 1200);
        taskInfo.setKeepOriginal(true);
        ImageCompresser compresser = new ImageCompresser();
        compresser.setResultCallback(new ImageCompressCallback.ResultCallback() {
            @Override
            public void onResult(List<CompressTaskInfo> taskInfos) {
                if (taskInfos != null && !taskInfos.isEmpty()) {
                    CompressTaskInfo info = taskInfos.get(0);
                    File file = new File(info.getResultPath());
                    //压缩后文件转成base64
                    InputStream in;
                    byte[] data;
                    try {
                        in = new FileInputStream(file);
                        // The whole compressed file is read into an array sized by its length with
                        // a single read, then sent as one unwrapped Base64 string.
                        data = new byte[(int) file.length()];
                        in.read(data, 0, data.length);
                        in.close();
                        String encodeImage = Base64.encodeToString(data, Base64.NO_WRAP);
                        //回调bridge成功方法
                        String callbackId = currentUri.getQueryParameter("callbackId");
                        JsonObject result = new JsonObject();
                        result.addProperty("status", 1);
                        JsonObject encode = new JsonObject();
                        encode.addProperty("base64", encodeImage);
                        result.add("data", encode);
                        String methodCallJs = "bridge.callbackFromNative(" + JSONObject.quote(String.valueOf(callbackId))
                                + "," + JSONObject.quote(result.toString()) + ");";
                        if (Compatibility.isSdkAtLeast(19)) {
                            webView.evaluateJavascript(methodCallJs, null);
                        } else {
                            webView.loadUrl("javascript:" + methodCallJs);
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        compresser.compress(taskInfo);

    }


    /**
     * Page-driven actions reached through the WebView's bridge; several of them read or replace
     * the fragment's toolbar and nav-button state.
     */
    class MainBridge implements IBridge {
        @Override
        public void closePage() {
            // Finishing is deferred through CommonUtils.postDelayed2 with zero delay instead of
            // running inline in the bridge call.
            CommonUtils.postDelayed2(0, new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                }
            });
        }

        @Override
        public void closePageWithoutAnimation() {
            CommonUtils.postDelayed2(0, new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                    // overridePendingTransition(0, 0) right after finish suppresses the exit
                    // animation.
                    getActivity().overridePendingTransition(0, 0);
                }
            });
        }

        @Override
        public void onAppStart() {

        }

        @Override
        public void onAppStop() {

        }

        @Override
        public void shareContent(JsShare jsShare) {
            RouteHelper.openJsShare(getActivity(), jsShare);
        }

        @Override
        public void applyConfig(JsConfig jsConfig) {
            if (jsConfig == null) {
                return;
            }
            // Any config clears shareParam, so the right button returns to the page's func and
            // icon. A config without navBar still clears it but does not call updateNavBar.
            shareParam = null;
            if (jsConfig.navBar != null) {
                if (!TextUtils.isEmpty(jsConfig.navBar.title)) {
                    toolBar.setTitleText(jsConfig.navBar.title);
                }
                if (jsConfig.navBar.left != null) {
                    setLeftNavBtn(jsConfig.navBar.left);
                }
                if (jsConfig.navBar.right != null) {
                    setRightNavBtn(jsConfig.navBar.right);
                }
                updateNavBar();
            }
        }

        @Override
        public void requestPayment(JSPaymentInfo jsPaymentInfo, JsCallback callback) {

        }

        @Override
        public void requestCharge(JSChargeRequest jsChargeRequest, JsCallback callback) {
            // The callback is stored first so onActivityResult can report the payment outcome; a
            // failed or unsuccessful charge query shows the error dialog instead.
            jsCallback = callback;
            DataManager.getInstance().queryResource(new SimpleCallback<ResponseBody>() {
                @Override
                public void onCallback(SimpleResponse<ResponseBody> response) {
                    if (!handlePaymentResponse(response)) {
                        showPaymentError();
                    }
                }
            }, jsChargeRequest.baseUrl, jsChargeRequest.orderNo, jsChargeRequest.channel);
        }

        @Override
        public void enterFullScreen() {
            // Shows the loading dialog rather than changing the window to full screen.
            UIUtil.showLoadingDialog(ClassboxWebFragment.this.getActivity());
        }

        @Override
        public void exitFullScreen() {
            UIUtil.dismissLoadingDialog(ClassboxWebFragment.this.getActivity());
        }

        @Override
        public void runCode(JsCode jsCode, JsCallback callback) {

        }

        @Override
        public void showNavBar() {
            showToolBar();
        }

        @Override
        public void hideNavBarFromJs() {
            hideToolBar();
        }

        @Override
        public void callbackToJs(String result) {
            // result is inserted unquoted as a JS argument, so it has to be a valid JS expression
            // such as a JSON literal.
            String methodCallJs = "javascript:HostApp.mtxMessage(\"commonCallback\", " + result + ")";
            webView.loadUrl(methodCallJs);
        }

        @Override
        public void openOutLink(JsOutLink jsOutLink) {
            if (!TextUtils.isEmpty(jsOutLink.url)) {
                // Loaded inside this WebView through loadFallbackUrl; an empty url is ignored.
                loadFallbackUrl(jsOutLink.url);
            }
        }

        @Override
        public void addCalendarItem(Intent data) {
            // Only shows a toast; the Intent argument is not used.
            Bubble.showShort("doAddCalendarItem");
        }

        @Override
        public void editCalendarItem(Intent data) {
            Bubble.showShort("doEditCalendarItem");
        }

        @Override
        public void clearLeftNavBtn() {
            // Clears only func, so a left tap falls back to history or finish; the left icon is
            // not reset.
            if (leftNavBtn != null) {
                leftNavBtn.func = "";
                getActivity().supportInvalidateOptionsMenu();
            }
        }

        @Override
        public void clearRightNavBtn() {
            if (rightNavBtn != null) {
                rightNavBtn.func = "";
                rightNavBtn.icon_url = "";
                getActivity().supportInvalidateOptionsMenu();
            }
        }
    }

    /**
     * The body is read once and parsed twice. A success of true passes the "charge" object as a
     * string to PaymentActivity under REQUEST_CODE_PAYMENT and returns true. A null response,
     * success of false, or any read or parse error returns false.
     */
    private boolean handlePaymentResponse(SimpleResponse<ResponseBody> response) {
        if (response == null) {
            return false;
        }
        try {
            String jsonString = response.getData().string();
            boolean success = new JSONObject(jsonString).getBoolean("success");
            if (success) {
                String charge = new JSONObject(jsonString).getJSONObject("charge").toString();
                Intent intent = new Intent(getActivity(), PaymentActivity.class);
                intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
                startActivityForResult(intent, ClassboxWebFragment.REQUEST_CODE_PAYMENT);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            AppLogger.logError(e);
            return false;
        }
    }

    private void showPaymentError() {
        // Non-cancelable dialog, "支付失败, 请重试." (payment failed, please retry), whose button only
        // closes it.
        new AlertDialog.Builder(getActivity()).setMessage("支付失败, 请重试.")
                .setCancelable(false)
                .setPositiveButton("确认", null)
                .show();
    }

}

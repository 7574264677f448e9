/*
 * Runs a WebView screen for the app's web pages and routes each navigation. Own-domain pages can
 * get an auth token header, and Taobao item links open in the Alibaba SDK or the Taobao app.
 * intent: URLs and other non-http schemes launch activities, and classbox: links become VIEW
 * intents. The page reaches native code through the "HostApp" chrome-client interface and the
 * MainBridge, and native replies go back as javascript:HostApp.mtxMessage calls. The page also
 * drives the nav bar buttons held in mNavLeft/mNavRight. Setup order matters: onViewCreated runs
 * injection, findView, init (WebView setup, then the first load) and setListener. It also
 * registers the local broadcast receiver, which onDestroyView unregisters.
 */
package fm.jihua.kecheng.ui.widget.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pingplusplus.android.PaymentActivity;
import com.squareup.okhttp.ResponseBody;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.common.utils.Compatibility;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.api.ClassboxService;
import fm.jihua.kecheng.data.persistence.PersistenceDB;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.inject.ClassboxInject;
import fm.jihua.kecheng.rest.entities.HotDataResult;
import fm.jihua.kecheng.ui.fragment.BaseFragment;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.ImageProvider;
import fm.jihua.kecheng.ui.webview.HereWebView;
import fm.jihua.kecheng.ui.webview.JsCallback;
import fm.jihua.kecheng.ui.widget.webview.model.CampusWebFragment;
import fm.jihua.kecheng.ui.widget.webview.model.JsNavBarBtn;
import fm.jihua.kecheng.ui.webview.model.MyJavaScriptInterface;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.Const;
import fm.jihua.kecheng.utils.consts.ServerConst;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit.Response;

public class ClassboxWebFragment extends BaseFragment {

    /**
     * Extra read into remind_mark_key; while non-empty, the mark under that key is removed after
     * the first page finishes.
     */
    public static final String EXTRA_REMIND_MARK_KEY = "EXTRA_REMIND_MARK_KEY";

    /**
     * Pingxx payment request code, matched in onActivityResult. The course screens use 2
     * (ADD_CALENDAR_ITEM_CODE), so these two codes must stay distinct.
     */
    private static final int PINGXX_REQUEST_CODE_PAYMENT = 1;
    /**
     * Same key the extra injector requires for startUrl; init also reads it straight from the
     * activity intent, and that value wins.
     */
    private static final String EXTRA_START_URL = "URL";
    private static final String FUNC_SHARE = "funcShare";
    private static final String FUNC_SAVE = "funcSave";
    private static final String FUNC_BACK = "funcBack";
    /**
     * isClassboxUrl accepts this host and any subdomain of it; only those URLs receive the
     * Authorization header.
     */
    private static final String HOST = "webapp.example";
    private static final int ADD_CALENDAR_ITEM_CODE = 2;
    /**
     * Pending file-chooser callback; onImageReady delivers one picked file to it and then clears
     * it, so a later image is not sent twice.
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * Set by MainBridge.payByPingxx and answered when the Pingxx result comes back; it is not
     * cleared afterwards.
     */
    JsCallback mPayJsCallback;
    /**
     * Used by init only when the activity intent carries no non-empty "URL" extra.
     */
    public String startUrl;
    protected String remind_mark_key;
    @Inject
    ClassboxService mClassboxService;
    HereWebView mWebView;
    Button mBackButton;
    Button mForwardButton;
    Button mRefreshButton;
    ProgressBar mProgressBar;
    PullToRefreshScrollView mPullToRefreshScrollView;
    private Button mOpenButton;
    MyJavaScriptInterface mMyJavaScriptInterface;
    LinearLayout mLoadErrorView;
    String mErrorPageUrl;

    CircularProgressView mProgressView;
    /**
     * Ensures the reminder mark is removed on the first page finish only, not on every navigation.
     */
    boolean mHasMarked;
    /**
     * Set from a classbox: link's refresh=true query; onResume reloads the current page once and
     * resets it.
     */
    boolean mNeedRefresh;
    /**
     * Forwards "webview_callback" broadcasts, such as those sent by MainBridge.triggerEvent, to
     * the page as commonCallback messages.
     */
    private BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("webview_callback".equals(intent.getAction())) {
                String data = intent.getStringExtra("data");
                mWebView.loadUrl("javascript:HostApp.mtxMessage(\"commonCallback\", " + toJsonLiteral(data) + ")");
            }
        }
    };
    private ImageProvider mTakePhotoHelper;
    private Button mReloadButton;
    /**
     * Keeps the Picasso targets strongly reachable until their bitmaps load, because Picasso holds
     * targets only weakly. The map is keyed by menu item id, so a newer load replaces the older
     * reference for the same item.
     */
    private final Map<Integer, Target> mMenuIconTargets = new HashMap<>();

    /**
     * Makes a JavaScript literal from broadcast data. A complete JSON value with nothing after it
     * is emitted as parsed, so {"a":1} stays {"a":1}. A lone string value is re-quoted. Text that
     * fails to parse or has trailing content is emitted as one quoted string: for "1 2" the
     * tokener reads 1 and then finds '2', so "1 2" is emitted quoted. null becomes the literal
     * null.
     */
    private static String toJsonLiteral(String data) {
        if (data == null) {
            return "null";
        }
        String literal;
        try {
            JSONTokener tokener = new JSONTokener(data);
            Object value = tokener.nextValue();
            if (tokener.nextClean() != 0) {
                literal = JSONObject.quote(data);
            } else if (value instanceof String) {
                literal = JSONObject.quote((String) value);
            } else {
                literal = String.valueOf(value);
            }
        } catch (JSONException e) {
            literal = JSONObject.quote(data);
        }
        return literal.replace("%", "\\u0025");
    }

    public ClassboxWebFragment() {
    }

    public void webViewReload() {
        mWebView.reload();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // enablePullRefresh must be set before the view is created. It picks the layout that
        // contains pull_to_refresh, which findView and onViewCreated then look up.
        if (enablePullRefresh) {
            return inflater.inflate(R.layout.fragment_hot_web_pullable, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_hot_web, container, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection fills mClassboxService, which MainBridge.payByPingxx uses later.
        ClassboxInject.getDataComponent().inject(this);

        // findView must come first because init loads into mWebView and setListener wires the
        // buttons it finds.
        findView();
        init();
        setListener();
        // hideToolBar must also be set before the view is created; CampusWebFragment instances
        // always hide the bars.
        if (hideToolBar || CampusWebFragment.class.isInstance(this)) {
            hideToolBar();
        }
        // Created after init, so the first load can start before this helper exists; its results
        // only matter for a pending file chooser.
        mTakePhotoHelper = new ImageProvider(this);
        mTakePhotoHelper.setCallback(new ImageProvider.ImageProviderCallback() {
            @Override
            public void onImageReady(File image) {
                if (null != mUploadMessage) {
                    mUploadMessage.onReceiveValue(Uri.fromFile(image));
                    mUploadMessage = null;
                }
            }

            @Override
            public void onError(ImageProvider.ErrorType errorType) {

            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("webview_callback");
        // Registered against the activity's LocalBroadcastManager and unregistered in
        // onDestroyView, so the receiver lives only as long as the view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLocalReceiver, intentFilter);

        if (enablePullRefresh) {
            mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    mWebView.reload();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLocalReceiver);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the photo helper and the Alibaba CallbackContext first, whatever
        // its request code, before this fragment's own codes are checked.
        mTakePhotoHelper.handleActivityResult(requestCode, resultCode, data);
        CallbackContext.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PINGXX_REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK, data and its extras must be non-null. Only a "pay_result" of
                // exactly "success" counts, so "cancel" or "fail" answers the page with success
                // false. A cancelled activity answers nothing.
                boolean success = "success".equals(data.getExtras().getString("pay_result"));
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("success", success);
                    if (mPayJsCallback != null) {
                        mPayJsCallback.respond(jsonObject);
                    }
                } catch (JSONException | JsCallback.JsCallbackException e) {
                    AppLogger.logException(e);
                }
            }
        } else if (requestCode == ADD_CALENDAR_ITEM_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // An OK result from the add or edit course screen reloads the page so it shows the
                // change.
                mWebView.reload();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.webview_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // mNavLeft and mNavRight must never be null here. For the right item a custom icon URL
        // takes priority over func. An empty func hides the item, and funcShare or funcSave show a
        // built-in icon. Any other func without an icon leaves the item as it already was.
        if (!TextUtils.isEmpty(mNavLeft.icon_url)) {
            updateMenuIcon(menu, R.id.action_nav_left, mNavLeft.icon_url);
        }

        if (!TextUtils.isEmpty(mNavRight.icon_url)) {
            updateMenuIcon(menu, R.id.action_nav_right, mNavRight.icon_url);
        } else if (TextUtils.isEmpty(mNavRight.func)) {
            menu.findItem(R.id.action_nav_right).setVisible(false);
        } else if (FUNC_SHARE.equals(mNavRight.func)) {
            menu.findItem(R.id.action_nav_right).setVisible(true);
            menu.findItem(R.id.action_nav_right).setIcon(R.drawable.ic_share_white_24dp);
        } else if (FUNC_SAVE.equals(mNavRight.func)) {
            menu.findItem(R.id.action_nav_right).setVisible(true);
            menu.findItem(R.id.action_nav_right).setIcon(R.drawable.ic_save_white_24dp);
        }
    }

    public void refreshCampusData() {
        // Asks the page to reload its campus data; nothing happens if the page defines no handler
        // for that message.
        mWebView.loadUrl("javascript:HostApp.mtxMessage(\"refreshCampusData\")");
    }


    private void updateMenuIcon(final Menu menu, final int id, String url) {
        // The loaded bitmap is scaled to a square the width of the built-in share icon; if that
        // drawable is 72 px wide, any downloaded icon becomes 72×72. The captured menu reference
        // is the one passed when the load began.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // 获得默认图标高宽
                int iconWH = ((BitmapDrawable) getActivity().getResources().getDrawable(R.drawable.ic_share_white_24dp)).getBitmap().getWidth();

                Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, iconWH, iconWH, false);
                Drawable d = new BitmapDrawable(getResources(), resizedBitmap);

                menu.findItem(id).setIcon(d);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        mMenuIconTargets.put(id, target);
        Picasso.with(getActivity()).load(url).into(target);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home follows the same rule as back in onKeyDown. A page-defined left func goes to the
        // page; otherwise the WebView goes back in its history, and with no history the activity
        // finishes.
        if (id == android.R.id.home) {
            if (!TextUtils.isEmpty(mNavLeft.func)) {
                navbarLeftButtonEvent();
            } else {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    getActivity().finish();
                }
            }
            return true;
        } else if (id == R.id.action_nav_right) {
            // The right item always sends the event to the page, whatever its func; the page
            // decides between share, save or anything else.
            mWebView.loadUrl("javascript:HostApp.mtxMessage(\"navbarRightButtonEvent\")");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setListener() {
        // One listener class dispatches on view id, so each button gets its own instance of the
        // same handler.
        mBackButton.setOnClickListener(new ClickListener(this));
        mForwardButton.setOnClickListener(new ClickListener(this));
        mRefreshButton.setOnClickListener(new ClickListener(this));
        mOpenButton.setOnClickListener(new ClickListener(this));
    }

    void initWebView() {
        mMyJavaScriptInterface = new MyJavaScriptInterface(getActivity());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // The suffix is appended to the stock user agent, so the page can see it runs inside this
        // app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " ClassBox/8.5");

        // From KitKat the app cache is on, capped at 10 MB, under the app cache path plus
        // "/WebView"; below KitKat it is switched off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setAppCacheEnabled(true);// 先打开
            webSettings.setAppCacheMaxSize(10 * 1024 * 1024);// 10M
            webSettings.setAppCachePath(Const.getCachePath(getActivity()) + "/WebView");
        } else {
            webSettings.setAppCacheEnabled(false);// 关闭web缓存
        }

        mWebView.setWebViewClient(new CustomWebViewClient(this));
        // The chrome client exposes HostJsScope to the page under "HostApp", and setBridge links
        // the WebView to MainBridge for this fragment.
        mWebView.setWebChromeClient(new CustomChromeClient(this, "HostApp", HostJsScope.class));
        mWebView.setBridge(new ClassboxWebFragment$MainBridge(this));
        // 设置焦点
        mWebView.requestFocus();

        // "HtmlViewer" receives the page HTML that onPageFinished sends back; loadUrl reads it to
        // tell a blank page from a loaded one.
        mWebView.addJavascriptInterface(mMyJavaScriptInterface, "HtmlViewer");

        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads never happen inside the WebView; every download URL goes to
                // CommonUtils.downloadFile.
                CommonUtils.downloadFile(getActivity(), url);
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    final void showActionBar() {
        // The host activity must be an ActionBarActivity, or the cast throws; a missing support
        // action bar is ignored.
        ActionBar ab = ((ActionBarActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed here in onDestroy, after the receiver was already unregistered
        // in onDestroyView.
        mWebView.destroy();
    }

    final void hideActionBar() {
        ActionBar ab = ((ActionBarActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }
    }

    void init() {
        initWebView();

        // The start URL comes from the activity intent's "URL" extra first, then the injected
        // startUrl, then the server URL. A CampusWebFragment swaps in the stored campus html_url
        // when is_html is set, and that stored config must exist.
        String url = getActivity().getIntent().getStringExtra(EXTRA_START_URL);
        if (url == null || "".equals(url)) {
            if (startUrl != null && !startUrl.equals("")) {
                url = startUrl;
            } else {
                url = ServerConst.buildServerUrl();

                if (CampusWebFragment.class.isInstance(this)) {
                    HotDataResult.CampusPageConfig campusPageConfig = PersistenceDB.getInstance().getObject("campus_page_config", HotDataResult.CampusPageConfig.class);
                    if (campusPageConfig.is_html) {
                        url = campusPageConfig.html_url;
                    }
                }
            }
        }

        // The first load is forced, so an own-domain start page always gets the token header.
        loadUrl(url, true);
    }

    boolean isClassboxUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            // Matches the host exactly, as a subdomain, or as a private IPv4 address.
            // "m.webapp.example" matches, but "xwebapp.example" does not, because the leading dot
            // is required. A URL with no host throws here, is logged and counts as false.
            if (uri.getHost().equals(HOST) || uri.getHost().endsWith("." + HOST) || isPrivateIp(uri.getHost())) {
                return true;
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }

        return false;
    }

    boolean isTaobaoUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            if(uri.getAuthority() != null){
                // Matches by authority suffix, so both "item.taobao.com" and "detail.tmall.com"
                // count. A URL without an authority returns false.
                return uri.getAuthority().endsWith("taobao.com") || uri.getAuthority().endsWith("tmall.com");
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }

        return false;
    }

    boolean isPrivateIp(String host) {
        String[] parts = host.split("\\.");
        return parts.length == 4 &&
                (parts[0].equals("10") ||
                        parts[0].equals("192") && parts[1].equals("168"));
    }

    void loadUrl(String url) {
        loadUrl(url, false);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    void loadUrl(String url, boolean alwaysRefresh) {
        // Reached with a null or empty URL when, for example, a refresh runs before any page
        // loaded; it shows a hint and loads nothing.
        if (TextUtils.isEmpty(url)) {
            Hint.show(getActivity(), "加载失败了 (＞﹏＜）");
            return;
        }

        // A Taobao link whose "id" query parses to a positive number opens in the Alibaba SDK item
        // page when the SDK initialized, and nothing loads in the WebView.
        if(isTaobaoUrl(url) && getDealItemId(url) > 0 && AlibabaSDK.isInitSucceed()){
            showDealByAliSdk(getDealItemId(url));
            toastDebugMessage("opened by alibaba sdk");
            return;
        }

        mLoadErrorView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);


        Map<String, String> headers = new HashMap<>();
        Intent intent = null;
        Uri uri = Uri.parse(url);

        // The token header is added only for own-domain URLs on a forced load. Taobao links are
        // rewritten to the taobao: scheme and sent to an app. Any other URL that starts with
        // neither "http" nor "intent" is sent out as an intent. The Taobao branch comes before the
        // http check, so Taobao web links never load in the WebView here.
        if (isClassboxUrl(url) && alwaysRefresh) {
            headers.put("Authorization", "Token token=\"" + App.getInstance().getToken() + "\"");
        } else if(isTaobaoUrl(url)){
            Uri.Builder builder = uri.buildUpon();
            builder.scheme("taobao");
            intent = CommonUtils.buildIntent(getActivity(), builder.build());
        }else if (!url.startsWith("http") && !url.startsWith("intent")) {
            intent = CommonUtils.buildIntent(getActivity(), uri);
        }

        if (intent != null) {
            startActivity(intent);
        } else if (url.startsWith("intent")) {
            parseIntentScheme(url);
        } else if (url.startsWith("http")) {
            // The page counts as not loaded when no HTML was captured since the last page start,
            // or only an empty html/head/body skeleton.
            boolean mWebViewDidNotLoadPage =
                    TextUtils.isEmpty(mMyJavaScriptInterface.getHtmlContent()) ||
                            ("<html><head></head><body></body></html>").equals(mMyJavaScriptInterface.getHtmlContent());
            // The call without headers is used when the load is not forced, a page with content is
            // showing, and either the old or the new URL is own-domain. Otherwise the headers map
            // is passed, and it holds the token only when the first branch above ran.
            if (!alwaysRefresh && mWebView.getUrl() != null && !mWebViewDidNotLoadPage
                    && (isClassboxUrl(url) || isClassboxUrl(mWebView.getUrl()))) {
                mWebView.loadUrl(url);
            } else {
                mWebView.loadUrl(url, headers);
            }
        }
    }


    protected void parseIntentScheme(String url) {
        Intent intent = null;
        try {
            // On a syntax error the intent stays null. Nothing opens then, because the fallback
            // lookup needs an intent.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        if (CommonUtils.canOpen(getActivity(), intent)) {
            startActivity(intent);
        } else if (intent != null) {
            // The intent's browser_fallback_url, when present, is loaded directly in this WebView,
            // bypassing loadUrl routing.
            String browserFallbackUrl = intent.getStringExtra("browser_fallback_url");
            if (!TextUtils.isEmpty(browserFallbackUrl)) {
                loadUrlInner(browserFallbackUrl);
            }
        }
    }

    protected void loadUrlInner(String url) {
        // Loads straight into the WebView with no Taobao, intent or header handling; protected so
        // subclasses can change it.
        mWebView.loadUrl(url);
    }

    // 启用下拉刷新
    public boolean enablePullRefresh;
    /**
     * Read in onViewCreated, so it must be set before the view is created.
     */
    public boolean hideToolBar;

    void findView() {
        mWebView = (HereWebView) this.findViewById(R.id.webview);
        mBackButton = (Button) this.findViewById(R.id.action_bar_back);
        mForwardButton = (Button) this.findViewById(R.id.action_bar_forward);
        mRefreshButton = (Button) this.findViewById(R.id.action_bar_refresh);
        mProgressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
        mOpenButton = (Button) this.findViewById(R.id.action_bar_open);

        // Without pull refresh the field stays null; every later use checks enablePullRefresh
        // first.
        if (enablePullRefresh) {
            mPullToRefreshScrollView = (PullToRefreshScrollView) this.findViewById(R.id.pull_to_refresh);
        }
        mLoadErrorView = (LinearLayout) findViewById(R.id.load_error);
        mLoadErrorView.setVisibility(View.GONE);
        mReloadButton = (Button) findViewById(R.id.reload_button);
        mReloadButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the URL recorded by onReceivedError through normal routing, without the
                // forced token header.
                loadUrl(mErrorPageUrl);
            }
        });
        mProgressView = (CircularProgressView) findViewById(R.id.loading_progress_bar);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The host calls this for key events. Back with a page-defined left func goes to the page
        // and is consumed. Back with history goes back in the WebView. Anything else is passed to
        // the activity's onKeyDown.
        if (!TextUtils.isEmpty(mNavLeft.func) && keyCode == KeyEvent.KEYCODE_BACK) {
            navbarLeftButtonEvent();
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) { //表示按返回键
            mWebView.goBack(); // 后退
            return true;
        } else {
            return getActivity().onKeyDown(keyCode, event); // 系统处理
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so a reload happens only once per classbox: link
        // that requested it.
        if (mNeedRefresh) {
            mNeedRefresh = false;
            loadUrl(mWebView.getUrl());
        }
    }

    protected void openBrowser() {
        Uri uri = Uri.parse(mWebView.getUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Both start as empty buttons, so onPrepareOptionsMenu and the back handling can read their
     * fields before the page sends any config.
     */
    JsNavBarBtn mNavLeft = new JsNavBarBtn();
    JsNavBarBtn mNavRight = new JsNavBarBtn();

    public void setNavLeft(JsNavBarBtn navLeft) {
        // The menu is not invalidated here, so a new left icon shows on the next menu preparation,
        // such as the one setNavRight triggers.
        mNavLeft = navLeft;
    }

    public void setNavRight(JsNavBarBtn navRight) {
        this.mNavRight = navRight;
        getActivity().supportInvalidateOptionsMenu();
    }

    private void openPingxxActivity(String chargeString) {
        Intent intent = new Intent(getActivity(), PaymentActivity.class);
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", chargeString);
        startActivityForResult(intent, PINGXX_REQUEST_CODE_PAYMENT);
    }

    /**
     * The body is read once into resp. Only {"success":true,...} continues, and its "charge"
     * object is passed as a string to Pingxx's PaymentActivity. A null response, false success, a
     * missing charge or any read error returns false.
     */
    final boolean payByPingxxSdk(Response<ResponseBody> response) {
        if (response == null) {
            return false;
        }

        try {
            String resp = response.body().string();
            if (new JSONObject(resp).getBoolean("success")) {
                String charge = new JSONObject(resp).getJSONObject("charge").toString();
                openPingxxActivity(charge);
                return true;
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }

        return false;
    }

    final void toastPayFailMsg() {
        // The dialog cannot be cancelled and closes only through its confirm button.
        new AlertDialog.Builder(getActivity()).setMessage("支付失败, " + "请重试.").setCancelable(false)
                .setPositiveButton("确认", null).show();
    }

    public void hideToolBar() {
        // Hides both the bottom navigation bar and the in-layout action bar; the support ActionBar
        // is handled separately by hideActionBar.
        this.findViewById(R.id.hide_bottom_bar).setVisibility(View.GONE);
        this.findViewById(R.id.action_bar).setVisibility(View.GONE);
    }

    /**
     * Reads the "id" query parameter: "...?id=123" gives 123. A missing or non-numeric id throws,
     * is logged, and returns 0, which loadUrl treats as "not an item link".
     */
    private long getDealItemId(String url) {
        try{
            Uri uri = Uri.parse(url);
            String itemId = uri.getQueryParameter("id");
            long id = Long.parseLong(itemId);
            return id;
        }catch (Exception e){
            AppLogger.logException(e);
        }

        return 0;
    }

    /**
     * Success and failure both finish the activity, so the web screen closes once the SDK item
     * flow ends either way.
     */
    private void showDealByAliSdk(long itemId){
        TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
        TaokeParams taokeParams = new TaokeParams();
        taokeParams.pid = "YOUR_TAOKE_PID";

        /** 打开detail */
        AlibabaSDK.getService(ItemService.class).showTaokeItemDetailByItemId(
                getActivity(),
                new TradeProcessCallback() {
                    @Override
                    public void onPaySuccess(TradeResult tradeResult) {
                        getActivity().finish();
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        getActivity().finish();
                    }
                },
                taeWebViewUiSettings,
                itemId,
                1,
                null,
                taokeParams);

    }

    private void navbarLeftButtonEvent() {
        // Only funcBack is forwarded to the page; any other non-empty left func makes back and
        // home do nothing.
        if (mNavLeft.func.equals(FUNC_BACK)) {
            mWebView.loadUrl("javascript:HostApp.mtxMessage(\"navbarLeftButtonEvent\")");
        }
    }

    private void toastDebugMessage(String msg){
    }

    static class ClickListener implements View.OnClickListener {

        final ClassboxWebFragment fragment;

        ClickListener(ClassboxWebFragment classboxWebFragment) {
            this.fragment = classboxWebFragment;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.action_bar_back:
                    if (fragment.mWebView.canGoBack()) {
                        fragment.mWebView.goBack();
                    }
                    break;
                case R.id.action_bar_forward:
                    if (fragment.mWebView.canGoForward()) {
                        fragment.mWebView.goForward();
                    }
                    break;
                case R.id.action_bar_refresh:

                    // Refresh goes through loadUrl without forcing, so an own-domain page that
                    // already has content reloads without the token header.
                    fragment.loadUrl(fragment.mWebView.getUrl());
                    break;
                case R.id.action_bar_open:

                    fragment.openBrowser();
                    break;
            }
        }
    }

    public static class CustomChromeClient extends InjectedChromeClient {


        final ClassboxWebFragment fragment;

        public CustomChromeClient(ClassboxWebFragment classboxWebFragment, String interfaceName, Class injectedClass) {
            super(interfaceName, injectedClass);
            this.fragment = classboxWebFragment;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Titles that arrive after the fragment detached are dropped. Error-page, about:blank
            // and host-containing titles never replace the activity title.
            if (fragment.getActivity() == null) {
                return;
            }

            if (!title.equalsIgnoreCase("找不到网页") && !title.equalsIgnoreCase("about:blank")
                    && !title.contains("webapp.example")) {
                fragment.getActivity().setTitle(title);
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // Shows the alert as a native dialog with a single OK button; the value returned to
            // the WebView comes from the parent class.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    view.getContext());
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setCancelable(false);
            builder.create();
            builder.show();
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
            // Grants twice the required space once the cap is reached: if 4 MB is required, the
            // new quota is 8 MB.
            quotaUpdater.updateQuota(requiredStorage * 2);
        }
    }

    public static class CustomWebViewClient extends WebViewClient {


        final ClassboxWebFragment fragment;

        public CustomWebViewClient(ClassboxWebFragment classboxWebFragment) {
            super();
            this.fragment = classboxWebFragment;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Always returns true, so the WebView never follows a link by itself. The handling is
            // posted to the view's queue and runs after this callback returns.
            fragment.mWebView.post(new Runnable() {

                @Override
                public void run() {
                    if (url.startsWith("classbox")) {
                        Uri uri = Uri.parse(url);
                        // A refresh=true query on a classbox: link sets mNeedRefresh, so the page
                        // reloads when this screen resumes after the launched screen. Any other
                        // non-blank value sets it false.
                        if (url.contains("refresh")) {
                            String refresh = uri.getQueryParameter("refresh");
                            if (!CommonUtils.isBlank(refresh)) {
                                fragment.mNeedRefresh = Boolean.parseBoolean(refresh);
                            }
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        fragment.startActivity(intent);
                    } else {
                        // Other links go through fragment routing without forcing, so Taobao,
                        // intent and external-scheme links are handled there too.
                        fragment.loadUrl(url);
                    }
                }
            });

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            fragment.mProgressBar.setVisibility(View.VISIBLE);
            fragment.mProgressView.setVisibility(View.VISIBLE);
            fragment.mRefreshButton.setVisibility(View.GONE);
            // Clears the captured HTML so loadUrl treats the page as not loaded until
            // onPageFinished sends the new HTML.
            fragment.mMyJavaScriptInterface.setHtmlContent(null);
            fragment.mProgressView.startAnimation();
            fragment.mWebView.setVisibility(View.VISIBLE);
            fragment.mLoadErrorView.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The mark is removed once per fragment instance, on the first finished page, and only
            // when a mark key was supplied.
            if (!fragment.mHasMarked && !TextUtils.isEmpty(fragment.remind_mark_key)) {
                RemindMarkManager.getInstance().removeMark(fragment.remind_mark_key);
                fragment.mHasMarked = true;
            }

            fragment.mProgressBar.setVisibility(View.GONE);
            fragment.mRefreshButton.setVisibility(View.VISIBLE);
            fragment.mBackButton.setEnabled(fragment.mWebView.canGoBack());
            fragment.mForwardButton.setEnabled(fragment.mWebView.canGoForward());

            if (Compatibility.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
                // Sends the whole document HTML back through the HtmlViewer interface. From Jelly
                // Bean the global name is used, and below that window.HtmlViewer.
                view.loadUrl("javascript:HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            } else {
                view.loadUrl("javascript:window.HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }

            if (fragment.enablePullRefresh) {
                // Ends the pull-to-refresh spinner started by a pull gesture.
                fragment.mPullToRefreshScrollView.onRefreshComplete();
            }
            fragment.mProgressView.stopAnimation();
            fragment.mProgressView.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The failing URL is kept for the reload button. The WebView is blanked and hidden,
            // and the error view is shown in its place.
            fragment.mErrorPageUrl = failingUrl;
            fragment.mWebView.loadUrl("about:blank");
            fragment.mWebView.setVisibility(View.GONE);
            fragment.mLoadErrorView.setVisibility(View.VISIBLE);
            fragment.mProgressView.stopAnimation();
        }

    }
}

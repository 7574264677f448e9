/*
 * Hosts a web page inside a caller-supplied container. The page gets an optional thin progress bar
 * and, unless type is 35, a semi-transparent bar with a close icon. Link taps are routed by
 * scheme: http and https load in place, while other schemes go to system activities. Downloads are
 * handed to DownLoadService. Back, close and SSL-error events are reported through one listener
 * field, which should be set with setOnAdsWebViewListener before showLdWebView. clearCache resets
 * form data and history, deletes webview.db, and prunes old files from the WebView directory and
 * the app cache.
 */
package com.fenrenix.advertising.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fenrenix.advertising.net.DownLoadService;
import com.fenrenix.advertising.until.BuildUtil;
import com.fenrenix.advertising.until.CheckUtil;
import com.fenrenix.advertising.until.InLog;
import com.fenrenix.advertising.until.Utils;

import java.io.File;

/**
 * 实现加载web页面的类
 */
class AdsLdWebView {
    /**
     * Lazily created shared instance; the listener field on it is shared by every page shown
     * through it.
     */
    private static AdsLdWebView mLdWebview = null;
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms; files last modified earlier than this before the
     * current time are pruned.
     */
    private static long COOKIES_CACHE_DURATION = 1000 * 60 * 60 * 24; // 24 hours
    private static long TEST_DURATION = 1000 * 5; // 5 seconds
    /**
     * Appended to the parent of the app files directory, giving a sibling folder named
     * app_webview.
     */
    private static String COOKIES_DIR = "/app_webview";


    private AdsLdWebView() {
    }

    /**
     * Prunes with the 24-hour window; used by the close button.
     */
    static void clearCache(Context context, WebView webView) {
        clearCache(context, webView, COOKIES_CACHE_DURATION);
    }

    private static void clearCache(Context context, WebView webView, long duration) {
        if (webView != null) {
            // App cache is switched off before the folders are pruned.
            webView.getSettings().setAppCacheEnabled(false);

            // clear form data
            webView.clearFormData();

            // clear session and persistent history
            webView.clearHistory();
            // Removes the WebView database by name from the app's database directory.
            context.deleteDatabase("webview.db");
            InLog.d("Cookies", "clean");

            // For a files directory X/files, the path becomes X/app_webview.
            String path = new File(context.getFilesDir().getAbsolutePath()).getParent() + COOKIES_DIR;
            InLog.d("clearCache", path == null ? "" : path);
            int numFiles = clearCacheFolder(new File(path), duration);
            // The total counts deletions from both trees; each tree is walked by clearCacheFolder.
            numFiles += clearCacheFolder(context.getCacheDir(), duration);
            InLog.i("clearCache", String.format("Cache pruning completed, %d files deleted", numFiles));
        }
    }


    /**
     * numDays is compared as a number of milliseconds. The walk is depth-first: a child
     * directory's contents are pruned first, then the directory itself is tried. File.delete only
     * removes an empty directory, so a folder that still holds recent files survives.
     */
    static int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        try {
            if (dir != null && dir.isDirectory()) {
                // If listFiles returns null, the resulting exception is caught below and the count
                // so far is returned.
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    // Example: with numDays 86,400,000, a file modified 25 hours ago is deleted
                    // and one modified 2 hours ago is kept. The count rises only when delete
                    // succeeds.
                    if (child.lastModified() < System.currentTimeMillis() - numDays && child.delete()) {
                        deletedFiles++;
                    }
                }
            }
        } catch (Exception e) {
            // A failure stops the walk of this directory, but deletions already made are still
            // counted and returned.
            InLog.e("clearCache", String.format("Failed to clean the cache, error %s", e.getMessage()));
        }
        return deletedFiles;
    }

    /**
     * 实例化AdsLdWebView
     *
     * @return AdsLdWebView
     */
    static AdsLdWebView newInstance() {
        // Unlike AdsInsertView.newInstance, this method is not synchronized.
        if (CheckUtil.isEmpty(mLdWebview)) {
            mLdWebview = new AdsLdWebView();
        }
        return mLdWebview;
    }

    /**
     * 显示url地址的页面
     *
     * @param activity 调用该方法的activity
     * @param group    页面显示的父容器
     * @param type     内部网页与外部网页的区别 type不为35时 显示关闭按钮
     * @param url      地址
     * @param isShow   程度条是否显示
     */
    private void showLdWebView(final Activity activity,
                               ViewGroup group,
                               int type,
                               final String url,
                               boolean isShow) {
        InLog.d("==webview", "start");
        InLog.d("show web url: " + url);
        // Replaces whatever the container showed before with a fresh page.
        group.removeAllViews();
        // A RelativeLayout lets the progress bar and close bar overlay the top of the WebView.
        RelativeLayout rl_parent = new RelativeLayout(activity.getApplicationContext());
        rl_parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        group.addView(rl_parent);
        //代码加载布局文件
        final WebView webView = new WebView(activity.getApplicationContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rl_parent.addView(webView);

        // A horizontal bar 3 dp high with max 100 matches WebView progress percentages. It starts
        // hidden, and onProgressChanged shows it.
        final ProgressBar progressBar = new ProgressBar(activity.getApplicationContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(activity.getApplicationContext(), 3)));
        Drawable drawable = activity.getResources().getDrawable(android.R.drawable.progress_horizontal);
        progressBar.setProgressDrawable(drawable);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        // When isShow is false the bar is never attached, so progress updates change a view that
        // is not on screen.
        if (isShow) {
            rl_parent.addView(progressBar);
        }

        WebSettings set = webView.getSettings();
        //  WebView是否支持Javascript
        set.setJavaScriptEnabled(true);
        //  在JS中调用window.open()打开新窗口
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        //  设置webview的布局算法
        set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //  设置webview使用宽视口
        set.setUseWideViewPort(true);
        //  启用或禁用WebView页面放大缩小
        set.setBuiltInZoomControls(true);
        //  WebView是否支持缩放
        set.setSupportZoom(true);
        //  启用或禁用WebView是否启用存储
        set.setDomStorageEnabled(true);
        //  启用或禁用WebView是否支持访问文件数据
        set.setAllowFileAccess(true);
        // The file-URL access setters exist only from API 16, so older devices skip them.
        if (BuildUtil.getSDK() >= 16) {
            // 文件页面中的脚本不能读取其他文件或跨域访问
            set.setAllowFileAccessFromFileURLs(false);
            set.setAllowUniversalAccessFromFileURLs(false);
        }
        // 设置WebView以概览模式加载页面
        set.setLoadWithOverviewMode(true);
        // 容错处理
        if (BuildUtil.getSDK() >= 11) {
            // 设置WebView使用内置的缩放机制时，是否展现在屏幕缩放控件上
            set.setDisplayZoomControls(false);
        }
        //一种从触摸模式切换到使用键盘导航，反过来也可以允许
        webView.requestFocusFromTouch();
        // shouldOverrideUrlLoading returns true on every path, so the WebView never loads a link
        // by itself; each URL is either loaded explicitly or sent to an activity.
        final WebViewClient linkClient = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                InLog.d("==webview", "finish");
                super.onPageFinished(view, url);
            }

            /**
             * 此处为 对网页内容点击链接的处理
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (CheckUtil.isEmpty(url)) {
                    // 如果url为null交给系统进行处理加载
                    view.loadUrl(url);
                } else if (url.startsWith("tel:")) {  //处理以tel:开头的URL
                    try {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        activity.startActivity(intent);
                    } catch (Throwable e) {
                        InLog.e("start dial error", e);
                    }
                } else if (url.startsWith("mailto:")) {
                    try {
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                        activity.startActivity(emailIntent);
                    } catch (Throwable e) {
                        InLog.e("start email error", e);
                    }
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (url.startsWith("http://") || url.startsWith("https://")) { //处理http开头的URL
                        view.loadUrl(url);
                        InLog.d("==webview", url);
                        return true;
                    }
                } else {
                    // Any other scheme goes to whatever activity handles ACTION_VIEW; if none
                    // does, the error is logged and the tap is consumed.
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Throwable e) {
                        InLog.e("start view error", e);
                    }
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                super.onReceivedSslError(view, handler, error);
                // After the default handling, the listener is told to close the page, as the back
                // and close actions do.
                listener.onBack(true);

            }

        };

        // 显示加载进度
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // At 100 the bar hides; any lower value shows it again, so a new navigation brings
                // it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        /**
         * 此处为 下载外链
         * 下载文件时开始调用此方法
         */
        webView.setDownloadListener(new DownloadListener() {
            @Override
            // 监听下载功能，当点击下载链接时，启动DownLoadService下载。
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only the URL is passed to the service; user agent, MIME type and length are
                // ignored.
                if (!CheckUtil.isEmpty(url)) {
                    try {
                        Intent intent = new Intent(activity.getApplicationContext(), DownLoadService.class);
                        intent.putExtra("url", url);
                        activity.startService(intent);
                    } catch (Throwable e) {
                        InLog.e("start download error", e);
                    }
                }
            }
        });


        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press triggers one step, not two. History is
                // walked back first, and the listener is told only when no history remains.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        listener.onBack(true);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        }); //设置返回键
        //当网页中有自己的链接再点击进入时，需要像Java普通调用一样进行配置
        webView.setWebViewClient(linkClient);
        // Loading starts after the clients are attached, so the first page already gets link
        // routing and progress updates.
        webView.loadUrl(url);

        // Example: the three-argument showLdWebView passes 35 and gets no close bar, while any
        // other type adds one.
        if (type != 35) {
            RelativeLayout rl_close = new RelativeLayout(activity);
            rl_close.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, 40)));
            // ARGB with alpha 0x88 gives a dark, semi-transparent strip 40 dp high over the top of
            // the page.
            rl_close.setBackgroundColor(0x882F2F2F);
            rl_parent.addView(rl_close);
            ImageView iv = new ImageView(activity);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.setMargins(Utils.dip2px(activity.getApplicationContext(), 10), 0, 0, 0);
            iv.setLayoutParams(lp);
            iv.setImageBitmap(BitmapFactory.decodeResource(activity.getApplication().getResources(), android.R.drawable.ic_menu_close_clear_cancel));
            rl_close.addView(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cache pruning runs before the listener is notified, using the 24-hour
                    // window.
                    clearCache(activity, webView);
                    listener.onBack(true);
                }
            });
        }

    }

    /**
     * 设置监听事件
     *
     * @param listener
     */
    void setOnAdsWebViewListener(AdsWebViewListener listener) {
        // Replaces any earlier listener; the single field serves every page shown through the
        // shared instance.
        this.listener = listener;
    }

    /**
     * 按下返回键的监听接口
     */
    interface AdsWebViewListener {
        /**
         * Called with true by back-key exhaustion, the close icon and SSL errors.
         */
        void onBack(boolean isBack);
    }

    AdsWebViewListener listener;

    /**
     * 显示url地址的页面
     *
     * @param activity 调用该方法的activity
     * @param group    页面显示的父容器
     * @param type     内部网页与外部网页的区别 type不为35时 显示关闭按钮
     * @param url      地址
     */
    void showLdWebView(Activity activity,
                       ViewGroup group,
                       int type,
                       String url) {
        // Always shows the progress bar.
        showLdWebView(activity, group, type, url, true);
    }

    /**
     * 显示url地址的页面
     *
     * @param activity 调用该方法的activity
     * @param group    页面显示的父容器
     * @param url      地址
     */
    void showLdWebView(Activity activity,
                       ViewGroup group,
                       String url) {
        // Passes type 35, so no close bar is added; the back key and SSL errors are the only ways
        // to reach the listener.
        showLdWebView(activity, group, 35, url, true);
    }

}

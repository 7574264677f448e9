package fm.jihua.kecheng.ui.widget.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fm.jihua.common.utils.Compatibility;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.utils.CommonUtils;

public class ClassboxWebFragment$CustomWebViewClient extends WebViewClient {


    final ClassboxWebFragment fragment;

    public ClassboxWebFragment$CustomWebViewClient(ClassboxWebFragment classboxWebFragment) {
        super();
        this.fragment = classboxWebFragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        fragment.mWebView.post(new Runnable() {

            @Override
            public void run() {
                if (url.startsWith("classbox")) {
                    Uri uri = Uri.parse(url);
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
        fragment.mMyJavaScriptInterface.setHtmlContent(null);
        fragment.mProgressView.startAnimation();
        fragment.mWebView.setVisibility(View.VISIBLE);
        fragment.mLoadErrorView.setVisibility(View.GONE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!fragment.mHasMarked && !TextUtils.isEmpty(fragment.remind_mark_key)) {
            RemindMarkManager.getInstance().removeMark(fragment.remind_mark_key);
            fragment.mHasMarked = true;
        }

        fragment.mProgressBar.setVisibility(View.GONE);
        fragment.mRefreshButton.setVisibility(View.VISIBLE);
        fragment.mBackButton.setEnabled(fragment.mWebView.canGoBack());
        fragment.mForwardButton.setEnabled(fragment.mWebView.canGoForward());

        if (Compatibility.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            view.loadUrl("javascript:HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
        } else {
            view.loadUrl("javascript:window.HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
        }

        if (fragment.enablePullRefresh) {
            fragment.mPullToRefreshScrollView.onRefreshComplete();
        }
        fragment.mProgressView.stopAnimation();
        fragment.mProgressView.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        fragment.mErrorPageUrl = failingUrl;
        fragment.mWebView.loadUrl("about:blank");
        fragment.mWebView.setVisibility(View.GONE);
        fragment.mLoadErrorView.setVisibility(View.VISIBLE);
        fragment.mProgressView.stopAnimation();
    }

}

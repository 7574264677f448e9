package fm.jihua.kecheng.ui.widget.webview;

import android.view.View;

import fm.jihua.kecheng.R;

class ClassboxWebFragment$ClickListener implements View.OnClickListener {

    final ClassboxWebFragment fragment;

    ClassboxWebFragment$ClickListener(ClassboxWebFragment classboxWebFragment) {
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

                fragment.loadUrl(fragment.mWebView.getUrl());
                break;
            case R.id.action_bar_open:

                fragment.openBrowser();
                break;
        }
    }
}

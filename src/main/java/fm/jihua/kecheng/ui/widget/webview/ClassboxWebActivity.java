package fm.jihua.kecheng.ui.widget.webview;

import android.os.Bundle;
import android.view.KeyEvent;

import fm.jihua.kecheng.ui.activity.BaseActivity;

/**
 * Hosts the earlier ClassboxWebFragment. Extras (read by the fragment from this intent): "URL" the
 * page to open, "EXTRA_REMIND_MARK_KEY" the red-dot mark to clear. Back walks the page history first.
 */
public class ClassboxWebActivity extends BaseActivity {
    ClassboxWebFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webFragment = fm.jihua.kecheng.ui.webview.ClassboxWebActivity.host(this, new ClassboxWebFragment());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webFragment != null && webFragment.isAdded()
                && webFragment.mWebView != null && webFragment.mWebView.canGoBack()) {
            webFragment.mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

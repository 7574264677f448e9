package fm.jihua.kecheng.ui.widget.webview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import fm.jihua.kecheng.ui.activity.BaseActivity;

/**
 * Hosts the earlier ClassboxWebFragment. Extras (read by the fragment from this intent): "URL" the
 * page to open, "EXTRA_REMIND_MARK_KEY" the red-dot mark to clear. Back walks the page history first.
 */
public class ClassboxWebActivity extends BaseActivity {
    private static final String FRAGMENT_TAG = "classbox_web";

    ClassboxWebFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment existing = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (existing instanceof ClassboxWebFragment) {
            webFragment = (ClassboxWebFragment) existing;
        } else {
            webFragment = new ClassboxWebFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, webFragment, FRAGMENT_TAG)
                    .commit();
        }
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

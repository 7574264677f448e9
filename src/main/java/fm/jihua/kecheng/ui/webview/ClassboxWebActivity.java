package fm.jihua.kecheng.ui.webview;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import fm.jihua.kecheng.BaseActivity;

/**
 * Hosts ClassboxWebFragment for every in-app web page. The fragment reads the page address
 * ("URL") and the share parameters (ClassboxWebFragment.SHARE_PARAM_KEY) from this intent.
 * Back walks the page history before it closes the screen.
 */
public class ClassboxWebActivity extends BaseActivity {
    private static final String FRAGMENT_TAG = "classbox_web";

    private ClassboxWebFragment webFragment;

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
    public void onBackPressed() {
        if (webFragment != null && webFragment.isAdded() && webFragment.goBackIfPossible()) {
            return;
        }
        super.onBackPressed();
    }
}

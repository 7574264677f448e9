package fm.jihua.kecheng.ui.webview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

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
        webFragment = host(this, new ClassboxWebFragment());
    }

    /** Puts the page fragment on the screen, or keeps the one it holds when the screen is made again (both web screens). */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T host(FragmentActivity activity, T fragment) {
        Fragment existing = activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment.getClass().isInstance(existing)) {
            return (T) existing;
        }
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, FRAGMENT_TAG)
                .commit();
        return fragment;
    }

    @Override
    public void onBackPressed() {
        if (webFragment != null && webFragment.isAdded() && webFragment.goBackIfPossible()) {
            return;
        }
        super.onBackPressed();
    }
}

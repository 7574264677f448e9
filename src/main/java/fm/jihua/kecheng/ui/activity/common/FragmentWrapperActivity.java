package fm.jihua.kecheng.ui.activity.common;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.fragment.BaseFragment;

/**
 * Shows one fragment as a screen. Extras: "class_name" the fragment class (it gets the intent's
 * extras as its arguments), "theme" an optional style, "from_bottom" to slide the screen in from
 * below, "plugin_name" an optional title.
 */
public class FragmentWrapperActivity extends BaseActivity {

    public static final String EXTRA_CLASS_NAME = "class_name";
    public static final String EXTRA_THEME = "theme";
    public static final String EXTRA_FROM_BOTTOM = "from_bottom";
    public static final String EXTRA_PLUGIN_NAME = "plugin_name";

    private boolean fromBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0 && isStyle(theme)) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        fromBottom = getIntent().getBooleanExtra(EXTRA_FROM_BOTTOM, false);
        if (fromBottom) {
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
        }
        String title = getIntent().getStringExtra(EXTRA_PLUGIN_NAME);
        if (title != null) {
            setTitle(title);
        }

        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);

        if (savedInstanceState == null) {
            Fragment fragment = createFragment(getIntent().getStringExtra(EXTRA_CLASS_NAME));
            if (fragment == null) {
                finish();
                return;
            }
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    /** The fragment is this screen's only page, so it is the page shown (tab fragments set up their action bar then). */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            fragment.setUserVisibleHint(true);
        }
    }

    private boolean isStyle(int resId) {
        try {
            return "style".equals(getResources().getResourceTypeName(resId));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    private Fragment createFragment(String className) {
        if (className == null) {
            return null;
        }
        try {
            return (Fragment) Class.forName(className).newInstance();
        } catch (Exception e) {
            AppLogger.logException(e);
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        if (fromBottom) {
            overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
        }
    }
}

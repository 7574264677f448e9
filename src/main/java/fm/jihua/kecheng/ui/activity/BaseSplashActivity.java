package fm.jihua.kecheng.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.ui.register.RegisterActivity;

/**
 * Start-up screens of the earlier generation (its home and guide). serviceIntent starts the
 * chat service once the user is in; SplashRouteStrategy decides where a start-up screen goes: to
 * registration while nobody is signed in, otherwise on (proceed, to the home screen by default).
 */
public class BaseSplashActivity extends BaseActivity {

    /** Starts the chat service (fm.jihua.kecheng.BeemService). */
    public static final Intent serviceIntent = new Intent();

    static {
        serviceIntent.setComponent(new ComponentName("fm.jihua.kecheng", "fm.jihua.kecheng.BeemService"));
    }

    public static class SplashRouteStrategy {
        protected final Activity activity;
        protected final Intent routeIntent;

        public SplashRouteStrategy(Activity activity, Intent routeIntent) {
            this.activity = activity;
            this.routeIntent = routeIntent;
        }

        public boolean isRegistered() {
            return !TextUtils.isEmpty(App.getInstance().getToken());
        }

        /**
         * @return true when someone is signed in; otherwise the registration screen is opened,
         * the start-up screen closes and false is returned.
         */
        public boolean checkRegister() {
            if (isRegistered()) {
                return true;
            }
            activity.startActivity(new Intent(activity, RegisterActivity.class));
            activity.finish();
            return false;
        }

        public void route() {
            if (checkRegister()) {
                proceed();
            }
        }

        /** Opens the home screen with the extras the start-up screen was opened with. */
        public void proceed() {
            Intent intent = new Intent(activity, HomeActivity.class);
            if (routeIntent != null) {
                intent.putExtras(routeIntent);
            }
            activity.startActivity(intent);
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
    }

    /** Builds this screen (its action bar and content); the default bar is kept. */
    protected void initActionBar() {
    }

    public Activity getActivity() {
        return this;
    }
}

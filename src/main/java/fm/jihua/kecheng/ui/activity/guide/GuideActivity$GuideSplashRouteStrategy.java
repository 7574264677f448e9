package fm.jihua.kecheng.ui.activity.guide;

import android.app.Activity;
import android.content.Intent;

import fm.jihua.kecheng.ui.activity.BaseSplashActivity;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.utils.UserStatusUtils;

public class GuideActivity$GuideSplashRouteStrategy extends BaseSplashActivity.SplashRouteStrategy {
    final GuideActivity guideActivity;

    public GuideActivity$GuideSplashRouteStrategy(GuideActivity guideActivity, Activity activity, Intent routeIntent) {
        super(activity, routeIntent);
        this.guideActivity = guideActivity;
    }

    /**
     * Sets the status to common user and starts the splash service. It then opens HomeActivity
     * with this intent's extras, and finishing keeps back from returning to the guide.
     */
    @Override
    public void proceed() {
        UserStatusUtils.getInstance().setUserStatus(UserStatusUtils.UserStatus.COMMON_USER);

        guideActivity.startService(BaseSplashActivity.serviceIntent);

        Intent intent = new Intent(guideActivity, HomeActivity.class);
        Intent routeIntent = guideActivity.getIntent();
        if (routeIntent != null) {
            intent.putExtras(routeIntent);
        }
        guideActivity.startActivity(intent);
        guideActivity.finish();
    }
}

package fm.jihua.kecheng.ui.activity.guide;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import fm.jihua.kecheng.App;

class GuideActivity$2 implements View.OnClickListener {
    final GuideActivity activity;

    GuideActivity$2(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Routing waits for this animation to end, because its listener does the routing.
        final Animation animation = AnimationUtils.loadAnimation(activity, 2130968588);
        animation.setAnimationListener(new GuideActivity$2$1(this));
        activity.img.startAnimation(animation);
        activity.img.setVisibility(View.VISIBLE);
        // The progress view appears only when a user is signed in.
        if (App.getInstance().getCurrentUser() != null) {
            activity.progressParentLayout.setVisibility(View.VISIBLE);
        }
    }
}

package fm.jihua.kecheng.ui.activity.guide;

import android.view.animation.Animation;

import fm.jihua.kecheng.App;

class GuideActivity$2$1 implements Animation.AnimationListener {
    final GuideActivity$2 clickListener;

    GuideActivity$2$1(GuideActivity$2 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs after the enter animation. It marks the guide shown, so shouldShowGuide turns
        // false, and routes only if checkRegister passes.
        clickListener.activity.img.resume();
        GuideManager.getInstance().markGuideShown();
        App.getInstance();

        if (clickListener.activity.routeStrategy.checkRegister()) {
            clickListener.activity.routeStrategy.route();
        }
    }
}

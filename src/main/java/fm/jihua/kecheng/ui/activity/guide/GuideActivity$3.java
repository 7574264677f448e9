package fm.jihua.kecheng.ui.activity.guide;

import android.view.View;

import fm.jihua.kecheng.App;

class GuideActivity$3 implements View.OnClickListener {
    final GuideActivity activity;

    GuideActivity$3(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Retry hides the failure view and routes at once, without the animation and without
        // marking the guide shown.
        activity.failParentLayout.setVisibility(View.GONE);
        if (App.getInstance().getCurrentUser() != null) {
            activity.progressParentLayout.setVisibility(View.VISIBLE);
        }
        activity.routeStrategy.route();
    }
}

/*
 * Binds the guide screen's eleven views onto a GuideActivity. inject looks up each id in the
 * source, casts the view to the type of the matching field and stores it. reset sets the same
 * fields back to null.
 */
package fm.jihua.kecheng.ui.activity.guide;

import android.view.View;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class GuideActivity$$ViewInjector<T extends GuideActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each lookup is required: a missing id fails with the quoted field description, so the
        // layout must provide all eleven views.
        view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
        target.viewPager = finder.castView(view, R.id.viewPager, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.bottom_viewPager, "field 'mViewPager2'");
        target.viewPager2 = finder.castView(view, R.id.bottom_viewPager, "field 'mViewPager2'");
        view = finder.findRequiredView(source, R.id.viewpager_layout, "field 'mFrontLayout'");
        target.frontLayout = finder.castView(view, R.id.viewpager_layout, "field 'mFrontLayout'");
        // line1 and line2 are plain View fields, so the found view is stored without a cast.
        view = finder.findRequiredView(source, R.id.line1, "field 'mLine1'");
        target.line1 = view;
        view = finder.findRequiredView(source, R.id.line2, "field 'mLine2'");
        target.line2 = view;
        view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
        target.container = finder.castView(view, R.id.container, "field 'mContainer'");
        view = finder.findRequiredView(source, R.id.enter_button, "field 'mEnterButton'");
        target.enterButton = finder.castView(view, R.id.enter_button, "field 'mEnterButton'");
        view = finder.findRequiredView(source, R.id.retry_button, "field 'mRetryButton'");
        target.retryButton = finder.castView(view, R.id.retry_button, "field 'mRetryButton'");
        view = finder.findRequiredView(source, R.id.fail_parent, "field 'mFailParentLayout'");
        target.failParentLayout = finder.castView(view, R.id.fail_parent, "field 'mFailParentLayout'");
        // The kenBurnsView id is cast to the KenBurnsView type of the img field, which the
        // activity later pauses and resumes.
        view = finder.findRequiredView(source, R.id.kenBurnsView, "field 'mImg'");
        target.img = finder.castView(view, R.id.kenBurnsView, "field 'mImg'");
        view = finder.findRequiredView(source, R.id.progress_parent, "field 'mProgressParentLayout'");
        target.progressParentLayout = finder.castView(view, R.id.progress_parent, "field 'mProgressParentLayout'");
    }

    /**
     * Clears every field that inject set, so the activity no longer holds the views.
     */
    @Override public void reset(T target) {
        target.viewPager = null;
        target.viewPager2 = null;
        target.frontLayout = null;
        target.line1 = null;
        target.line2 = null;
        target.container = null;
        target.enterButton = null;
        target.retryButton = null;
        target.failParentLayout = null;
        target.img = null;
        target.progressParentLayout = null;
    }
}

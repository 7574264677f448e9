/*
 * Binds a HomeActivity's view pager and custom action bar to the views with ids R.id.pager and
 * R.id.home_actionbar, and clears both fields again on reset.
 */
package fm.jihua.kecheng.ui.activity.home;

import android.view.View;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.fragment.NonSwipeableViewPager;

public class HomeActivity$$ViewInjector<T extends fm.jihua.kecheng.ui.activity.home.HomeActivity>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // ButterKnife's findRequiredView throws when the id is absent from the inflated layout;
        // the quoted field name appears only in that error message.
        view = finder.castView(finder.findRequiredView(source, R.id.pager, "field 'pager'"), R.id.pager, "field 'pager'");
        target.viewPager = (NonSwipeableViewPager) view;
        view = finder.castView(finder.findRequiredView(source, R.id.home_actionbar, "field 'homeActionbar'"), R.id.home_actionbar, "field 'homeActionbar'");
        target.actionbar = (HomeActionbar) view;
    }

    @Override
    public void reset(T target) {
        target.viewPager = null;
        target.actionbar = null;
    }
}

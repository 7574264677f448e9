/*
 * Binds CategoryActivity's list, error layout and reload button through the Finder, each of which
 * is required. Clicks on the reload button go to CategoryActivity.click through a debouncing
 * listener. reset nulls the three fields but leaves the listener attached to the view.
 */
package fm.jihua.kecheng.cbpath.view.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;
import fm.jihua.kecheng.R;

public class CategoryActivity$$ViewInjector<T extends CategoryActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T activity, Object source) {
        activity.expandableListView = ((ExpandableListView) finder.castView((View) finder.findRequiredView(source, 2131689977, "field 'mExListView'"), 2131689977, "field 'mExListView'"));
        activity.errorLayout = ((LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.load_error_layout, "field 'mLoadErrorLayout'"), R.id.load_error_layout, "field 'mLoadErrorLayout'"));
        // The same view is both stored as reloadButton and given the click listener.
        View reloadView = (View) finder.findRequiredView(source, R.id.reload_btn, "field 'mReloadBtn' and method 'click'");
        activity.reloadButton = ((Button) finder.castView(reloadView, R.id.reload_btn, "field 'mReloadBtn'"));
        reloadView.setOnClickListener(new ReloadClickListener(this, activity));
    }

    @Override
    public void reset(T activity) {
        activity.expandableListView = null;
        activity.errorLayout = null;
        activity.reloadButton = null;
    }

    /**
     * DebouncingOnClickListener calls doClick. The clicked view is passed on so that click can
     * switch on its id and match reload_btn.
     */
    static class ReloadClickListener extends DebouncingOnClickListener {
        final CategoryActivity$$ViewInjector injector;
        final CategoryActivity activity;

        ReloadClickListener(CategoryActivity$$ViewInjector injector, CategoryActivity activity) {
            this.injector = injector;
            this.activity = activity;
        }

        @Override
        public void doClick(View view) {
            activity.click(view);
        }
    }
}

/*
 * Binds the switch-week menu views found under a source view onto a SwitchWeekMenuHelper. Three
 * views are looked up by id, cast, and stored in the helper's package-visible fields. The menu
 * button's click is routed to onButtonClick. reset clears the stored view fields again.
 */
package fm.jihua.kecheng.ui.widget.weekview.switchweek;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.linearlistview.ConstantLengthLinearListView;

public class SwitchWeekMenuHelper$$ViewInjector<T extends SwitchWeekMenuHelper> implements Injector<T> {
    /**
     * findRequiredView fails with the quoted field description if an id is absent, so the helper's
     * layout must contain all four ids.
     */
    @Override public void inject(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.menu_switch_week_parent, "field 'mSwitchWeekParent'");
            target.switchWeekParent = (RelativeLayout) finder.castView(view, R.id.menu_switch_week_parent, "field 'mSwitchWeekParent'");
        view = finder.findRequiredView(source, R.id.switch_week_list_view, "field 'mSwitchWeekListView'");
            target.listView = (ConstantLengthLinearListView) finder.castView(view, R.id.switch_week_list_view, "field 'mSwitchWeekListView'");
        view = finder.findRequiredView(source, R.id.switch_week_horizontal_scroll_view, "field 'mSwitchWeekHorizontalScrollView'");
            target.scrollView = (HorizontalScrollView) finder.castView(view, R.id.switch_week_horizontal_scroll_view, "field 'mSwitchWeekHorizontalScrollView'");
        view = finder.findRequiredView(source, R.id.menu_switch_week_button, "method 'onButtonClick'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid
        // double tap opens only one week picker.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.onButtonClick();
            }
        });
    }

    /**
     * This nulls the view fields only; the click listener stays on the button view.
     */
    @Override public void reset(T target) {
        target.switchWeekParent = null;
        target.listView = null;
        target.scrollView = null;
    }
}

/*
 * Binds the time-mode screen's list, daylight-saving toggle and clear view to the activity's
 * fields by resource id. Clicks on the clear view are routed to onClearClick.
 */
package fm.jihua.kecheng.ui.activity.setting;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;
import fm.jihua.kecheng.R;

public class TimeModeActivity$$ViewInjector<T extends TimeModeActivity> implements Injector<T> {
    @Override public void inject(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131689968, "field 'listView'");
        target.listView = finder.castView(view, 2131689968, "field 'listView'");
        view = finder.findRequiredView(source, R.id.daylight_saving_time, "field 'mDaylightSavingTime'");
        target.mDaylightSavingTime = finder.castView(view, R.id.daylight_saving_time, "field 'mDaylightSavingTime'");
        // The clear view is both stored in a field and given a click listener, so the lookup
        // description names the field and the method.
        view = finder.findRequiredView(source, R.id.clear, "field 'mClear' and method 'onClearClick'");
        target.mClear = finder.castView(view, R.id.clear, "field 'mClear'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              target.onClearClick();
            }
          });
    }

    /**
     * Must mirror inject: each field set there is nulled here, so the activity keeps no view
     * references after unbinding.
     */
    @Override public void reset(T target) {
        target.listView = null;
        target.mDaylightSavingTime = null;
        target.mClear = null;
    }
}

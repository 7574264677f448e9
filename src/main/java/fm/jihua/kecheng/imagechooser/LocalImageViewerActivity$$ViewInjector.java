/*
 * Binds the activity's pager and index label by view id and wires the cancel and choice buttons to
 * onCancelClick and onChoiceClick. findRequiredView fails with the given description when a view
 * is missing from the layout, so the ids must exist in the inflated layout before inject runs.
 */
package fm.jihua.kecheng.imagechooser;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fm.jihua.kecheng.R;

// Found by ButterKnife through its class name
public class LocalImageViewerActivity$$ViewInjector<T extends LocalImageViewerActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T t, Object source) {
        t.mPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.viewpager, "field 'mPager'"), R.id.viewpager, "field 'mPager'");
        t.mIndexTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.index_current, "field 'mIndexTextView'"), R.id.index_current, "field 'mIndexTextView'");
        ((View) finder.findRequiredView(source, R.id.cancel_button, "method 'onCancelClick'")).setOnClickListener(new DebouncingOnClickListener() {
            // The debouncing listener drops extra clicks that arrive in quick succession, so
            // finish() is not triggered twice by a double tap.
            @Override
            public void doClick(View view) {
                t.onCancelClick();
            }
        });
        ((View) finder.findRequiredView(source, R.id.choice_button, "method 'onChoiceClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.onChoiceClick();
            }
        });
    }

    /**
     * Only the two view fields are cleared; the click listeners stay attached to their views.
     */
    @Override
    public void reset(T t) {
        t.mPager = null;
        t.mIndexTextView = null;
    }
}

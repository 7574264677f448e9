/*
 * Binds OriginationViewHolder.title to the required R.id.title TextView inside source. reset
 * clears that field again.
 */
package fm.jihua.kecheng.ui.activity.semester;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife;
import fm.jihua.kecheng.R;

public class SemesterAdapter$OriginationViewHolder$$ViewInjector<T extends SemesterAdapter.OriginationViewHolder> implements ButterKnife.Injector<T> {
    public SemesterAdapter$OriginationViewHolder$$ViewInjector() {

    }

    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // A missing view with this id is reported under the label "field 'title'".
        target.title = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field \'title\'");
    }

    public void reset(T target) {
        target.title = null;
    }
}

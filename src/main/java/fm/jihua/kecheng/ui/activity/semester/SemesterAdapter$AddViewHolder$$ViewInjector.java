/*
 * Binds AddViewHolder's title and newHint to the required views with the given numeric ids inside
 * source. reset sets both fields back to null so the holder no longer references those views.
 */
package fm.jihua.kecheng.ui.activity.semester;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife;

public class SemesterAdapter$AddViewHolder$$ViewInjector<T extends SemesterAdapter.AddViewHolder> implements ButterKnife.Injector<T> {
    public SemesterAdapter$AddViewHolder$$ViewInjector() {

    }

    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView reports the quoted field label when no view has the id, and castView
        // converts the found view to TextView.
        target.title = (TextView)finder.castView((View)finder.findRequiredView(source, 2131690201, "field 'title'"), 2131690201, "field \'title\'");
        target.newHint = (TextView)finder.castView((View)finder.findRequiredView(source, 2131690783, "field \'newHint\'"), 2131690783, "field \'newHint\'");
    }

    public void reset(T target) {
        target.title = null;
        target.newHint = null;
    }
}

/*
 * Binds the view with id list_view to PrepareExamFragment.listView when the fragment's view is
 * injected, and clears the field again on reset.
 */
package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import fm.jihua.kecheng.R;

public class PrepareExamFragment$$ViewInjector<T extends PrepareExamFragment> implements Injector<T> {
    @Override
    public void inject(Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.list_view, "field 'listView'");
        target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    }

    @Override
    public void reset(T target) {
        // Dropping the reference lets the old ListView be released after the fragment's view is
        // torn down.
        target.listView = null;
    }
}

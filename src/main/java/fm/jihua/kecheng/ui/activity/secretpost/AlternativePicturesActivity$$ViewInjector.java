/*
 * During ButterKnife injection, binds the GridView with id gridview into the activity's gridView
 * field, and clears the field on reset; findRequiredView throws if the layout lacks that id.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import fm.jihua.kecheng.R;

public class AlternativePicturesActivity$$ViewInjector<T extends AlternativePicturesActivity>
        implements Injector<T> {
    @Override
    public void inject(Finder finder, T target, Object source) {
        target.gridView = (GridView)finder.castView(
                (View) finder.findRequiredView(source, R.id.gridview, "field 'mGridView'"),
                R.id.gridview, "field 'mGridView'");
    }

    @Override
    public void reset(T target) {
        target.gridView = null;
    }
}

/*
 * During ButterKnife injection, binds the CachedImageView with id imageView into a ViewHolder's
 * imageView field, and nulls it on reset; findRequiredView throws if the item layout lacks that
 * id.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.CachedImageView;

public class AlternativePicturesAdapter$ViewHolder$$ViewInjector<T extends AlternativePicturesAdapter.ViewHolder> implements Injector<T> {
    @Override
    public void inject(Finder finder, T target, Object source) {
        target.imageView = (CachedImageView) finder.castView(
                (View) finder.findRequiredView(source, R.id.imageView, "field 'mImageView'"),
                R.id.imageView, "field 'mImageView'");
    }

    @Override
    public void reset(T target) {
        target.imageView = null;
    }
}

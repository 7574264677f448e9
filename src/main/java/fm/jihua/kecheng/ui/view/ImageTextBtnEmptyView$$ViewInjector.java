/*
 * Binds the three child views of an ImageTextBtnEmptyView once its layout has been inflated:
 * inject looks up each id in the source view and casts it into the target's field, and reset
 * clears the same three fields again.
 */
package fm.jihua.kecheng.ui.view;

import android.view.View;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class ImageTextBtnEmptyView$$ViewInjector<T extends ImageTextBtnEmptyView> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // ButterKnife's findRequiredView throws when the id is absent, so any layout given to
        // ImageTextBtnEmptyView must contain the image, text and action ids.
        view = finder.findRequiredView(source, R.id.image, "field 'mImageView'");
        target.imageView = finder.castView(view, R.id.image, "field 'mImageView'");
        view = finder.findRequiredView(source, R.id.text, "field 'mTextView'");
        target.textView = finder.castView(view, R.id.text, "field 'mTextView'");
        view = finder.findRequiredView(source, R.id.action, "field 'mActionBtn'");
        target.actionBtn = finder.castView(view, R.id.action, "field 'mActionBtn'");
        
    }

    @Override public void reset(T target) {
        target.imageView = null;
        target.textView = null;
        target.actionBtn = null;
        
    }
}

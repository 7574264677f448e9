/*
 * Binds ExamBanner's image and cancel views from the inflated layout and connects the cancel view
 * to the banner's notifyCancel. ButterKnife.inject on the banner runs inject, which throws if
 * either id is absent from the layout, and reset sets both fields back to null.
 */
package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.CachedImageView;

public class ExamBanner$$ViewInjector<T extends ExamBanner> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws when R.id.image is missing, and castView then checks that the
        // view is a CachedImageView.
        target.bannerImageView = (CachedImageView) finder.castView((View) finder.findRequiredView(source, R.id.image, "field 'mBannerImageView'"), R.id.image, "field 'mBannerImageView'");
        View localView = (View) finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'cancelBanner'");
        target.cancelButton = (ImageView) finder.castView(localView, R.id.cancel, "field 'cancel'");
        // The debouncing listener filters rapid repeat taps before it calls notifyCancel, which
        // does nothing while no cancel listener is set.
        localView.setOnClickListener(new CancelClickListener(this, target));
    }

    @Override
    public void reset(T target) {
        target.bannerImageView = null;
        target.cancelButton = null;
    }

    static class CancelClickListener extends DebouncingOnClickListener {
        final ExamBanner$$ViewInjector injector;
        final ExamBanner target;

        CancelClickListener(ExamBanner$$ViewInjector injector, ExamBanner banner) {
            this.injector = injector;
            target = banner;
        }

        @Override
        public void doClick(View view) {
            target.notifyCancel();
        }
    }
}

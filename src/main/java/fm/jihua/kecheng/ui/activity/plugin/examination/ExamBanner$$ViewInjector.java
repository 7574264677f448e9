package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.CachedImageView;

public class ExamBanner$$ViewInjector<T extends ExamBanner> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.bannerImageView = (CachedImageView) finder.castView((View) finder.findRequiredView(source, R.id.image, "field 'mBannerImageView'"), R.id.image, "field 'mBannerImageView'");
        View localView = (View) finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'cancelBanner'");
        target.cancelButton = (ImageView) finder.castView(localView, R.id.cancel, "field 'cancel'");
        localView.setOnClickListener(new ExamBanner$$ViewInjector$1(this, target));
    }

    @Override
    public void reset(T target) {
        target.bannerImageView = null;
        target.cancelButton = null;
    }
}

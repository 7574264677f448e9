package fm.jihua.kecheng.ui.activity.campus;

import android.view.View;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

/**
 * Binds the @InjectView fields of one campus banner page from fragment_campus_banner; every id
 * is required.
 */
public class CampusBannerFragment$$ViewInjector<T extends CampusBannerFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.bannerImageView = finder.castView((View) finder.findRequiredView(source, R.id.banner_imageview, "field 'bannerImageView'"), R.id.banner_imageview, "field 'bannerImageView'");
        target.loadingProgressBar = finder.castView((View) finder.findRequiredView(source, R.id.loading, "field 'loadingProgressBar'"), R.id.loading, "field 'loadingProgressBar'");
        target.loadFailImageView = finder.castView((View) finder.findRequiredView(source, R.id.load_fail_imageview, "field 'loadFailImageView'"), R.id.load_fail_imageview, "field 'loadFailImageView'");
    }

    @Override
    public void reset(T target) {
        target.bannerImageView = null;
        target.loadingProgressBar = null;
        target.loadFailImageView = null;
    }
}

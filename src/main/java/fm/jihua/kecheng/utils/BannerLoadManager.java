/*
 * Supplies the banner layout with one ImageView per banner. parentView only provides the context,
 * and the view is returned unattached.
 */
package fm.jihua.kecheng.utils;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bannerlayout.Interface.ImageLoaderManager;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.HomeBanner;
import fm.jihua.kecheng.net.BaseApi;

public class BannerLoadManager implements ImageLoaderManager<HomeBanner> {

    @Override
    @NonNull
    public ImageView a(@NonNull ViewGroup parentView, HomeBanner banner) {
        ImageView imageView = new ImageView(parentView.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Picasso loads the picture asynchronously, shows the square placeholder meanwhile and
        // applies RadiusImageTransFormation at 6 dp converted to pixels. FIT_XY stretches the
        // picture to the view's bounds regardless of aspect ratio.
        BaseApi.getPicasso().load(banner.getBannerUrl()).placeholder(R.drawable.place_holder_square)
                .transform(new RadiusImageTransFormation(ImageHlp.dpToPx(parentView.getContext(), 6.0), 0))
                .into(imageView);

        imageView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {

            }
        });
        return imageView;
    }
}

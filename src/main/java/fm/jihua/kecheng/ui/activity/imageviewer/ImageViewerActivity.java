/*
 * Full-screen image pager that opens and closes with a zoom between a thumbnail's on-screen
 * rectangle and the viewer. onCreate injects extras and views, sets up a ViewPager of
 * ImageViewerFragment pages with a page counter, and builds two Picasso targets. onPostCreate
 * loads the entry thumbnail into the enter target, whose zoom-in ends in showBitmap handing the
 * bitmap to the current page. finish loads the current thumbnail into the exit target, whose
 * zoom-out ends in finishWithoutAnimation, so the real close waits for the animation or a load
 * failure. getItem indexes imageViewInfos while getCount uses imageDataItems, so imageViewInfos
 * needs at least as many entries.
 */
package fm.jihua.kecheng.ui.activity.imageviewer;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.f2prateek.dart.Dart;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fm.jihua.common.ui.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.ImageDataItem;
import fm.jihua.kecheng.ui.activity.secretpost.PostHelper;
import fm.jihua.kecheng.ui.activity.semester.ImageViewInfo;
import fm.jihua.kecheng.utils.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewerActivity extends BaseActivity implements ImageViewerFragment.ImageLoadListener, PhotoViewAttacher.OnViewTapListener {

    /**
     * Per-page source rectangle and URIs, indexed by page position; both zoom animations read
     * their start or end rectangle from here.
     */
    ArrayList<ImageViewInfo> imageViewInfos;

    List<ImageDataItem> imageDataItems;

    /**
     * Page shown first; the zoom-in always uses this entry, whatever page is current later.
     */
    int inPosition;

    /**
     * False skips both zoom transitions; stays true when the extra is absent.
     */
    boolean animated = true;

    /**
     * Offsets added to animationLayout's margins only on exit, in finish, before the zoom-out
     * runs.
     */
    int topMargin = 0;

    int bottomMargin = 0;

    /**
     * Overlay that plays the zoom animations; kept INVISIBLE except while one runs.
     */
    ScaleAnimationLayout animationLayout;

    ImageView bgImageView;

    ViewPager viewPager;

    TextView indexTextView;

    protected RelativeLayout rootLayout;

    static class ImageViewerPageAdapter extends FragmentPagerAdapter {

        final ImageViewerActivity activity;

        public ImageViewerPageAdapter(ImageViewerActivity activity, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.activity = activity;
        }

        @Override
        public Fragment getItem(int i) {
            // A fresh fragment per page, carrying only the original URI and its index; the
            // activity reference lets it read the lists at call time.
            Fragment fragment = new ImageViewerFragment();
            Bundle args = new Bundle();
            args.putParcelable("image_uri", activity.imageViewInfos.get(i).originalUri);
            args.putInt("page_index", i);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Page count comes from imageDataItems, not imageViewInfos.
            return activity.imageDataItems.size();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        Dart.inject(this);
        ButterKnife.inject(this);
        // Both stay hidden until showBitmap runs, either after the zoom-in or directly from
        // onPostCreate.
        animationLayout.setVisibility(View.INVISIBLE);
        viewPager.setVisibility(View.INVISIBLE);
        viewPager.setAdapter(new ImageViewerPageAdapter(this, getSupportFragmentManager()));
        viewPager.setCurrentItem(inPosition, false);
        if (imageDataItems.size() > 1) {
            // Counter is 1-based, so inPosition 2 with five items shows "3/5".
            indexTextView.setText((inPosition + 1) + "/" + imageDataItems.size());
        } else {
            // A single image hides the counter, and showBitmap also skips showing it again in that
            // case.
            indexTextView.setVisibility(View.GONE);
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                int pages = viewPager.getAdapter().getCount();
                indexTextView.setText((i + 1) + "/" + pages);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        enterTarget = new Target() {

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // On a failed load the pager shows without a preset bitmap and the background
                // appears at once, skipping the zoom.
                showBitmap(null);
                bgImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                // A null bitmap leaves the viewer hidden.
                if (bitmap != null) {
                    final ImageViewInfo viewInfo = imageViewInfos.get(inPosition);
                    animationLayout.setVisibility(View.VISIBLE);
                    // Very tall images are scaled down before the zoom animation
                    final Bitmap scaledBitmap;
                    // For example 400x800 gets scaled, while 400x799 is used as is.
                    if (bitmap.getHeight() >= (bitmap.getWidth() * 2)) {
                        scaledBitmap = PostHelper.scaleBitmap(ImageViewerActivity.this, bitmap);
                    } else {
                        scaledBitmap = bitmap;
                    }
                    // Zooms from the thumbnail's rectangle; when done, the same bitmap goes to the
                    // current page so it shows without waiting for its own load.
                    animationLayout.zoomIn(scaledBitmap, viewInfo.left, viewInfo.top, viewInfo.width, viewInfo.height, new Runnable() {
                        @Override
                        public void run() {
                            showBitmap(scaledBitmap);
                        }
                    });
                    // The background fades in over 300 ms alongside the zoom; the fill flags keep
                    // it transparent before and opaque after.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                    alphaAnimation.setDuration(300);
                    alphaAnimation.setInterpolator(new DecelerateInterpolator());
                    alphaAnimation.setFillBefore(true);
                    alphaAnimation.setFillAfter(true);
                    alphaAnimation.setFillEnabled(true);
                    bgImageView.startAnimation(alphaAnimation);
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }

        };
        exitTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                if (bitmap != null) {
                    animationLayout.setVisibility(View.VISIBLE);
                    // Uses the page now shown rather than inPosition, since the user may have
                    // swiped.
                    final ImageViewInfo viewInfo = imageViewInfos.get(viewPager.getCurrentItem());
                    final Bitmap scaledBitmap;
                    if (bitmap.getHeight() >= (bitmap.getWidth() * 2)) {
                        scaledBitmap = PostHelper.scaleBitmap(ImageViewerActivity.this, bitmap);
                    } else {
                        scaledBitmap = bitmap;
                    }
                    // Pager and counter are hidden so only the shrinking copy is visible.
                    viewPager.setVisibility(View.GONE);
                    indexTextView.setAnimation(AnimationUtils.createScaleAlphaAnimation(false));
                    indexTextView.setVisibility(View.GONE);
                    // The activity closes only when the zoom-out completes.
                    animationLayout.zoomOut(scaledBitmap, viewInfo.left, viewInfo.top, viewInfo.width, viewInfo.height, new Runnable() {
                        @Override
                        public void run() {
                            finishWithoutAnimation();
                        }
                    });
                    AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                    animation.setDuration(300);
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.setFillAfter(true);
                    bgImageView.startAnimation(animation);
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // On load failure the activity closes at once, without the zoom.
                animationLayout.setVisibility(View.INVISIBLE);
                finishWithoutAnimation();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
    }

    /**
     * Kept in fields so the targets stay strongly referenced while Picasso loads, because Picasso
     * holds Target instances only weakly.
     */
    private Target enterTarget;

    private Target exitTarget;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The same check is repeated in finish, so entry and exit take matching paths.
        final ImageViewInfo viewInfo = imageViewInfos.get(inPosition);
        // GIFs and disabled animation skip the zoom-in transition
        if (animated && !viewInfo.originalUri.toString().endsWith(".gif")) {
            bgImageView.setVisibility(View.INVISIBLE);
            // Prefers the thumbnail, falling back to the original URI.
            String uri = viewInfo.thumbnailUri != null ? viewInfo.thumbnailUri.toString() : viewInfo.originalUri.toString();
            Picasso.with(this).load(uri).into(enterTarget);
        } else {
            showBitmap(null);
        }
    }

    /**
     * Makes the pager visible after handing it a bitmap; instantiateItem returns the fragment for
     * the current position, creating it if needed, so the bitmap reaches the page being shown. A
     * null bitmap is passed on as is.
     */
    private void showBitmap(Bitmap bitmap) {
        ((ImageViewerFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem())).setBitmap(bitmap);
        viewPager.setVisibility(View.VISIBLE);
        indexTextView.setAnimation(AnimationUtils.createScaleAlphaAnimation(true));
        if (imageDataItems.size() > 1) {
            indexTextView.setVisibility(View.VISIBLE);
        }
        animationLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void finish() {
        // Every close, including back presses and taps on the photo, comes through here.
        final ImageViewInfo viewInfo = imageViewInfos.get(viewPager.getCurrentItem());
        if (animated && !viewInfo.originalUri.toString().endsWith(".gif")) {
            // Clears whatever views the zoom-in left in the overlay before the zoom-out.
            animationLayout.removeAllViews();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) animationLayout.getLayoutParams();
            // Margins grow by the extras; for example, topMargin 50 on a layout with top margin 0
            // gives 50.
            params.topMargin += topMargin;
            params.bottomMargin += bottomMargin;
            animationLayout.setLayoutParams(params);
            String uri = viewInfo.thumbnailUri != null ? viewInfo.thumbnailUri.toString() : viewInfo.originalUri.toString();
            Picasso.with(this).load(uri).into(exitTarget);
        } else {
            // Without the zoom, the activity closes at once with the image_viewer_exit transition.
            super.finish();
            overridePendingTransition(0, R.anim.image_viewer_exit);
        }
    }

    /**
     * Calls the base finish directly, so closing here never starts another zoom-out.
     */
    protected void finishWithoutAnimation() {
        super.finish();
    }

    @Override
    public void onImageLoadFinished(int postion) {
    }

    /**
     * Original URI of the page currently shown.
     */
    protected Uri getCurrentImageUri() {
        int currentitem = viewPager.getCurrentItem();
        return imageViewInfos.get(currentitem).originalUri;
    }

    protected Drawable getCurrentDrawable() {
        // Gets the current page's fragment the same way showBitmap does, so the drawable comes
        // from the visible page.
        ImageViewerFragment fragment = (ImageViewerFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
        return fragment.getDrawable();
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // A tap on the photo closes the viewer through the animated finish path.
        finish();
    }

}

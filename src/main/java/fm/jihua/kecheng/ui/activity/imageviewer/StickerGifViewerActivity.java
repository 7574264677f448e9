/*
 * Shows one sticker picture from a SecretPost passed as an intent extra, together with the sticker
 * product's icon and name and a like button bound to the post. onCreate inflates a swipe-back
 * layout, binds the views, then injects the extra; the views must exist before they are filled,
 * and mPost must be set before it is read. Tapping the detail text opens the product's redirect
 * URL.
 */
package fm.jihua.kecheng.ui.activity.imageviewer;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.f2prateek.dart.Dart;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.rest.entities.sticker.StickerProduct;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.campus.CampusUriHelper;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.ui.widget.NetworkGifImageView;
import fm.jihua.kecheng.ui.widget.NetworkLikeButton;

public class StickerGifViewerActivity extends BaseActivity {
    NetworkGifImageView mGifImageView;
    CachedImageView mLogoCachedImageView;
    TextView mNameTextView;
    TextView mDetailTextView;
    NetworkLikeButton mLikeButton;
    CachedImageView mImageView;
    SecretPost mPost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, R.layout.activity_gif_viewer);
        ButterKnife.inject(this);
        Dart.inject(this);
        // The post must carry pictures with a product, since the chain is read here without a
        // check.
        StickerProduct stickerProduct = mPost.getPictures().product;
        mLogoCachedImageView.setImageURI(Uri.parse(stickerProduct.getIconUrl()));
        mNameTextView.setText(stickerProduct.getName());
        mLikeButton.setFavorableItem(mPost);
        // Type 1 shows the original picture in the GIF view and hides the static view; any other
        // type shows it in the static image view instead.
        if (mPost.getPictures().type == 1) {
            mGifImageView.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
            mGifImageView.setImageUrl(mPost.getOriginPic());
        } else {
            mGifImageView.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageURI(Uri.parse(mPost.getOriginPic()));
        }
    }

    public void onDetailClick() {
        CampusUriHelper.openCampusUrl(this,
            mPost.getPictures().product.getRedirectUrl(),
            mPost.getPictures().product.getRedirectUrl());
    }
}

/*
 * Reads a ShareParam from the launching intent in onCreate, then in onStart opens the share dialog
 * at once or first fetches the share image with Picasso behind a loading dialog. A downloaded
 * bitmap goes to showShareDialog, and a failed download shows a short message and closes the
 * activity. The share dialog's dismiss listener finishes the activity, so the activity lasts only
 * as long as one share flow.
 */
package fm.jihua.kecheng.ui.share;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.ShareParam;
import fm.jihua.kecheng.net.BaseApi;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.UIUtil;

/**
 * Shows a share dialog for the ShareParam passed in the intent
 * and finishes once the dialog is dismissed.
 */
public class ShareAdapterActivity extends BaseActivity {

    /**
     * Set in onCreate and read in onStart and in the image callback; onStart reads its fields
     * directly, so the intent must carry a SHARE_PARAM extra.
     */
    ShareParam shareParam;
    Target shareImageTarget; // Picasso keeps a Target only weakly

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shareParam = (ShareParam) getIntent().getSerializableExtra("SHARE_PARAM");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A null or empty image URL skips the download; showShareDialog then falls back to the app
        // icon.
        if(CommonUtils.isNullOrEmpty(shareParam.share_image_url)) {
            showShareDialog(shareParam, null);
        } else {
            // This loading dialog stays up until onBitmapLoaded or showDownloadError dismisses it.
            UIUtil.showLoadingDialog(this);

            Uri shareImageUri = Uri.parse(shareParam.share_image_url);
            loadShareImage(shareImageUri);
        }
    }

    private void loadShareImage(Uri uri) {
        String scheme = uri.getScheme();
        // The prefix test matches both http and https URIs.
        if (scheme.startsWith("http")) {
            // load from net
            BaseApi.getPicasso()
                    .load(uri)
                    .into(shareImageTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            UIUtil.dismissLoadingDialog(ShareAdapterActivity.this);

                            showShareDialog(shareParam, bitmap);
                        }

                        @Override
                        public void onBitmapFailed(Drawable drawable) {
                            showDownloadError();
                        }

                        @Override
                        public void onPrepareLoad(Drawable drawable) {

                        }
                    });
        }
    }

    /**
     * Dismisses the loading dialog before finishing, since onStart showed it before the download
     * began.
     */
    protected void showDownloadError() {
        UIUtil.dismissLoadingDialog(this);
        Bubble.showShort("\u683d\u4e0b\u56fe\u7247\u5931\u8d25\uff0c\u8bf7\u786e\u4fdd\u7f51\u7edc\u8fde\u63a5");
        finish();
    }

    /**
     * show a share dialog to share image and text to all kinds of social networks.
     * @param bitmap 要分享的图片
     */
    public void showShareDialog(ShareParam param, Bitmap bitmap) {
        final ShareMediaDialogBuilder builder = new ShareMediaDialogBuilder(this);
        builder.setUmengEvent(param.share_from);
        // A null bitmap is replaced by the app icon, so the builder gets an image in both onStart
        // paths.
        builder.setShareBitmap(bitmap == null ? BitmapFactory.decodeResource(getResources(), R.drawable.icon) : bitmap, false);
        builder.setFromCard(param.isCard);
        builder.setCardId(param.cardId);
        builder.setShareMedia("分享自课程格子", param.share_message, param.redirect_url, false);
        // Friend and timeline shares both use the webPage type and the same redirect_url, but take
        // separate title and description fields from the param.
        builder.setFriendShare(ShareMediaDialogBuilder.WXShareType.webPage,
                param.weixin_title, param.weixin_desc, param.redirect_url);
        builder.setTimelineShare(ShareMediaDialogBuilder.WXShareType.webPage,
                param.weixin_social_title, param.weixin_social_desc, param.redirect_url);

        // on dismiss of dialog, finish this activity
        builder.showDialog(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }
}

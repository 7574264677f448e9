/*
 * Static helpers that each build a ShareMediaDialogBuilder, fill it from a different source and
 * show it. The ShareInfo variant shows an icon list and sets the share text only after an item is
 * picked, because the weibo item uses a different field. The title variant wraps a string into a
 * ShareInfo and delegates to it. The ImageView and SecretPost variants fill the builder up front
 * and call show() with a fixed event name.
 */
package fm.jihua.kecheng.ui.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.ShareInfo;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.ui.adapter.DialogSingleSelectAdapter;
import fm.jihua.kecheng.ui.course.MyTwoDimensionCodeActivity;
import fm.jihua.kecheng.utils.ImageHlp;
import fm.jihua.kecheng.utils.UserUtil;

/**
 * helper for the share dialog with icons.
 */
public class ShareDialogHelper {
    /**
     * Returns without showing anything when no user is logged in; the builder is created and
     * titled before that check, but it is not shown.
     */
    public static void show(final Activity activity, final ShareInfo shareInfo, final Bitmap bitmap) {
        final ShareMediaDialogBuilder builder = new ShareMediaDialogBuilder(activity);
        builder.setTitle(R.string.course_share_dialog_tilte);

        if (UserUtil.getInstance().getUser() == null) return;

        // generate the thumbnail for share to wx or others
        builder.setThumbnailBitmap(bitmap);
        builder.setShareBitmap(bitmap, false);
        builder.setUmengEvent("classtable");

        // Order must match R.array.weekview_share_dialog_items, because the adapter pairs strings
        // with icons by index and onClick tests which against index 4, length - 2 and length - 1.
        final int[] imgResIds = {
                R.drawable.share_weixin,
                R.drawable.share_weixin_timeline,
                R.drawable.share_qq,
                R.drawable.share_qzone,
                R.drawable.share_weibo,
                R.drawable.share_qrcode,
                R.drawable.share_more
        };

        DialogSingleSelectAdapter adapter = new DialogSingleSelectAdapter(
                activity.getResources().getStringArray(R.array.weekview_share_dialog_items), imgResIds);
        builder.showAdapterDialog(adapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // the weibo item shares the message instead of the content
                        if (which == 4) {
                            builder.setShareMedia(shareInfo.share_info.title, shareInfo.share_info.message, "", false);
                            builder.setFriendShare(ShareMediaDialogBuilder.WXShareType.webPage,
                                    shareInfo.share_info.title, shareInfo.share_info.message, shareInfo.share_info.url);
                            builder.setTimelineShare(ShareMediaDialogBuilder.WXShareType.webPage,
                                    shareInfo.share_info.title, shareInfo.share_info.message, shareInfo.share_info.url);
                        } else {
                            builder.setShareMedia(shareInfo.share_info.title, shareInfo.share_info.content, "", false);
                            builder.setFriendShare(ShareMediaDialogBuilder.WXShareType.webPage,
                                    shareInfo.share_info.title, shareInfo.share_info.content, shareInfo.share_info.url);
                            builder.setTimelineShare(ShareMediaDialogBuilder.WXShareType.webPage,
                                    shareInfo.share_info.title, shareInfo.share_info.content, shareInfo.share_info.url);
                        }

                        // With seven icons, length - 2 is 5, the QR code item, which opens
                        // MyTwoDimensionCodeActivity instead of sharing.
                        if (which == imgResIds.length - 2) {
                            // my QRCode
                            activity.startActivity(new Intent(activity, MyTwoDimensionCodeActivity.class));
                        } else {
                            // the last item means more
                            int proc_item = (which == imgResIds.length - 1 ? imgResIds.length - 2 : which);
                            builder.handleItemClick(proc_item);
                        }
                        // Only indexes 0 to 4 save the bitmap as a JPEG at quality 80 to the
                        // builder's temp path; QR code and more skip it. The save runs after
                        // handleItemClick has returned.
                        if (which < imgResIds.length - 2) {
                            // save the shared picture to the temp image path
                            String image_path = ShareMediaDialogBuilder.createTempImagePath(activity);
                            ImageHlp.saveBitmapQuality(bitmap, image_path, Bitmap.CompressFormat.JPEG, 80);
                        }
                    }
                }
        );
    }

    /**
     * Title, message and content get the same string, so the weibo item and the other items share
     * identical text; url is not assigned here.
     */
    public static void show(final Activity activity, final String title, final Bitmap bitmap) {
        // The earlier week view shares its image titled with the semester name.
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.share_info = new ShareInfo.Info();
        shareInfo.share_info.title = title;
        shareInfo.share_info.message = title;
        shareInfo.share_info.content = title;
        show(activity, shareInfo, bitmap);
    }

    /**
     * Shares the picture an ImageView shows (the hand-drawn campus map), with the given title.
     */
    public static void showShareDialog(final Activity activity, final ImageView imageView, final String title) {
        final ShareMediaDialogBuilder builder = new ShareMediaDialogBuilder(activity);
        builder.setUmengEvent("image");
        // Only a BitmapDrawable yields a bitmap; any other drawable, or none, leaves it null and
        // the dialog is shown with text alone.
        Bitmap bitmap = null;
        if (imageView.getDrawable() instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        }
        if (bitmap != null) {
            builder.setThumbnailBitmap(bitmap);
            builder.setShareBitmap(bitmap, false);
        }
        // The title doubles as the share text, with an empty link.
        builder.setShareMedia(title, title, "", false);
        builder.show();
    }

    /**
     * Shares a forum post as a web page: its board's name as the title, its text and its
     * share_url. The app icon is the thumbnail. anchorView is the view the post menu opened from;
     * the dialog does not need it.
     */
    public static void showShareDialog(final Activity activity, final SecretPost post, final View anchorView) {
        final ShareMediaDialogBuilder builder = new ShareMediaDialogBuilder(activity);
        builder.setUmengEvent("bbs_post");
        builder.setThumbnailBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon));
        // Falls back to the generic dialog title when the post has no board or its board has no
        // name.
        String title = post.board != null && post.board.name != null ? post.board.name : activity.getString(R.string.share_dialog_tilte);
        String text = post.getContent();
        builder.setShareMedia(title, text, post.share_url, false);
        builder.setFriendShare(ShareMediaDialogBuilder.WXShareType.webPage, title, text, post.share_url);
        // The timeline share uses the post text as both its title and its description.
        builder.setTimelineShare(ShareMediaDialogBuilder.WXShareType.webPage, text, text, post.share_url);
        builder.show();
    }
}

/*
 * Static helpers for the post screens: they load post images and avatars through Picasso, crop and
 * scale bitmaps to bounds derived from the screen, and build the menus shown for a post.
 * showPostMenu fills a list dialog whose items lead to sharing, clipboard copy, a delete or report
 * call on BBSDataAdapter, or showModerationMenu. Destructive actions first pass through a
 * confirmation dialog, and the adapter call happens only in its positive callback, followed by
 * UIUtil.showProgress. No state is kept between calls; each listener captures the final parameters
 * it needs.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.Compatibility;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.BBSDataAdapter;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.ui.helper.DialogHelper;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.ListDialogBuilder;
import fm.jihua.kecheng.ui.share.ShareDialogHelper;
import fm.jihua.kecheng.utils.ArcTransformation;
import fm.jihua.kecheng.utils.BBSImageTransformation;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.ImageHlp;

public class PostHelper {

    /**
     * Loads the URI's string form with a placeholder and BBSImageTransformation. Tagging by
     * context lets all requests started from one screen be paused or cancelled together.
     */
    public static void loadImage(ImageView image, Uri uri) {
        Picasso.with(image.getContext()).load(uri.toString())
            .placeholder(R.drawable.ic_image_default)
            .transform(new BBSImageTransformation())
            .tag(image.getContext())
            .into(image);
    }

    public static Bitmap scaleBitmap(Context context, Bitmap bitmap) {
        int textViewMaxWidth = context.getResources().getDimensionPixelSize(R.dimen.image_max_width);
        int textViewMaxHeight = context.getResources().getDimensionPixelSize(R.dimen.image_max_height);
        int screenWidth = CommonUtils.getScreenWidth(context);
        int screenHeight = CommonUtils.getScreenHeight(context) - CommonUtils.getStatusBarHeight(context);
        // Height the bitmap would need to match the usable screen's aspect ratio, that is width ×
        // screenHeight / screenWidth. For example, a 720-pixel-wide bitmap on a 1080x1920 screen
        // with a 60-pixel status bar gives 720 × 1860 / 1080 = 1240.
        int scaledHeight = (int) (bitmap.getWidth() / ((double) screenWidth / screenHeight));
        Point p = ImageHlp.getAdjustedSize(screenWidth, screenHeight, textViewMaxWidth, textViewMaxHeight, true);
        Bitmap scaledBitmap;
        // When the fitted width already equals the bitmap width, the bitmap is only cropped to at
        // most p.y rows and not scaled.
        if (p.x == bitmap.getWidth()) {
            scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), Math.min(p.y, bitmap.getHeight()), null, true);
        } else {
            // Scales so the output width equals p.x. The crop height is taken before the matrix
            // applies, so the result is min(scaledHeight, height) × scaleRatio pixels tall.
            float scaleRatio = (float) p.x / bitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.setScale(scaleRatio, scaleRatio);
            // The crop is taken from the top-left corner, bitmap width by scaledHeight (capped at
            // the bitmap height), and then scaled by scaleRatio. For example, a 1080-pixel-wide
            // bitmap on a 1080x1800 usable screen gives scaledHeight 1800.
            scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), Math.min(scaledHeight, bitmap.getHeight()), matrix, true);
        }
        return scaledBitmap;
    }

    /**
     * Shortcut that always offers the share item.
     */
    public static void showPostMenu(final Activity activity, final BBSDataAdapter adapter, final SecretPost post, final View popUpWindowAnchorView) {
        showPostMenu(activity, adapter, post, true, popUpWindowAnchorView);
    }

    /**
     * Items appear in this order: share (only when canShare), copy, then delete for the viewer's
     * own post or report for anyone else's, then manage for moderators. When post.user is null,
     * isMyself stays false, so the report item is shown.
     */
    public static void showPostMenu(final Activity activity, final BBSDataAdapter adapter, final SecretPost post, boolean canShare, final View popUpWindowAnchorView) {

        boolean isMyself = false;
        if (post.user != null)
            isMyself = MySelf.isMySelf(post.user.id);

        ListDialogBuilder builder = new ListDialogBuilder(activity);
        if (canShare) {
            builder.addItem(R.string.post_menu_share, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ShareDialogHelper.showShareDialog(activity, post, popUpWindowAnchorView);
                }
            });
        }
        builder.addItem(R.string.post_menu_copy, new DialogInterface.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Compatibility.copyToClipboard(activity, post.content);
                Hint.showRes(activity, R.string.copy_toast);
            }
        });
        if (isMyself)
            builder.addItem(R.string.post_menu_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DialogHelper.showMessageDialog(activity, R.string.delete_post_dialog_tip, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            adapter.deletePost(post.getId(), "bbs/posts");
                            UIUtil.showProgress(activity);
                        }
                    });
                }
            });
        else

            builder.addItem(R.string.post_menu_complaint, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The array is read at click time, so the reason codes sent below follow the
                    // order of the entries in that resource.
                    final String[] array = activity.getResources().getStringArray(R.array.post_complaint_choice);
                    DialogHelper.showTitledChoiceDialog(activity, "请选择举报原因", array, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The last choice skips one reason code; codes are 1-based
                            if (which == array.length - 1)
                                which++;
                            adapter.reportPost(post.getId(), which + 1, "bbs/posts");
                            dialog.dismiss();
                            UIUtil.showProgress(activity);
                        }
                    });


                }
            });

        if (post.board.is_moderator) {
            builder.addItem(R.string.post_menu_manage, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showModerationMenu(activity, adapter, post);
                }
            });
        }
        builder.show();
    }

    /**
     * The choice list depends on whether the post is pinned, but in both lists index 0 toggles
     * pinning, 1 deletes and 2 blocks the author. Any other index does nothing except dismiss the
     * dialog.
     */
    public static void showModerationMenu(final Activity activity,
                                          final BBSDataAdapter adapter, final SecretPost post) {
        String[] choices;
        if (post.isTop()) {
            choices = activity.getResources().getStringArray(R.array.manage_post_choice_untop);
        } else {
            choices = activity.getResources().getStringArray(R.array.manage_post_choice_top);
        }
        DialogHelper.showTitledChoiceDialog(activity, "管理", choices,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            showConfirmDialog(activity,
                                post.isTop() ? "是否取消置顶这条帖子？" : "是否置顶这条帖子？",
                                new OnAffirmClickListener() {
                                    @Override
                                    public void onClick() {
                                        UIUtil.showProgress(activity);
                                        adapter.setTop(post, !post.isTop());
                                    }
                                });
                            break;
                        case 1:
                            showConfirmDialog(activity,
                                "是否删除这条帖子？",
                                new OnAffirmClickListener() {
                                    @Override
                                    public void onClick() {
                                        UIUtil.showProgress(activity);
                                        adapter.removePost(post.id);
                                    }
                                });
                            break;
                        case 2:
                            showConfirmDialog(activity,
                                "是否拉黑该用户？",
                                new OnAffirmClickListener() {
                                    @Override
                                    public void onClick() {
                                        UIUtil.showProgress(activity);
                                        adapter.blockUser(post);
                                    }
                                });
                            break;
                    }

                    // The choice dialog closes right away, while the confirmation dialog stays up;
                    // the action runs only if the user confirms.
                    dialog.dismiss();
                }
            });
    }

    /**
     * Shows a two-button alert. The listener runs only on the positive button and may be null. The
     * negative button only dismisses, so cancelling has no side effect.
     */
    public static void showConfirmDialog(Activity activity, String message, final OnAffirmClickListener listener) {
        new AlertDialog.Builder(activity)
            .setTitle(R.string.alert_title)
            .setMessage(message)
            .setPositiveButton(R.string.action_posi, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    if (listener != null) listener.onClick();
                    di.dismiss();
                }
            })
            .setNegativeButton(R.string.action_nega, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    di.dismiss();
                }
            })
            .show();
    }

    /**
     * Callback with no arguments that showConfirmDialog runs on confirmation; the dialog dismisses
     * itself afterwards.
     */
    public interface OnAffirmClickListener {
        public void onClick();
    }

    public static void loadUserAvatar(ImageView avatarView, String avatarUrl, boolean isSticky, int holeCount) {
        // The default image is chosen in this order: sticky takes precedence over holeCount, then
        // holeCount 0 gets its own image, and any other count, including negative ones, uses the
        // general image.
        int defaultAvatar;
        if(isSticky){
            defaultAvatar = R.drawable.default_user_avatar_sticky;
        }else if(holeCount == 0){
            defaultAvatar = R.drawable.default_user_avatar_hole0;
        }else{
            defaultAvatar = R.drawable.default_user_avatar_holex;
        }
        // With a URL, the default image serves as both placeholder and error image, so a failed
        // load still shows it.
        if(!TextUtils.isEmpty(avatarUrl)) {
            Picasso.with(avatarView.getContext()).load(avatarUrl)
                    .placeholder(defaultAvatar)
                    .error(defaultAvatar)
                    .transform(new ArcTransformation())
                    .tag(avatarView.getContext())
                    .into(avatarView);
        }else{
            // Cancelling stops an earlier, still-pending request on the same view from replacing
            // the default when it completes, which matters when views are reused for a different
            // post. Clearing the URI before setting the resource drops any previously loaded
            // image.
            Picasso.with(avatarView.getContext()).cancelRequest(avatarView);
            avatarView.setImageURI(null);
            avatarView.setImageResource(defaultAvatar);
        }
    }
}

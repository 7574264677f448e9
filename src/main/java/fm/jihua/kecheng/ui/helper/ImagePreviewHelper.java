/*
 * Opens image viewer screens. A single avatar or URL goes through RouteHelper, and note images
 * open in an activity class the caller chooses. Sticker posts go to a sticker viewer, and other
 * posts go to the BBS image viewer with only their first image. Each method packs the view info,
 * image items and positions into an intent or route call and starts it from the given context or
 * activity.
 */
package fm.jihua.kecheng.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.ImageDataItem;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.rest.entities.notes.Note;
import fm.jihua.kecheng.rest.entities.profile.Avatar;
import fm.jihua.kecheng.ui.activity.imageviewer.BBSImageViewerActivity;
import fm.jihua.kecheng.ui.activity.imageviewer.StickerGifViewerActivity;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.activity.semester.ImageViewInfo;

import java.util.ArrayList;

public class ImagePreviewHelper {
    /**
     * Builds two one-entry lists, an ImageViewInfo for the tapped view with the URL as its
     * original URI and an Avatar carrying the same URL, and opens the viewer at index 0.
     */
    public static void previewAvatar(Context context, ImageView iv_avatar, String origin_avatar_url) {
        ImageViewInfo origin_vi = new ImageViewInfo(iv_avatar);
        origin_vi.originalUri = Uri.parse(origin_avatar_url);
        ArrayList<ImageViewInfo> viewInfo = new ArrayList<>();
        viewInfo.add(origin_vi);
        Avatar origin_avatar_obj = new Avatar();
        origin_avatar_obj.origin_avatar_url = origin_avatar_url;
        ArrayList<ImageDataItem> imageDataItems = new ArrayList<>();
        imageDataItems.add(origin_avatar_obj);
        RouteHelper.openImageViewer(context, viewInfo, imageDataItems, 0);
    }

    /** Opens one image by its URL, zooming out of the view that shows it. */
    public static void showPreview(Context context, ImageView imageView, String url) {
        previewAvatar(context, imageView, url);
    }

    public static void startNoteImageViewer(Activity activity, Note note, ArrayList<ImageDataItem> image_data_list,
                                            int enter_position, int requestCode, boolean edit_mode, Class<?> activity_class) {
        Intent intent = new Intent(activity, activity_class);
        intent.putExtra("BUNDLE_KEY_NOTE", note);
        intent.putExtra("intent_current_item", enter_position);
        intent.putExtra("intent_image_data", image_data_list);
        intent.putExtra("intent_flag_edit_mode", edit_mode);
        // A positive requestCode starts the viewer for a result delivered to
        // activity.onActivityResult; zero or a negative code starts it without one.
        if (requestCode > 0)
            activity.startActivityForResult(intent, requestCode);
        else
            activity.startActivity(intent);
    }

    public static void previewPostImages(Activity activity, SecretPost post, ImageView enterImageView, int image_data_list_offset, int imageview_infos_offset) {
        // A post counts as a sticker only when it has pictures, a product and is_sticker set; the
        // sticker viewer receives just the post.
        if (post.getPictures() != null && post.getPictures().product != null && post.getPictures().is_sticker) {
            Intent intent = new Intent(activity, StickerGifViewerActivity.class);
            intent.putExtra("post", post);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, BBSImageViewerActivity.class);
            // Expects at least one image item; only the first is passed on, so the viewer opens at
            // position 0 of a one-item list.
            ImageDataItem image_data_item = post.getImageItems().get(0);
            ImageViewInfo viewInfo = new ImageViewInfo(enterImageView,
                    Uri.parse(image_data_item.getLargeUrl()), Uri.parse(image_data_item.getOriginUrl()));
            ArrayList<ImageViewInfo> imageview_infos = new ArrayList<>(1);
            imageview_infos.add(viewInfo);
            ArrayList<ImageDataItem> image_data_list = new ArrayList<>(1);
            image_data_list.add(image_data_item);
            intent.putExtra("post", post);
            intent.putParcelableArrayListExtra("imageview_infos", imageview_infos);
            intent.putExtra("image_data_list", image_data_list);
            intent.putExtra("enter_postion", 0);
            // image_data_list_offset is sent as top_margin and imageview_infos_offset as
            // botton_margin.
            intent.putExtra("top_margin", image_data_list_offset);
            intent.putExtra("botton_margin", imageview_infos_offset);
            activity.startActivity(intent);
            // For a GIF original, judged by a case-sensitive .gif suffix, the viewer enters with
            // the open_auto animation and the current screen gets no exit animation.
            if (viewInfo.originalUri.toString().endsWith(".gif")) {
                activity.overridePendingTransition(R.anim.open_auto, 0);
            }
        }
    }
}

/*
 * Builds a single-choice share dialog and sends the picked row to a share channel: Weixin friend
 * or timeline, QQ, Qzone, Weibo through ShareMediaActivity, or the system chooser. Callers first
 * call setShareMedia to create the four ShareMediaItem fields, which every share path reads. They
 * can then override the Weixin items with the per-channel setters and supply a view or bitmap to
 * render. Nothing is rendered until a row is chosen. Each share path starts with
 * prepareShareImages, which empties the temp folder, writes a fresh JPEG and stores its path into
 * the items, then picks a share type and hands the item to the channel.
 */
package fm.jihua.kecheng.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.baidu.mobstat.StatService;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.TrackEvent;
import fm.jihua.kecheng.ui.adapter.DialogSingleSelectAdapter;
import fm.jihua.kecheng.ui.share.ShareMediaItem.ShareMediaType;
import fm.jihua.kecheng.utils.AppLogger;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.Const;
import fm.jihua.kecheng.utils.FileUtils;
import fm.jihua.kecheng.utils.ImageHlp;
import fm.jihua.kecheng.utils.MonitorUtils;
import fm.jihua.kecheng.utils.TencentShareHelper;

import java.io.File;

public class ShareMediaDialogBuilder {
    /**
     * Picks how shareToWeixin sends an item. shareToQQ acts only on webPage and imageFile; with
     * simpleText or appExtendData it makes no share call.
     */
    public enum WXShareType {
        simpleText, webPage, imageFile, appExtendData
    }

    private final Activity activity;
    /**
     * shareView and shareBitmap are set by separate setters, and each setter clears the other, so
     * prepareShareImages renders from at most one of them.
     */
    private View shareView;
    /**
     * With a bitmap and withTitle false, the bitmap is written as is. With withTitle true, a
     * banner is composed on top of it first.
     */
    private boolean withTitle;
    /**
     * Used only with shareView. When true, saveView crops a centred square and ignores withTitle.
     */
    private boolean squareCrop;
    private Bitmap shareBitmap;
    /**
     * Event id for StatService. The Weixin and QQ paths skip logging when it is null or empty. It
     * is also passed to ShareMediaActivity as an extra.
     */
    private String umengEvent;
    private ShareMediaItem sinaItem;
    private ShareMediaItem friendItem;
    private ShareMediaItem timelineItem;
    private ShareMediaItem systemItem;
    /**
     * A null type is resolved at share time: webPage when the item has no image path, imageFile
     * otherwise. It also decides whether the thumbnail replaces the item's image path.
     */
    private WXShareType friendShareType;
    private WXShareType timelineShareType;
    /**
     * Saved at JPEG quality 30, and only when a main image was written. Only Weixin items whose
     * share type is webPage use it.
     */
    private Bitmap thumbnailBitmap;
    private String dialogTitle;
    /**
     * Chooses between the card and course-page tracking event names, and whether cardId is sent as
     * the event label. This is separate from the fromCard argument of setShareMedia, which only
     * controls placeholder replacement in the text.
     */
    private boolean fromCard;
    private int cardId;

    private TencentShareHelper tencentHelper;

    public void setFromCard(boolean fromCard) {
        this.fromCard = fromCard;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    /**
     * The default dialog title comes from a string resource. setTitle replaces it.
     */
    public ShareMediaDialogBuilder(Activity activity) {
        this.activity = activity;
        this.tencentHelper = new TencentShareHelper(activity);
        this.dialogTitle = activity.getString(R.string.share_dialog_tilte);
    }

    public void setTitle(int resId) {
        this.dialogTitle = activity.getString(resId);
    }

    /**
     * Creates all four items from the same strings. fromCard is passed as addAccount, so the sina
     * item gets its own URL in place of defaultUrl. This overwrites items set earlier by
     * setFriendShare or setTimelineShare, but not their share types, so call it before those
     * setters.
     */
    public void setShareMedia(String title, String text, String link, boolean fromCard) {
        this.sinaItem = new ShareMediaItem(ShareMediaType.sina, title, text, link, fromCard);
        this.systemItem = new ShareMediaItem(ShareMediaType.systemShare, title, text, link, fromCard);
        this.friendItem = new ShareMediaItem(ShareMediaType.weixin, title, text, link, fromCard);
        this.timelineItem = new ShareMediaItem(ShareMediaType.weixin, title, text, link, fromCard);
    }

    public void setThumbnailBitmap(Bitmap thumbnailBitmap) {
        this.thumbnailBitmap = thumbnailBitmap;
    }

    /**
     * The new item is built with addAccount false, so placeholders in its text stay as written.
     */
    public void setTimelineShare(WXShareType shareType, String title, String text, String link) {
        this.timelineShareType = shareType;
        this.timelineItem = new ShareMediaItem(ShareMediaType.weixin, title, text, link, false);
    }

    public void setFriendShare(WXShareType shareType, String title, String text, String link) {
        this.friendShareType = shareType;
        this.friendItem = new ShareMediaItem(ShareMediaType.weixin, title, text, link, false);
    }

    public void setShareView(View shareView, boolean withTitle) {
        setShareViewOptions(shareView, withTitle, false);
    }

    /**
     * Clears shareBitmap so the view is what gets rendered.
     */
    public void setShareViewOptions(View shareView, boolean withTitle, boolean squareCrop) {
        this.shareView = shareView;
        this.withTitle = withTitle;
        this.shareBitmap = null;
        this.squareCrop = squareCrop;
    }

    /**
     * Clears shareView. squareCrop is left as it was, but bitmaps never use it.
     */
    public void setShareBitmap(Bitmap shareBitmap, boolean withTitle) {
        this.shareBitmap = shareBitmap;
        this.withTitle = withTitle;
        this.shareView = null;
    }

    public void setUmengEvent(String umengEvent) {
        this.umengEvent = umengEvent;
    }

    public void show() {
        showDialog(null);
    }

    /**
     * Rows from the string array are paired with the six icons by position. The row index goes to
     * handleItemClick, so the array order must match that switch. Exceptions from show() are
     * logged and not rethrown.
     */
    public void showDialog(DialogInterface.OnDismissListener dismissListener) {
        DialogSingleSelectAdapter adapter = new DialogSingleSelectAdapter(
                activity.getResources().getStringArray(R.array.share_dialog_items),
                new int[] {R.drawable.share_weixin,
                        R.drawable.share_weixin_timeline,
                        R.drawable.share_qq,
                        R.drawable.share_qzone,
                        R.drawable.share_weibo,
                        R.drawable.share_more});
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
        // Title
        builder.setTitle(dialogTitle);
        builder.setAdapter(adapter, itemClickListener);
        AlertDialog dlg = builder.create();
        if (dismissListener != null) {
            dlg.setOnDismissListener(dismissListener);
        }

        try {
            dlg.show();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Shows the caller's adapter and listener under the same title. No share happens unless the
     * listener calls handleItemClick itself.
     */
    public void showAdapterDialog(BaseAdapter adapter, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
        // Title
        builder.setTitle(dialogTitle);
        builder.setAdapter(adapter, listener);
        builder.create();

        try {
            builder.show();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    private DialogInterface.OnClickListener itemClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            handleItemClick(which);
        }
    };

    /**
     * Rows 0–5 map in order to Weixin friend, Weixin timeline, QQ, Qzone, Weibo and system share.
     * Any other index does nothing. Each of rows 0–4 logs a TrackEvent stamped in whole seconds
     * (for example 12345678 ms becomes 12345). Its label is cardId as text when fromCard is set,
     * and empty otherwise. Row 5 logs no TrackEvent.
     */
    public void handleItemClick(int which) {
        switch(which) {
            case 0:
                shareToWeixin(false);
                if (fromCard) {
                    MonitorUtils.getInstance().trackEvent(new TrackEvent("cardShareToWXClick", System.currentTimeMillis() / 1000, cardId + ""));
                } else {
                    MonitorUtils.getInstance().trackEvent(new TrackEvent("coursePageShareToWXClick", System.currentTimeMillis() / 1000, ""));
                }
                break;
            case 1:
                shareToWeixin(true);
                if (fromCard) {
                    MonitorUtils.getInstance().trackEvent(new TrackEvent("cardShareToPengyouquanClick", System.currentTimeMillis() / 1000, cardId + ""));
                } else {
                    MonitorUtils.getInstance().trackEvent(new TrackEvent("coursePageShareToPengyouquanClick", System.currentTimeMillis() / 1000, ""));
                }
                break;
            case 2:
                shareToQQ(false);
                if (fromCard) {
                    MonitorUtils.getInstance().trackEvent(new TrackEvent("cardShareToQQClick", System.currentTimeMillis() / 1000, cardId + ""));
                } else {
                    MonitorUtils.getInstance().trackEvent(new TrackEvent("coursePageShareToQQClick", System.currentTimeMillis() / 1000, ""));
                }
                break;
            case 3:
                shareToQQ(true);
                if (fromCard) {
                    MonitorUtils.getInstance().trackEvent(new TrackEvent("cardShareToQQZoneClick", System.currentTimeMillis() / 1000, cardId + ""));
                } else {
                    MonitorUtils.getInstance().trackEvent(new TrackEvent("coursePageShareToQQZoneClick", System.currentTimeMillis() / 1000, ""));
                }
                break;
            case 4:
                // A requestCode of -1 makes startShareActivity use startActivity, not
                // startActivityForResult.
                startShareActivity("intent_weibo_choose", -1);
                if (fromCard) {
                    MonitorUtils.getInstance().trackEvent(new TrackEvent("cardShareToWBClick", System.currentTimeMillis() / 1000, cardId + ""));
                } else {
                    MonitorUtils.getInstance().trackEvent(new TrackEvent("coursePageShareToWBClick", System.currentTimeMillis() / 1000, ""));
                }
                break;
            case 5:
                shareToSystem();
                break;
        }
    }

    /**
     * Clears the temp folder first, so every share writes a new file and earlier ones don't pile
     * up. When neither a view nor a bitmap is set, no file is written and the items keep their
     * current path (null for fresh items). In that case the share paths resolve a null type to
     * webPage or text.
     */
    private void prepareShareImages() {
        clearTempImages(activity);

        String filePath = null;
        if (shareView != null) { // 从布局view中获取图片文件
            filePath = createTempImagePath(activity);
            ShareUtils.saveView(activity, shareView, withTitle, filePath, squareCrop);
        } else if (shareBitmap != null) {
            filePath = createTempImagePath(activity);
            // Both branches write JPEG at quality 80. Only the title branch composes a new bitmap
            // first.
            if (withTitle) {
                ShareUtils.saveBitmap(activity, shareBitmap, withTitle, filePath);
            } else {
                ImageHlp.saveBitmapQuality(shareBitmap, filePath, Bitmap.CompressFormat.JPEG, 80);
            }
        }
        if (filePath != null) {
            sinaItem.setFilePath(filePath);
            friendItem.setFilePath(filePath);
            timelineItem.setFilePath(filePath);
            systemItem.setFilePath(filePath);

            // A webPage item gets the small thumbnail path in place of the full image. Items of
            // any other type keep the full image path.
            if (thumbnailBitmap != null) {
                String thumbnailPath = createTempImagePath(activity);
                ImageHlp.saveBitmapQuality(thumbnailBitmap, thumbnailPath, Bitmap.CompressFormat.JPEG, 30);
                if (friendShareType == WXShareType.webPage) {
                    friendItem.setFilePath(thumbnailPath);
                }
                if (timelineShareType == WXShareType.webPage) {
                    timelineItem.setFilePath(thumbnailPath);
                }
            }
        }
    }

    /**
     * QQ and Qzone both use friendShareType and friendItem. shareToZone only switches the target
     * and the StatService label.
     */
    private void shareToQQ(boolean shareToZone) {
        prepareShareImages();

        if (!CommonUtils.isNullOrEmpty(umengEvent)) {
            StatService.onEvent(activity, umengEvent, shareToZone ? "qzone" : "qq_contact");
        }

        WXShareType shareType = friendShareType;
        ShareMediaItem shareItem = friendItem;
        if (shareType == null) {
            if (TextUtils.isEmpty(shareItem.getFilePath())) {
                shareType = WXShareType.webPage;
            } else {
                shareType = WXShareType.imageFile;
            }
        }

        switch (shareType) {
            case webPage: {
                String link = shareItem.getLink();
                // Falls back to ShareMediaItem.defaultUrl when the link is null or empty.
                if (TextUtils.isEmpty(link)) {
                    link = ShareMediaItem.defaultUrl;
                }
                tencentHelper.shareWebPage(shareItem.getFilePath(), shareItem.getTitle(), shareItem.getText(), link, shareToZone);
                break;
            }
            case imageFile:
                // Image shares pass no link.
                tencentHelper.shareImage(shareItem.getFilePath(), shareItem.getTitle(), shareItem.getText(), null, shareToZone);
                break;
        }
    }

    /**
     * The flag picks the timeline pair or the friend pair. For example, with no view, no bitmap
     * and a null type, the item has no path, so it is sent as a webPage with defaultUrl as the
     * link.
     */
    private void shareToWeixin(boolean shareToFriendsCircle) {
        prepareShareImages();

        if (!CommonUtils.isNullOrEmpty(umengEvent)) {
            StatService.onEvent(activity, umengEvent, shareToFriendsCircle ? "weixin_circle" : "weixin_contact");
        }

        WXShareType shareType = shareToFriendsCircle ? timelineShareType : friendShareType;
        ShareMediaItem shareItem = shareToFriendsCircle ? timelineItem : friendItem;
        if (shareType == null) {
            if (TextUtils.isEmpty(shareItem.getFilePath())) {
                shareType = WXShareType.webPage;
            } else {
                shareType = WXShareType.imageFile;
            }
        }

        IWXAPI wxApi = App.getInstance().getWxApi();
        switch (shareType) {
            case simpleText:
                WXShareUtils.sendText(wxApi, shareItem.getText(), shareToFriendsCircle);
                break;
            case imageFile:
                WXShareUtils.sendImageFromPath(wxApi, shareItem.getFilePath(), shareItem.getTitle(), shareItem.getText(), shareToFriendsCircle);
                break;
            case appExtendData: {
                String link = shareItem.getLink();
                if (TextUtils.isEmpty(link)) {
                    link = ShareMediaItem.defaultUrl;
                }
                WXShareUtils.sendAppDataFromPath(wxApi, link, shareItem.getTitle(),
                        shareItem.getText(), shareItem.getFilePath(), shareToFriendsCircle);
                break;
            }
            case webPage:
                String link = shareItem.getLink();
                if (TextUtils.isEmpty(link)) {
                    link = ShareMediaItem.defaultUrl;
                }
                WXShareUtils.sendWebPageFromPath(wxApi, link, shareItem.getTitle(),
                        shareItem.getText(), shareItem.getFilePath(), shareToFriendsCircle);
                break;
        }
    }

    /**
     * Only sinaItem is parcelled into the intent. intentName, when non-null, becomes a boolean
     * extra set to true. A requestCode of 0 or less starts the activity without waiting for a
     * result.
     */
    public void startShareActivity(String intentName, int requestCode) {
        prepareShareImages();

        Intent shareIntent = new Intent(activity, ShareMediaActivity.class);
        shareIntent.putExtra("intent_share_media_sina", sinaItem);
        if (intentName != null)
            shareIntent.putExtra(intentName, true);
        shareIntent.putExtra("UMENG_PARAMETER", umengEvent);
        if (requestCode > 0) {
            activity.startActivityForResult(shareIntent, requestCode);
        } else {
            activity.startActivity(shareIntent);
        }
    }

    private void shareToSystem() {
        prepareShareImages();

        StatService.onEvent(activity, umengEvent, "system");

        if (!TextUtils.isEmpty(systemItem.getFilePath())) {
            Intent intent=new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, systemItem.getTitle());
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(systemItem.getFilePath())));
            activity.startActivity(Intent.createChooser(intent, "选择分享方式"));

        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, systemItem.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, systemItem.getText());
            activity.startActivity(Intent.createChooser(intent, "选择分享方式"));
        }
    }

    /**
     * Must use the same folder as createTempImagePath, or prepareShareImages stops clearing old
     * share images.
     */
    public static void clearTempImages(Context context) {
        String dir = Const.getAppStorageDir(context).getPath() + "/images/share_temp/";
        FileUtils.getInstance().clearDirectory(new File(dir));
    }

    /**
     * The name comes from the millisecond clock. Missing parent folders are created, but the file
     * itself is not.
     */
    public static String createTempImagePath(Context context) {
        String dir = Const.getAppStorageDir(context).getPath() + "/images/share_temp/";
        String filePath = dir + "image_" + System.currentTimeMillis() + ".jpg";
        File imageFile = new File(filePath);
        if (!imageFile.getParentFile().exists()) {
            imageFile.getParentFile().mkdirs();
        }
        return imageFile.getPath();
    }
}

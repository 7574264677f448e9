/*
 * Builds WeChat share requests for web pages, plain text, images and app-extend data, and sends
 * each one through the given IWXAPI. Every send method wraps a media object in a WXMediaMessage,
 * may attach a JPEG thumbnail made by toThumbBytes, and sends a SendMessageToWX.Req tagged by
 * buildTransaction, with a scene from toScene. The path-based variants load a thumbnail or fall
 * back to the app icon scaled to THUMB_SIZE, delegate to the bitmap variant, and recycle the
 * thumbnail themselves afterwards. For that reason the delegates pass false to toThumbBytes, while
 * the image senders make their own scaled copy and let toThumbBytes recycle it.
 */
package fm.jihua.kecheng.ui.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.course.Course;
import fm.jihua.kecheng.utils.AppLogger;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.ImageHlp;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

public class WXShareUtils {

    /**
     * Side length in pixels of the square thumbnails built here; the fallback app icon is scaled
     * to this size as well.
     */
    public static final int THUMB_SIZE = 150;

    // 以应用消息分享课程
    public static void shareCourse(IWXAPI wxapi, Course course) {
        // Sends the course as app data: extInfo becomes the text "{courseId:<id>}", the title is
        // the course name, and the description is its unit string. The null path selects the app
        // icon as thumbnail, and false sends to a chat session rather than the timeline.
        WXShareUtils.sendAppDataFromPath(wxapi, String.format(Locale.getDefault(),"{courseId:%s}", course.id), course.name, course.getUnitString(true), null, false);
    }

    /**
     * 发送网页
     */
    public static void sendWebPageFromPath(IWXAPI wxapi, String url, String title, String description, String thumbImagePath, boolean timeLine) {
        Bitmap image = null;
        // An empty or null path falls back to the bundled icon scaled to 150x150. The full-size
        // decoded icon is recycled right away, because only the scaled copy is used.
        if (!TextUtils.isEmpty(thumbImagePath)) {
            image = ImageHlp.loadBitmapFitted(thumbImagePath, THUMB_SIZE, THUMB_SIZE, true);
        } else {
            Bitmap tmp = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.icon);
            image = Bitmap.createScaledBitmap(tmp,THUMB_SIZE, THUMB_SIZE, true);
            tmp.recycle();
        }
        // The thumbnail has to stay alive until sendWebPage has turned it into bytes, so it is
        // recycled only after the call. The null check covers a file load that returned nothing.
        sendWebPage(wxapi, url, title, description, image, timeLine);
        if (image != null) {
            image.recycle();
        }
    }

    public static void sendWebPage(IWXAPI wxapi, String url, String title, String description, Bitmap thumbImage, boolean timeLine) {
        AppLogger.logWarning("wx sendWebPage: " + url + ", " + title + ", " + description + ", isTimeLine: " + timeLine);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (thumbImage != null) {
	        // false because the thumbnail belongs to the caller, which may recycle it later.
	        byte[] thumbData = toThumbBytes(thumbImage, false);
            msg.thumbData = thumbData;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = toScene(timeLine);
        boolean result = wxapi.sendReq(req);
        AppLogger.logWarning("wx result " + result);
    }

    public static void sendText(IWXAPI wxapi, String text, boolean timeLine) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The text is also set as the description, so the message carries it in both fields.
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = toScene(timeLine);

        wxapi.sendReq(req);
    }

    public static void sendImage(IWXAPI wxapi, Bitmap image, String title, String description, boolean timeLine) {
        // A null image sends nothing at all.
        if (image == null) return;
        WXImageObject imgObj = new WXImageObject(image);
        WXMediaMessage msg = new WXMediaMessage(imgObj);
        msg.description = description;
        msg.title = title;

	    // The thumbnail is a scaled copy owned by this method, so toThumbBytes is told to recycle
	    // it. The full image is left to the caller and travels in the WXImageObject.
	    Bitmap thumbImg = Bitmap.createScaledBitmap(image, THUMB_SIZE, THUMB_SIZE, true);

	    msg.thumbData = toThumbBytes(thumbImg, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = toScene(timeLine);
        wxapi.sendReq(req);
    }

    public static void sendImageFromPath(IWXAPI wxapi, String imagePath, String title, String description, boolean timeLine) {
        WXImageObject imgObj = new WXImageObject();
        // The full image is referenced by file path here instead of being passed as a bitmap.
        imgObj.setImagePath(imagePath);
        WXMediaMessage msg = new WXMediaMessage(imgObj);
        msg.description = description;
        msg.title = title;

	    Bitmap thumbImg = ImageHlp.loadBitmapScaled(imagePath, THUMB_SIZE, THUMB_SIZE);
	    // If the loader returns null, the message is still sent, just without a thumbnail.
	    if (thumbImg != null) {
		    msg.thumbData = toThumbBytes(thumbImg, true);
	    }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = toScene(timeLine);

        wxapi.sendReq(req);
    }

    public static void sendAppDataFromPath(IWXAPI wxapi, String extInfo, String title, String description, String thumbImagePath, boolean timeLine) {
        Bitmap thumbImage = null;
        if (!TextUtils.isEmpty(thumbImagePath)) {
            thumbImage = ImageHlp.loadBitmapFitted(thumbImagePath, THUMB_SIZE, THUMB_SIZE, true);
        } else {
            Bitmap tmp = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.icon);
            thumbImage = Bitmap.createScaledBitmap(tmp,THUMB_SIZE, THUMB_SIZE, true);
            tmp.recycle();
        }
        sendAppData(wxapi, extInfo, title, description, thumbImage, timeLine);
        if (thumbImage != null) {
            thumbImage.recycle();
        }

    }

    public static void sendAppData(IWXAPI wxapi, String extInfo, String title, String description, Bitmap thumbImage, boolean timeLine) {
        WXAppExtendObject appdata = new WXAppExtendObject();
        // Defaults to "{}" so extInfo is never null or empty when the caller passes nothing.
        appdata.extInfo = "{}";
        if (!CommonUtils.isNullOrEmpty(extInfo))
            appdata.extInfo = extInfo;


        WXMediaMessage msg = new WXMediaMessage(appdata);
        msg.title = title;
        msg.description = description;

        if (thumbImage != null) {
	        byte[] thumbData = toThumbBytes(thumbImage, false);
            msg.thumbData = thumbData;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("appdata");
        req.message = msg;
        req.scene = toScene(timeLine);
        wxapi.sendReq(req);

    }
    private static String buildTransaction(final String type) {
        // Tags the request with its kind followed by the current time in milliseconds, e.g. "img"
        // plus the millisecond digits. A null type yields the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	/**
	 * Crops the top-left square whose side is the shorter dimension, e.g. a 150x200 bitmap gives a
	 * 150x150 square taken from its top rows. It draws this square into an RGB_565 bitmap (no
	 * alpha) and returns it as JPEG bytes at quality 100. With recycleOrigin set, the source is
	 * recycled after drawing and before compression.
	 */
	private static byte[] toThumbBytes(Bitmap bitmap, boolean recycleOrigin){

		byte[] thumbData = null;
		int targetWidth = 0;
		int targetHeight = 0;

		if (bitmap.getHeight()>bitmap.getWidth()){
			targetWidth = bitmap.getWidth();
			targetHeight = bitmap.getWidth();
		}else {
			targetWidth = bitmap.getHeight();
			targetHeight = bitmap.getHeight();
		}

		Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.RGB_565);
		Canvas targetCanvas = new Canvas(targetBitmap);
		// Source and destination rectangles are identical, so pixels are copied 1:1 with no
		// scaling, and whatever lies outside the square is dropped.
		targetCanvas.drawBitmap(bitmap, new Rect(0, 0, targetWidth, targetHeight), new Rect(0, 0, targetWidth, targetHeight), null);

		if (recycleOrigin) {
			bitmap.recycle();
		}

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		targetBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
		// Only the byte array is kept, so the intermediate square bitmap is recycled as soon as it
		// is compressed.
		targetBitmap.recycle();
		thumbData = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			targetWidth = bitmap.getHeight();
			targetHeight = bitmap.getHeight();
		}

		return thumbData;
	}
	private static int toScene(boolean timeLine) {
		// true targets the WeChat timeline, and false targets a chat session.
		return timeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
	}

}

/*
 * Renders a view or bitmap into a new ARGB bitmap and saves it as a JPEG at quality 80.
 * Optionally, the classbox_share_title drawable is stretched across the top as a banner, or the
 * view is cropped to a centred square. The save methods recycle the bitmap they composed after
 * writing, and leave the caller's source bitmap alone.
 */
package fm.jihua.kecheng.ui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.utils.ImageHlp;

public class ShareUtils {

    public static void saveBitmap(Context context, Bitmap bitmap, boolean withTitle, String filePath) {
        Bitmap b = addTitleBanner(context, bitmap, withTitle);

        ImageHlp.saveBitmapQuality(b, filePath, Bitmap.CompressFormat.JPEG, 80);
        b.recycle();
    }

    /**
     * The banner is scaled to the bitmap's width and keeps its aspect ratio. For example, a
     * 750×100 title over a 375-wide bitmap gives 100*375/750 = 50. Multiplying before dividing
     * keeps integer precision. The source is drawn at y = titleHeight and the banner fills the
     * strip above it. Without a title, the result is a plain copy.
     */
    public static Bitmap addTitleBanner(Context context, Bitmap bitmap, boolean withTitle) {
        BitmapDrawable titleDrawable = null;
        int titleHeight = 0;
        if (withTitle) {
            titleDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.classbox_share_title);
            Bitmap titleBitmap = titleDrawable.getBitmap();
            titleHeight = titleBitmap.getHeight() * bitmap.getWidth() / titleBitmap.getWidth();
        }

        Bitmap b = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + titleHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        // Turns on anti-aliasing and bitmap filtering for scaled drawing onto this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, 0, titleHeight, null);

        if (titleDrawable != null) {
            titleDrawable.setBounds(0, 0, bitmap.getWidth(), titleHeight);
            titleDrawable.draw(canvas);
        }
        return b;
    }

    /**
     * When cutSquare is true, withTitle is ignored, because captureSquare adds no banner.
     */
    public static void saveView(Context context, View shareView, boolean withTitle, String filePath, boolean cutSquare) {
        Bitmap b = null;
        if (cutSquare) {
            b = captureSquare(shareView);
        } else {
            b = captureView(context, shareView, withTitle);
        }

        ImageHlp.saveBitmapQuality(b, filePath, Bitmap.CompressFormat.JPEG, 80);
        b.recycle();
    }

    /**
     * Paints white first, so transparent areas come out white in the JPEG. Then it crops a centred
     * square, e.g. a 400×600 view gives side 400, left 0, top 100. The view needs a non-zero
     * laid-out size, as Bitmap.createBitmap rejects zero dimensions.
     */
    public static Bitmap captureSquare(View shareView) {
        Bitmap b = Bitmap.createBitmap(shareView.getWidth(), shareView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        canvas.drawColor(0xFFFFFFFF);
        shareView.draw(canvas);

        int minSize = Math.min(shareView.getWidth(), shareView.getHeight());
        int left = 0;
        if (shareView.getWidth() > minSize) {
            left = (shareView.getWidth() - minSize) / 2;
        }
        int top = 0;
        if (shareView.getHeight() > minSize) {
            top = (shareView.getHeight() - minSize) / 2;
        }

        Bitmap cut = Bitmap.createBitmap(b, left, top, minSize, minSize);
        b.recycle();
        return cut;
    }

    /**
     * Same banner sizing as addTitleBanner, but based on the view's width.
     */
    public static Bitmap captureView(Context context, View shareView, boolean withTitle) {
        BitmapDrawable titleDrawable = null;
        int titleHeight = 0;
        if (withTitle) {
            titleDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.classbox_share_title);
            Bitmap titleBitmap = titleDrawable.getBitmap();
            titleHeight = titleBitmap.getHeight() * shareView.getWidth() / titleBitmap.getWidth();
        }

        Bitmap b = Bitmap.createBitmap(shareView.getWidth(), shareView.getHeight() + titleHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        // Shifts the canvas down so the view draws below the banner strip. Shifting back lets the
        // banner bounds start at the origin.
        canvas.translate(0, titleHeight);
        shareView.draw(canvas);
        canvas.translate(0, -titleHeight);

        if (titleDrawable != null) {
            titleDrawable.setBounds(0, 0, shareView.getWidth(), titleHeight);
            titleDrawable.draw(canvas);
        }

        return b;
    }
}

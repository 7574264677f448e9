/*
 * Static Android bitmap helpers that decode image files, resources and assets at reduced size, fix
 * EXIF rotation, reshape pictures (circle, rounded corners, arc bottom, blur), convert dp, sp and
 * px, and write bitmaps to files or PNG bytes. The file loaders run in one order: read the EXIF
 * rotation, swap the target box for quarter turns, read only the image bounds, fit a box with
 * computeTargetWidth, pick an inSampleSize, decode, optionally scale down, then rotate. There is
 * no shared state. Many loaders catch failures, including OutOfMemoryError, and return null
 * instead of throwing.
 */
package fm.jihua.kecheng.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import fm.jihua.kecheng.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageHlp {

    /**
     * Only the header is read, so no pixels are allocated; for a file BitmapFactory can't decode,
     * the point holds -1 for both sides.
     */
    public static Point getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        return new Point(imageWidth, imageHeight);
    }

    /**
     * The limit for the long side is twice the CommonUtils.getScreenWidth value, and at least 800.
     * Example: a width of 1080 gives 2160; a 5000x2500 resource (ratio 2) gets a short side of
     * 1080; both factors are about 2.31, so the sample size is 2 and the result is 2500x1250.
     * Resources within the limit are decoded at full size. Out of memory or any exception gives
     * null.
     */
    public static Bitmap loadScaledResource(Resources res, int resId) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);

            int maxLarSide = Math.max(2 * CommonUtils.getScreenWidth(App.getInstance()), 800);
            double bitRatio = (double)options.outWidth / (double)options.outHeight;
            // The short side is the height of a box maxLarSide wide with the image's own ratio, so
            // both sampling factors measure against a box of that shape.
            int maxShortSide = (int)((double)maxLarSide/bitRatio);
            if (options.outWidth > maxLarSide || options.outHeight > maxLarSide) {
                options.inSampleSize = computeMinPow2SampleSize(options.outWidth, options.outHeight,
                        maxLarSide, maxShortSide);
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeResource(res, resId, options);
            } else {
                return BitmapFactory.decodeResource(res, resId);
            }
        } catch (OutOfMemoryError e) {
            AppLogger.logDebug(e.getMessage());
        } catch (Exception e) {
            AppLogger.logError(e);
        }
        return null;
    }

    /**
     * Loads the file about as wide as twice the screen-width value, and never under 800, by way of
     * loadBitmapAdjustWidth.
     */
    public static Bitmap loadScaledBitmap(String imagePath) {
        int maxD = Math.max(2 * CommonUtils.getScreenWidth(App.getInstance()), 800);
        return loadBitmapAdjustWidth(imagePath, maxD, false);
    }

    public static Bitmap loadBitmapFitted(String imagePath, int targetWidth, int targetHeight, boolean isCrop) {
        return loadBitmapOriented(imagePath, targetWidth, targetHeight, isCrop, false);
    }

    /**
     * Decodes with decodeSampled and then turns the bitmap upright by its EXIF rotation. For 90 or
     * 270 the target box is swapped first, because decoding works on the pixels as stored, before
     * rotation. Example: a 1080x1920 box on a photo stored 4000x3000 with a 90° tag is decoded
     * into 1920x1080 and then rotated. If rotating fails, the unrotated bitmap is returned; null
     * comes back only when decoding fails.
     */
    public static Bitmap loadBitmapOriented(String imagePath, int targetWidth, int targetHeight, boolean isCrop, boolean isPowOf2) {
        int rotation = readExifRotation(imagePath);
        if (rotation == 90 || rotation == 270) {
            int temp = targetWidth;
            targetWidth = targetHeight;
            targetHeight = temp;
        }

        Bitmap originalBitmap = decodeSampled(imagePath, targetWidth, targetHeight, isCrop, isPowOf2);
        if (originalBitmap != null) {
            if (rotation != 0) {
                Bitmap rota = rotateBitmap(rotation, originalBitmap);
                if (rota != null) {
                    // The source is recycled only after a rotated copy exists, so a failed
                    // rotation still leaves a usable bitmap.
                    originalBitmap.recycle();
                    originalBitmap = rota;
                }
            }
            return originalBitmap;
        }

        return null;
    }

    /**
     * Same rotation handling as loadBitmapOriented, but the bitmap is scaled to cover the box (see
     * decodeScaledFile) rather than sampled to fit inside it.
     */
    public static Bitmap loadBitmapScaled(String imagePath, int targetWidth, int targetHeight) {
        int rotation = readExifRotation(imagePath);
        if (rotation == 90 || rotation == 270) {
            int temp = targetWidth;
            targetWidth = targetHeight;
            targetHeight = temp;
        }

        Bitmap originalBitmap = decodeScaledFile(imagePath, targetWidth, targetHeight);
        if (originalBitmap != null) {
            if (rotation != 0) {
                Bitmap rota = rotateBitmap(rotation, originalBitmap);
                if (rota != null) {
                    originalBitmap.recycle();
                    originalBitmap = rota;
                }
            }
            return originalBitmap;
        }

        return null;
    }

    /**
     * Decodes the whole file at full size and scales it so the box is covered: one side equals the
     * target and the other is at least as large. Example: a 1000x1000 target on 4000x3000 gives
     * 1333x1000. Scaling is unfiltered. If the file can't be decoded, getWidth on the null bitmap
     * throws, and the catch returns null.
     */
    private static Bitmap decodeScaledFile(String imagePath, int targetWidth, int targetHeight) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            int cropWidth = bitmap.getWidth();
            int cropHeight = bitmap.getHeight();
            int newWidth;
            int newHeight;
            // Comparing width/height ratios picks the side that must match: a target wider in
            // ratio than the image fixes the width, otherwise the height.
            if ((float)targetWidth / targetHeight > (float)cropWidth / cropHeight) {
                newWidth = targetWidth;
                newHeight = (int)((float)newWidth / cropWidth * cropHeight);
            } else  {
                newHeight = targetHeight;
                newWidth = (int)((float)newHeight / cropHeight * cropWidth);
            }

            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
            //recycle
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }

            return newBitmap;
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }

    /**
     * With crop on, decodeSampled scales the sampled bitmap down to the fitted box exactly, so the
     * result is not larger than that box.
     */
    public static Bitmap loadBitmapKeepAspect(String imagePath, int targetWidth, int targetHeight) {
        return ImageHlp.loadBitmapFitted(imagePath, targetWidth, targetHeight, true);
    }

    /**
     * With both targets 0 the file is decoded at full size. Otherwise the fitted box finalW x
     * finalH keeps the image's ratio inside the target, and the sample size is chosen with or
     * without the power-of-two width rule. The result may still be larger than the box unless
     * cropToTarget is set. Exceptions and out of memory give null.
     */
    public static Bitmap decodeSampled(String imagePath, int targetWidth, int targetHeight, boolean cropToTarget, boolean isPowOf2) {
        Bitmap resultBitmap = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            if (targetWidth == 0 && targetHeight == 0) {
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                resultBitmap = BitmapFactory.decodeFile(imagePath);
            }
            else {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                final int height = options.outHeight;
                final int width = options.outWidth;

                // computeTargetWidth is called twice, the second time with width and height
                // swapped, so it also returns the fitted height. Example: 4000x3000 into 1000x1000
                // gives 1000 and then 750.
                int finalW = computeTargetWidth(targetWidth, targetHeight, width, height);
                int finalH = computeTargetWidth(targetHeight, targetWidth, height, width);
                if (isPowOf2) {
                    resultBitmap = decodeFileSampledPow2(options, width, height, finalW, finalH, imagePath);
                }
                else {
                    resultBitmap = decodeFileSampled(options, width, height, finalW, finalH, imagePath);
                }

                if (cropToTarget && resultBitmap != null &&
                        (resultBitmap.getWidth() > finalW || resultBitmap.getHeight() > finalH)) {
                    // Filtered downscale to the fitted box; because the box keeps the image's
                    // ratio, the picture is not distorted.
                    Bitmap t = Bitmap.createScaledBitmap(resultBitmap, finalW, finalH, true);
                    resultBitmap.recycle();
                    resultBitmap = t;
                }
            }
        }
        catch (Exception e) {
            AppLogger.logError(e);
        } catch (OutOfMemoryError e) {
            AppLogger.logDebug(e.getMessage());
        }

        return resultBitmap;
    }

    /**
     * Uses the largest power of two that keeps both decoded sides at or above the box. Example:
     * 4000 wide into 1000 gives factor 4 and 1000 pixels. The options must come from a bounds-only
     * pass; this turns that flag off before decoding.
     */
    public static Bitmap decodeFileSampled(BitmapFactory.Options options, int width, int height,
                                           int finalW, int finalH, String imagePath) {
        options.inJustDecodeBounds = false;
        options.inSampleSize = computeMinPow2SampleSize(width, height, finalW, finalH);
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * Samples by width alone using computePow2SampleSize, so the decoded width falls below finalW.
     * Example: 4000 into 1000 gives 8 and a width of 500.
     */
    public static Bitmap decodeFileSampledPow2(BitmapFactory.Options options, int width, int height,
                                               int finalW, int finalH, String imagePath) {
        options.inJustDecodeBounds = false;
        options.inSampleSize = computePow2SampleSize(finalW, width);
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * Doubles s until originW / s drops below goalW. It returns 1 when the original is not wider
     * than the goal. Example: 4000 and 1000 go through 2 (2000), 4 (1000, still not below) and 8
     * (500), giving 8.
     */
    public static int computePow2SampleSize(int goalW, int originW) {
        int s = 1;
        if (originW > goalW) {
            do {
                s *= 2;
            } while ((originW / s) >= goalW);
        }
        return s;
    }

    /**
     * Returns the largest power of two not above the smaller of the two shrink factors, and at
     * least 1. Example: 4000x3000 into 1000x1000 has factors 4 and 3, so min 3 gives 2 and a
     * 2000x1500 decode that still covers the box.
     */
    private static int computeMinPow2SampleSize(int width, int height, int finalW, int finalH) {
        double factor = Math.min((double)width / (double)finalW, (double)height / (double)finalH);
        float pow2 = 1.0f;
        do {
            float next = pow2 * 2.0f;
            if (next <= factor) {
                pow2 *= 2.0f;
            } else {
                return (int)pow2;
            }
        } while (true);
    }

    /**
     * Returns the width of a box inside targetWidth x targetHeight that keeps width:height. A zero
     * target means that side is free: with both zero the width is kept, with only the height given
     * the width is scaled by it, and with only the width given that width is used.
     */
    public static int computeTargetWidth(int targetWidth, int targetHeight, int width,
                                         int height) {
        if (targetWidth == 0 && targetHeight == 0) {
            return width;
        }

        int outW;
        if (targetWidth == 0) {
            outW = (int)((targetHeight / (double)height) * width);
        }
        else if (targetHeight == 0) {
            outW = (int)((double)targetWidth);
        }
        else {
            double requestRatio = (double) height / (double) width;
            // If the height at full target width would overflow the target height, the box is
            // height-bound. Example: a 3000x4000 image in 1000x1000 has a ratio of 1.333 and would
            // be 1333 high, so the width is 1000/1.333 = 750.
            if (requestRatio * targetWidth > targetHeight) {
                outW = (int) ((double) targetHeight / requestRatio);
            } else {
                outW = targetWidth;
            }
        }

        return outW;
    }

    public static String createImageFileName() {
        long dateTaken = System.currentTimeMillis();
        String imageFileName = null;
        Date date = new Date(dateTaken);
        // The quoted IMG is literal text, followed by an underscore and the date and time to the
        // second, so two calls within the same second give the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
        String filename = dateFormat.format(date);
        imageFileName = filename + ".jpg";
        return imageFileName;

    }

    /**
     * Maps the EXIF orientation to degrees clockwise. Files without the tag, unreadable files and
     * any other orientation value, such as the mirrored ones, give 0.
     */
    public static int readExifRotation(String imagePath) {
        ExifInterface exif  = null;
        try {
            exif = new ExifInterface(imagePath);
        } catch (IOException e) {
            AppLogger.logError(e);
        }

        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

            int rotationAngle = 0;
            if (orientation != -1) {
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    rotationAngle = 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    rotationAngle = 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    rotationAngle = 270;
                }
            }
            return rotationAngle;
        }
        return 0;
    }

    public static Bitmap rotateBitmap(int rotationAngle, Bitmap originalBitmap) {
        Bitmap rotatedBitmap = null;
        try{
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);
            // The matrix turns the full bitmap with filtering; out of memory leaves the result
            // null for callers to check.
            rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
        }
        catch(java.lang.OutOfMemoryError e){
            e.printStackTrace();
        }
        return rotatedBitmap;
    }

    /**
     * Crops to a centered square when the sides differ by more than 5 pixels, then keeps only the
     * pixels inside an inscribed circle. Example: 400x300 gives d = 300 and a square at x 50, y 0.
     * For sides within 5 pixels no crop is made and the mask is an ellipse over the whole bitmap.
     * If the first allocation fails the result is null.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        Bitmap roundedBitmap = null;
        try {
            roundedBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if(roundedBitmap != null) {
            if(Math.abs(bitmap.getWidth() - bitmap.getHeight()) > 5){
                int d = Math.min(bitmap.getHeight(), bitmap.getWidth());
                bitmap = Bitmap.createBitmap(bitmap, Math.max(0, bitmap.getWidth() / 2 - bitmap.getHeight() / 2), Math.max(0, bitmap.getHeight() / 2 - bitmap.getWidth() / 2), d, d);
                // The result is allocated again at the square size, since the first allocation
                // used the uncropped size.
                roundedBitmap = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
            }

            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);

            Canvas canvas = new Canvas(roundedBitmap);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            // Radii of half the width and height make the rounded rectangle a full circle or
            // ellipse that serves as the mask.
            canvas.drawRoundRect(rectF, bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                    paint);
            // SRC_IN keeps source pixels only where the mask was drawn, and everything outside
            // stays transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
        }

        return roundedBitmap;
    }

    /**
     * Returns null when the asset can't be opened.
     */
    public static Bitmap loadAssetBitmap(Resources resources, String fileStr) {
        AssetManager assetManager = resources.getAssets();

        Bitmap bitmap = null;
        try {
            InputStream stream = assetManager.open(fileStr);
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * The view must already have a size: createBitmap rejects a zero width or height. The draw
     * filter adds anti-aliasing and bitmap filtering to every paint the view uses.
     */
    public static Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        view.draw(canvas);
        return bitmap;
    }

    /**
     * The new RGB_565 bitmap starts black and has no alpha channel, so transparent parts of the
     * source come out black.
     */
    public static Bitmap copyBitmapRgb565(Bitmap src) {
        Bitmap copy = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(copy);
        Paint paint = new Paint();
        Rect dst = new Rect(0, 0, copy.getWidth(), copy.getHeight());
        c.drawBitmap(src, dst, dst, paint);
        return copy;
    }

    /**
     * The box is targetWidth wide with the image's own ratio, so the bitmap is sampled by width
     * without cropping. Example: 4000x3000 with 1440 samples by 2 and gives 2000x1500, at least
     * the box and under twice its size.
     */
    public static Bitmap loadBitmapAdjustWidth(String imagePath, int targetWidth, boolean cutIfNeeded) {
        String key = imagePath + "adjust_width_" + targetWidth;
        int maxD = Math.max(2 * CommonUtils.getScreenWidth(App.getInstance()), 800);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // The target box is targetWidth wide, and its height keeps the image's ratio. Example:
        // targetWidth 1440 on a 4000x3000 image gives 1080.
        double bitRatio = (double) options.outWidth / (double) options.outHeight;
        int shortSide = (int) ((double) targetWidth / bitRatio);

        return loadBitmapFitted(imagePath, targetWidth, shortSide, false);
    }

    /**
     * Size of a width x height picture brought within maxWidth x maxHeight (never enlarged). With
     * keepRatio both sides shrink by the same factor; without it each side is only cut to its
     * maximum.
     */
    public static Point getAdjustedSize(int width, int height, int maxWidth, int maxHeight, boolean keepRatio) {
        // Non-positive sizes are returned as they are, with negatives clamped to 0, before any
        // division by them.
        if (width <= 0 || height <= 0) {
            return new Point(Math.max(width, 0), Math.max(height, 0));
        }
        if (!keepRatio) {
            return new Point(Math.min(width, maxWidth), Math.min(height, maxHeight));
        }
        // The scale is capped at 1, so pictures are never enlarged. Example: 4000x3000 into
        // 1000x1000 gives 0.25 and 1000x750.
        float scale = Math.min(1f, Math.min(maxWidth / (float) width, maxHeight / (float) height));
        // Keeps very thin pictures at least one pixel on each side. Example: 1000x1 scaled by 0.1
        // rounds to 0 high and becomes 1.
        return new Point(Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)));
    }

    /**
     * As getAdjustedSize, then raised to at least minWidth x minHeight (by one factor with
     * keepRatio, each side on its own without).
     */
    public static Point getAdjustedSizeWithMin(int width, int height, int maxWidth, int maxHeight, int minWidth,
            int minHeight, boolean keepRatio) {
        Point size = getAdjustedSize(width, height, maxWidth, maxHeight, keepRatio);
        if (size.x >= minWidth && size.y >= minHeight) {
            return size;
        }
        // A zero side can't be scaled by a factor, so each side is raised to its own minimum
        // instead.
        if (!keepRatio || size.x == 0 || size.y == 0) {
            return new Point(Math.max(size.x, minWidth), Math.max(size.y, minHeight));
        }
        // The larger factor makes both minimums hold, and the result may then exceed the maximums.
        // Example: 100x50 with a 200x200 minimum gives factors 2 and 4, so 400x200.
        float scale = Math.max(minWidth / (float) size.x, minHeight / (float) size.y);
        return new Point(Math.round(size.x * scale), Math.round(size.y * scale));
    }

    /** A new bitmap of the picture with rounded corners of the given radius. */
    public static Bitmap getRoundRectBitmap(Bitmap bitmap, int radius) {
        // Same as toRoundedCorners; radius is in pixels.
        return toRoundedCorners(bitmap, radius);
    }

    /**
     * A new bitmap of the picture whose bottom edge is an outward arc: the corners below the arc
     * are transparent.
     */
    public static Bitmap getArcBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        android.graphics.Path path = new android.graphics.Path();
        // The sides stop one eighth of the height above the bottom, and the curve's control point
        // is as far below it. A quadratic curve reaches half-way to its control point at the
        // middle, so the arc touches the bottom edge at the center. Example: height 800 gives
        // sides ending at 700 and the arc lowest at 800.
        float arcHeight = height / 8f;
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(width, height - arcHeight);
        path.quadTo(width / 2f, height + arcHeight, 0, height - arcHeight);
        path.close();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The default paint is opaque, so the filled path becomes the mask; SRC_IN then draws the
        // picture only inside it.
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * Keeps the picture only inside a rectangle with corners of the given radius in pixels, at the
     * same size. Null if allocation runs out of memory.
     */
    public static Bitmap toRoundedCorners(Bitmap bitmap, int pixels) {
        Bitmap roundedBitmap = null;
        try {
            roundedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if(roundedBitmap != null) {
            // Under SRC_IN only the mask's alpha counts, so the color just needs to be fully
            // opaque.
            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            final float roundPx = pixels;

            Canvas canvas = new Canvas(roundedBitmap);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);

            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
        }
        return roundedBitmap;
    }

    /**
     * Applies a 3x3 weighted blur with weights summing to 16, so a flat color stays the same. The
     * outermost rows and columns keep their original values, and the result is opaque RGB_565.
     * Example: a center of 255 with neighbors of 0 gives 255*4/16 = 63.
     */
    public static Bitmap blurBitmap(Bitmap bitmap) {
        long startMs = System.currentTimeMillis();

        int matrix[] = {1, 2, 1, 2, 4, 2, 1, 2, 1};

        int WIDTH = bitmap.getWidth();
        int HEIGHT = bitmap.getHeight();
        Bitmap blurredBitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.RGB_565);

        int pixels[] = new int[WIDTH * HEIGHT];
        bitmap.getPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);

        // Starting at 1 and stopping one short of each edge keeps every neighbor index inside the
        // array.
        for (int y = 1; y < HEIGHT - 1; ++y) {
            for (int x = 1; x < WIDTH - 1; ++x) {
                int redSum = 0;
                int greenSum = 0;
                int blueSum = 0;

                int index = 0;
                for (int dy = -1; dy <= 1; ++dy) {
                    for (int dx = -1; dx <= 1; ++dx) {
                        int currentPixel = pixels[(y + dy) * WIDTH + (x + dx)];
                        int red = Color.red(currentPixel);
                        int green = Color.green(currentPixel);
                        int blue = Color.blue(currentPixel);

                        redSum += red * matrix[index];
                        greenSum += green * matrix[index];
                        blueSum += blue * matrix[index];

                        index++;
                    }
                }

                int alpha = 255;
                int red = redSum / 16;
                int green = greenSum / 16;
                int blue = blueSum / 16;
                pixels[(y * WIDTH) + x] = Color.argb(alpha, Math.min(255, Math.max(0, red)),
                                                            Math.min(255, Math.max(0, green)),
                                                            Math.min(255, Math.max(0, blue)));
            }
        }
        blurredBitmap.setPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
        Log.d("may", "used time=" + (System.currentTimeMillis() - startMs));
        return blurredBitmap;
    }

    public static Bitmap decodeScaledBitmap(String imagePath, int targetWidth, int targetHeight) {
        // No crop: the result may be up to just under twice the fitted box on a side.
        return decodeSampled(imagePath, targetWidth, targetHeight, false, false);
    }

    public static Bitmap decodeScaledBitmap(String imagePath, int targetWidth, int targetHeight, boolean cropToTarget) {
        return decodeSampled(imagePath, targetWidth, targetHeight, cropToTarget, false);
    }

    public static Bitmap decodeBitmap(String imagePath) {
        // Full-size decode; null if the file can't be decoded.
        return BitmapFactory.decodeFile(imagePath);
    }

    /** A mutable copy of the bitmap. */
    public static Bitmap copyBitmap(Bitmap bitmap) {
        // A bitmap without a known config is copied as ARGB_8888.
        return bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap toRoundCornerBitmap(Bitmap bitmap, int pixels) {
        return toRoundedCorners(bitmap, pixels);
    }

    /** Rounded corners of 4 dp. */
    public static Bitmap toDefaultRoundCornerBitmap(Bitmap bitmap) {
        // The 4 dp are turned into pixels with the App instance's display metrics.
        return toRoundedCorners(bitmap, dpToPx(App.getInstance(), 4));
    }

    public static String generateFileName() {
        return createImageFileName();
    }

    /**
     * dip2px and dipToPx both only call dpToPx.
     */
    public static int dip2px(Context context, double dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, double dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPx(Context context, double dp) {
        Resources resources = context.getResources();
        // The cast truncates instead of rounding. Example: 4 dp at density 2.625 is 10.5 and
        // becomes 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)dp, resources.getDisplayMetrics());
    }

    public static int spToPx(Context context, double sp) {
        Resources resources = context.getResources();
        // Scales by the display metrics' scaled density, which follows the user's font size, and
        // truncates.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float)sp, resources.getDisplayMetrics());
    }

    public static int pxToPx(Context context, double px) {
        Resources resources = context.getResources();
        // With the pixel unit applyDimension returns the value as given, so this only truncates it
        // to an int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, (float)px, resources.getDisplayMetrics());
    }

    public static void saveBitmap(Bitmap bm, String subPath, Bitmap.CompressFormat format) {
        saveBitmapQuality(bm, subPath, format, 100);
    }

    /**
     * Replaces any file at the path and creates the parent directory if it is missing. Quality
     * only matters for lossy formats. Failures are printed and not passed on, so the caller can't
     * tell whether the file was written.
     */
    public static void saveBitmapQuality(Bitmap bm, String subPath, Bitmap.CompressFormat format, int quality) {

        try {
            File f = new File(subPath);
            if (f.exists()) {
                f.delete();
            }

            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdir();
            }

            f.createNewFile();
            // The file was just deleted and created again, so append mode starts from an empty
            // file.
            FileOutputStream fos = new FileOutputStream(f, true);
            try {
                bm.compress(format, quality, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null bitmap gives an empty array. PNG is lossless, so the quality of 100 has no effect.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap){

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        if(bitmap != null){
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        }

        try {
            baos.flush();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return baos.toByteArray();
    }

    /**
     * A StateListDrawable uses the first state set that matches, so pressed-and-enabled comes
     * first, then enabled, and the empty set catches every other state.
     */
    public static StateListDrawable createPressedStateDrawable(Context context, Drawable drawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        int color = 0x9a222222;
        Paint paint = new Paint();
        paint.setColor(color);
        // Drawing a bitmap uses only the paint's alpha, so the pressed image is the same picture
        // at 0x9a/255, about 60% opacity.
        Drawable overLayedDrawable = ImageHlp.drawWithPaint(drawable, paint);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, overLayedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, drawable);
        stateListDrawable.addState(new int[]{}, drawable);
        return stateListDrawable;
    }

    public static Drawable drawWithPaint(Drawable drawable, Paint paint) {
        // The drawable must be a BitmapDrawable, or the cast throws. The bitmap is drawn unscaled
        // at the origin onto a canvas of the drawable's intrinsic size.
        Bitmap originBitmap = ((BitmapDrawable)drawable).getBitmap();
        Bitmap result = Bitmap.createBitmap(((BitmapDrawable)drawable).getIntrinsicWidth(), ((BitmapDrawable) drawable).getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(originBitmap, 0, 0, paint);

        return new BitmapDrawable(result);
    }

    /** A size in dp (as app widget options give it) in pixels. */
    public static int getScaledSize(Context context, int dp) {
        return dpToPx(context, dp);
    }
}

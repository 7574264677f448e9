/*
 * Extends Volley's NetworkImageView so that http and https images load through the app's shared
 * ImageLoader and the shown bitmap can be post-processed. Every bitmap passes through
 * setImageBitmap, which records its size for aspect-ratio measuring and lets an optional listener
 * take it over. Without that listener, it rounds the corners and plays an entrance animation.
 * onMeasure can force a square or a width-proportional height, and onDraw overlays an optional
 * mark drawable, using getImageGop for the top-right case. Layout reaches Volley only while a URL
 * is set.
 */
package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.utils.ImageHlp;

public class CachedImageView extends NetworkImageView {

    /**
     * When true, onMeasure makes the height equal to the measured width; this takes precedence
     * over keepAspectRatio.
     */
    private boolean square;
    private boolean corner;
    /**
     * When true, setImageBitmap records the bitmap's width and height in imageWidth and
     * imageHeight, so that onMeasure can scale the height to the width.
     */
    private boolean keepAspectRatio;
    private int imageWidth;
    private int imageHeight;
    private int animationResId;
    /**
     * Marks a resource id with no value; it is checked before the animation, the default image and
     * the mark are used.
     */
    private final int unsetValue = -1;
    private int defaultImageResId;
    /**
     * Chooses the mark placement in onDraw: 0 top-left, 1 top-right against the drawn image, 2
     * bottom-left, 3 bottom-right, 4 centred; any other value also gives bottom-right.
     */
    private int markPosition;
    private int markResId;
    private boolean showMark;
    /**
     * Share of the canvas (positions 0, 2, 3) or of the drawable's intrinsic size (positions 1, 4)
     * that the mark covers.
     */
    private float markScale;
    private final float defaultScale = 0.35f;
    /**
     * Horizontal and vertical gaps between the view edge and the drawn image; getImageGop fills
     * them for mark position 1.
     */
    private int markX;
    private int markY;
    /**
     * A positive value is passed to ImageHlp.toRoundCornerBitmap; 0 selects ImageHlp's default
     * rounding.
     */
    private int cornerSize;
    private GetBitmapCallbackListener bitmapCallbackListener;
    /** Set once the XML attributes have been read in the constructor. */
    private boolean attributesRead;

    /**
     * The remaining fields keep Java defaults here, so markScale is 0 and a mark at positions 0, 2
     * or 3 has empty bounds until setMarkScale is called.
     */
    public CachedImageView(Context context) {
        super(context);
        animationResId = unsetValue;
        defaultImageResId = unsetValue;
    }

    public CachedImageView(Context context, AttributeSet attrs){
        super(context, attrs);
        // Attributes are read by their index within the CachedImageView styleable. A missing
        // attribute takes the default given here, for example mark position 3 and scale 0.35.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CachedImageView);
        square = ta.getBoolean(0, false);
        corner = ta.getBoolean(1, false);
        keepAspectRatio = ta.getBoolean(2, false);
        animationResId = ta.getResourceId(3, unsetValue);
        defaultImageResId = ta.getResourceId(4, unsetValue);
        showMark = ta.getBoolean(7, false);
        markPosition = ta.getInteger(8, 3);
        markResId = ta.getResourceId(5, unsetValue);
        markScale = ta.getFloat(6, defaultScale);
        ta.recycle();

        attributesRead = true;
        // Volley's default image is set only when the XML names one.
        if(defaultImageResId != unsetValue) {
            setDefaultImageResId(defaultImageResId);
        }
    }

    public void setCorner(boolean isCorner){
        // When rounding is newly switched on and a bitmap is showing, corner is set first so that
        // re-sending the current bitmap through setImageBitmap rounds it at once. Switching
        // rounding off leaves the already-rounded bitmap in place.
        if(corner != isCorner && isCorner && getDrawable() != null && getDrawable() instanceof BitmapDrawable ) {
            corner = isCorner;
            setImageBitmap(((BitmapDrawable)getDrawable()).getBitmap());
        }
        corner = isCorner;
    }

    public void setCornerSize(int size) {
        cornerSize = size;
    }

    public void setSquare(boolean isSquare){
        square = isSquare;
    }

    public void setMarkPosition(int pos) {
        // Each mark setter redraws only when its value actually changes.
        if(markPosition != pos) {
            markPosition = pos;
            invalidate();
        }
    }

    public void setMarkResourceId(int resId) {
        if(markResId != resId) {
            markResId = resId;
            invalidate();
        }
    }

    public void setShowMark(boolean b) {
        if(showMark != b) {
            showMark = b;
            invalidate();
        }
    }

    public void setMarkScale(float value) {
        if(markScale != value) {
            markScale = value;
            invalidate();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        // Only http and https URIs are passed to Volley as URLs; null or any other scheme passes a
        // null URL instead.
        if(uri != null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))){
            setImageUrl(uri.toString(), App.getInstance().getImageLoader());
        }else{
            setImageUrl(null, App.getInstance().getImageLoader());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // The size is recorded before the listener runs, so onMeasure can use it even when the
        // listener takes the bitmap over.
        if(keepAspectRatio && bitmap != null) {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
        }
        // A listener that returns true takes over the bitmap, and then rounding and the animation
        // are both skipped.
        if(bitmapCallbackListener == null || !bitmapCallbackListener.handleBitmap(this, bitmap)) {
            // Null or recycled bitmaps skip rounding and go straight to the superclass.
            if (corner && bitmap != null && !bitmap.isRecycled()) {
                if(cornerSize > 0) {
                    super.setImageBitmap(ImageHlp.toRoundCornerBitmap(bitmap, cornerSize));
                } else {
                    Bitmap cornerBitmap = ImageHlp.toDefaultRoundCornerBitmap(bitmap);
                    // If default rounding returns null, nothing new is set and the previous image
                    // stays on screen.
                    if (cornerBitmap != null) super.setImageBitmap(cornerBitmap);
                }
            } else {
                super.setImageBitmap(bitmap);
            }
            // The animation is replayed on every bitmap that reaches this point, null included.
            if (animationResId != unsetValue) {
                Animation ani = AnimationUtils.loadAnimation(getContext(), animationResId);
                startAnimation(ani);
            }
        }

    }

    /**
     * Volley reloads the URL on each layout; with none of its own that would clear the image set on
     * this view from elsewhere (the callers' Picasso loads).
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getImageURL() != null) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizing modes use only the width from the spec and ignore the height spec.
        if(square) {
            int measureSize = View.MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(measureSize, measureSize);
        } else if(keepAspectRatio && imageHeight * imageWidth > 0) {
            int measureSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = measureSize * imageHeight / imageWidth;
            setMeasuredDimension(measureSize, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setOnGetBitmapCallbackListener(GetBitmapCallbackListener listener) {
        this.bitmapCallbackListener = listener;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mark is drawn after the image so it sits on top, and its drawable is loaded from
        // resources on each draw.
        if(showMark && markResId != unsetValue) {
            int height = canvas.getHeight();
            int width = canvas.getWidth();

            Drawable markDrawable;
            markDrawable = getContext().getResources().getDrawable(markResId);
            switch (markPosition){
                case 0:
                    // Positions 0, 2 and 3 size the mark as a share of the canvas. For example,
                    // scale 0.5 on a 200×100 canvas at position 3 gives bounds from (100,50) to
                    // (200,100).
                    markDrawable.setBounds(0, 0, (int)(width * markScale),(int)(height * markScale));
                    break;
                case 1:
                    // Top-right placement follows the visible image rather than the view, so
                    // getImageGop fills markX and markY first. For example, a 200-wide canvas,
                    // markX 20 and a 40-wide scaled mark give left 140 and right 180.
                    getImageGop();
                    int markWidth = (int)(markDrawable.getIntrinsicWidth() * markScale);
                    int markHeight = (int)(markDrawable.getIntrinsicHeight() * markScale);
                    markDrawable.setBounds(width - markX - markWidth, markY, width - markX, markY + markHeight);
                    break;
                case 2:
                    markDrawable.setBounds(0, (int)(height * (1 - markScale)), (int)(width * markScale), height);
                    break;
                case 3:
                    markDrawable.setBounds((int)(width * (1 - markScale)), (int)(height * (1 - markScale)),width, height);
                    break;
                case 4:
                    int tempMarkWidth = (int)(markDrawable.getIntrinsicWidth() * markScale);
                    int tempMarkHeight = (int)(markDrawable.getIntrinsicHeight() * markScale);
                    // The scaled mark is centred; for example, a 40-wide mark on a 200-wide canvas
                    // starts at (200-40)/2 = 80.
                    int tempMarkX = (int)((width - tempMarkWidth) / 2.0f);
                    int tempMarkY = (int)((height - tempMarkHeight) / 2.0f);
                    markDrawable.setBounds(tempMarkX, tempMarkY,tempMarkX + tempMarkWidth, tempMarkY + tempMarkHeight);
                    break;
                default:
                    markDrawable.setBounds((int)(width * (1 - markScale)), (int)(height * (1 - markScale)),width, height);
                    break;
            }
            markDrawable.draw(canvas);
        }
    }
    /**
     * Sets markX and markY to the gap between the view edge and the drawn image. With no
     * drawable set, both stay 0.
     */
    private void getImageGop() {
        markX = 0;
        markY = 0;
        if (getDrawable() == null) {
            return;
        }

        final int dwidth = getDrawable().getBounds().width();
        final int dheight = getDrawable().getBounds().height();
        final int originDwidth = getDrawable().getIntrinsicWidth();
        final int originDheight = getDrawable().getIntrinsicHeight();
        final int vwidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int vheight = getHeight() - getPaddingTop() - getPaddingBottom();
        // fits holds when each known intrinsic dimension equals the padded view size, which means
        // the drawable is shown unscaled.
        boolean fits = (originDwidth < 0 || vwidth == originDwidth) &&
                (originDheight < 0 || vheight == originDheight);

        // An unknown or zero intrinsic size, or FIT_XY stretching the image over the whole view,
        // leaves no gap.
        if (0 >= originDwidth || 0 >= originDheight || ImageView.ScaleType.FIT_XY == getScaleType()) {
            markX = 0;
            markY = 0;
        } else if (fits) {
            // Here the padded size equals the intrinsic size, so the halved difference is 0 and
            // markX reduces to the left padding; for example, padding 10 gives markX 10. markY
            // likewise reduces to the top padding.
            if (originDwidth < getWidth()) {
                markX = (int)((vwidth - originDwidth) / 2.0f) + getPaddingLeft();
            }
            if (originDheight < getHeight()) {
                markY = (int)((vheight - originDheight) / 2.0f + getPaddingTop());
            }
        } else {
            // In this case the drawn size comes from the image matrix scale. For example, bounds
            // 100 wide, a scale of 1.5 and a 200-wide unpadded view give markX (200-150)/2 = 25.
            Matrix drawableMatrix =  getImageMatrix();
            float[] values = new float[10];
            drawableMatrix.getValues(values);
            float scale_x = values[Matrix.MSCALE_X];
            float scale_y = values[Matrix.MSCALE_Y];

            if (dwidth * scale_x < getWidth()) {
                markX = (int)((vwidth - dwidth * scale_x) / 2.0f) + getPaddingLeft();
            }
            if (dheight * scale_y < getHeight()) {
                markY = (int)((vheight - dheight * scale_y) / 2.0f + getPaddingTop());
            }
        }
    }

    /*
        给CachedImageView setOnGetBitmapCallbackListener(GetBitmapCallbackListener())
        实现 boolean handleBitmap(CachedImageView civ, Bitmap bitmap)
        处理完当前bitmap后需要返回true.
        处理之后需要设置 civ.setImageBitmap(bitmap)方法 否则会显示不了bitmap
     */
    public interface GetBitmapCallbackListener {
        boolean handleBitmap(CachedImageView imageView, Bitmap bitmap);
    }
}

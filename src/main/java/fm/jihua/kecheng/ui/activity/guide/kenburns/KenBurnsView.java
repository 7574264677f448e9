package fm.jihua.kecheng.ui.activity.guide.kenburns;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Random;

/**
 * An image that slowly zooms and pans (the "Ken Burns" effect) behind the guide pages. Each
 * movement runs from one random crop of the image to another; pause() holds the picture, resume()
 * goes on from where it stopped.
 */
public class KenBurnsView extends ImageView {
    private static final long TRANSITION_DURATION = 10000;
    private static final float MAX_ZOOM = 1.5f;

    private final Matrix matrix = new Matrix();
    private final Random random = new Random();
    private final RectF drawableRect = new RectF();
    private RectF fromRect;
    private RectF toRect;
    private long elapsed;
    private long lastFrameTime;
    private boolean paused;

    public KenBurnsView(Context context) {
        this(context, null);
    }

    public KenBurnsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KenBurnsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The matrix is what moves the image, so the scale type stays MATRIX.
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        restart();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        restart();
    }

    private void restart() {
        fromRect = null;
        toRect = null;
        elapsed = 0;
        lastFrameTime = 0;
        invalidate();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        lastFrameTime = 0;
        invalidate();
    }

    private RectF randomCrop() {
        float viewRatio = (float) getWidth() / Math.max(1, getHeight());
        float width = drawableRect.width();
        float height = drawableRect.height();
        float cropWidth;
        float cropHeight;
        if (width / height > viewRatio) {
            cropHeight = height;
            cropWidth = height * viewRatio;
        } else {
            cropWidth = width;
            cropHeight = width / viewRatio;
        }
        float scale = 1f / (1f + random.nextFloat() * (MAX_ZOOM - 1f));
        cropWidth *= scale;
        cropHeight *= scale;
        float left = random.nextFloat() * (width - cropWidth);
        float top = random.nextFloat() * (height - cropHeight);
        return new RectF(left, top, left + cropWidth, top + cropHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
            drawableRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            if (fromRect == null) {
                fromRect = randomCrop();
                toRect = randomCrop();
            }
            long now = SystemClock.uptimeMillis();
            if (!paused) {
                if (lastFrameTime != 0) {
                    elapsed += now - lastFrameTime;
                }
                if (elapsed >= TRANSITION_DURATION) {
                    fromRect = toRect;
                    toRect = randomCrop();
                    elapsed = 0;
                }
            }
            lastFrameTime = now;
            float t = Math.min(1f, (float) elapsed / TRANSITION_DURATION);
            float left = fromRect.left + t * (toRect.left - fromRect.left);
            float top = fromRect.top + t * (toRect.top - fromRect.top);
            float width = fromRect.width() + t * (toRect.width() - fromRect.width());
            float height = fromRect.height() + t * (toRect.height() - fromRect.height());
            RectF current = new RectF(left, top, left + width, top + height);
            matrix.setRectToRect(current, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.FILL);
            setImageMatrix(matrix);
        }
        super.onDraw(canvas);
        if (!paused && d != null) {
            postInvalidateOnAnimation();
        }
    }
}

// Stands in for the com.zxing.view helper of the ZXing capture sample (not served by Maven Central): the scanner overlay.
package com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zxing.camera.CameraManager;

/**
 * Overlay over the camera preview: darkens everything but the framing rect, marks its corners and
 * sweeps a scan line through it.
 */
public final class ViewfinderView extends View {
    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_COLOR = 0xFF00CC66;
    private static final int LASER_COLOR = 0xFF00CC66;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int laserTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Clears what was drawn for an earlier scan and draws the overlay anew. */
    public void drawViewfinder() {
        laserTop = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.get();
        Rect frame = manager == null ? null : manager.getFramingRect();
        if (frame == null) {
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        Rect rect = new Rect(frame);
        rect.offset(-location[0], -location[1]);
        int width = getWidth();
        int height = getHeight();
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, rect.top, paint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, paint);
        canvas.drawRect(rect.right, rect.top, width, rect.bottom, paint);
        canvas.drawRect(0, rect.bottom, width, height, paint);

        int cornerLength = (int) (16 * density);
        int cornerWidth = (int) (4 * density);
        paint.setColor(CORNER_COLOR);
        canvas.drawRect(rect.left, rect.top, rect.left + cornerLength, rect.top + cornerWidth, paint);
        canvas.drawRect(rect.left, rect.top, rect.left + cornerWidth, rect.top + cornerLength, paint);
        canvas.drawRect(rect.right - cornerLength, rect.top, rect.right, rect.top + cornerWidth, paint);
        canvas.drawRect(rect.right - cornerWidth, rect.top, rect.right, rect.top + cornerLength, paint);
        canvas.drawRect(rect.left, rect.bottom - cornerWidth, rect.left + cornerLength, rect.bottom, paint);
        canvas.drawRect(rect.left, rect.bottom - cornerLength, rect.left + cornerWidth, rect.bottom, paint);
        canvas.drawRect(rect.right - cornerLength, rect.bottom - cornerWidth, rect.right, rect.bottom, paint);
        canvas.drawRect(rect.right - cornerWidth, rect.bottom - cornerLength, rect.right, rect.bottom, paint);

        if (laserTop < rect.top || laserTop >= rect.bottom - cornerWidth) {
            laserTop = rect.top;
        }
        laserTop += (int) Math.max(1, 3 * density);
        paint.setColor(LASER_COLOR);
        canvas.drawRect(rect.left + cornerWidth, laserTop, rect.right - cornerWidth, laserTop + Math.max(1, density * 2), paint);
        postInvalidateDelayed(ANIMATION_DELAY, rect.left, rect.top, rect.right, rect.bottom);
    }
}

/*
 * Draws the barcode scanner overlay over the camera preview, inside the framing rectangle from
 * CameraManager. Each frame darkens everything outside that rectangle. It then either shows a
 * result bitmap or draws corner brackets, a moving green scan line, a hint text and the candidate
 * points the decoder reported. Points arrive through addPossibleResultPoint, usually from
 * ViewfinderResultPointCallback, and onDraw swaps the collecting set under the same lock. While no
 * result bitmap is set, onDraw keeps posting a redraw of the frame area, and that drives the
 * animation.
 */
package fm.jihua.kecheng.ui.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView extends View {

	private static final String logTag = "log";

	private static final long animationDelayMs = 10L;
	private static final int maxAlpha = 255;
	private static final int scanStep = 10;
	private static final int pointRadius = 5;
	private static final int scanLineInset = 6;
	private static final int initialPointCapacity = 5;

	private static float density;
	private static final int textSizeDp = 5;
	private static final int textSizeDpValue = 16;
	private static final int textOffsetDp = 30;

	private Paint paint;
	private Bitmap resultBitmap;
	private final int maskColor;
	private final int resultColor;
	private final int possiblePointColor;
	private int scanLineY, scanRectBottom;
	String scanText;

	private Collection<ResultPoint> possibleResultPoints;
	private Collection<ResultPoint> previousResultPoints;
	private int cornerLength;

	/**
	 * Lets onDraw place the scan line at the frame top only on the first frame that has a framing
	 * rectangle; later frames move it on from where it was.
	 */
	boolean positionInitialized = false;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		cornerLength = (int) (20 * density);

		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		possiblePointColor = resources.getColor(R.color.possible_result_points);
		possibleResultPoints = new HashSet<ResultPoint>(initialPointCapacity);

		loadScanText();

	}

	private void loadScanText() {
		scanText = getResources().getString(R.string.scan_text);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The frame is null until the camera side has a framing rectangle. Nothing is drawn and no
		// redraw is posted then, so the view stays blank until something invalidates it again.
		Rect frame = CameraManager.get().getFramingRect();

		if (frame == null) {
			return;
		}

		if (!positionInitialized) {
			positionInitialized = true;
			scanLineY = frame.top;
			scanRectBottom = frame.bottom;
		}

		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// Draw the exterior (i.e. outside the framing rect) darkened
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		// The +1 offsets make the strips meet the frame so the clear area includes the pixels on
		// frame.right and frame.bottom, since drawRect excludes its right and bottom edges.
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		if (resultBitmap != null) {
			// Draw the opaque result bitmap over the scanning rectangle
			paint.setAlpha(maxAlpha);
			canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
		} else {

			// Draw a white "corner" around the scanning rectangle
			paint.setColor(Color.WHITE);
			// Each corner gets a horizontal and a vertical bar, cornerLength long (20 dp, so 40 px
			// at density 2) and scanStep, 10 px, thick.
			canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + scanStep, paint);
			canvas.drawRect(frame.left, frame.top, frame.left + scanStep, frame.top + cornerLength, paint);
			canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + scanStep, paint);
			canvas.drawRect(frame.right - scanStep, frame.top, frame.right, frame.top + cornerLength, paint);
			canvas.drawRect(frame.left, frame.bottom - scanStep, frame.left + cornerLength, frame.bottom, paint);
			canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + scanStep, frame.bottom, paint);
			canvas.drawRect(frame.right - cornerLength, frame.bottom - scanStep, frame.right, frame.bottom, paint);
			canvas.drawRect(frame.right - scanStep, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

			// Draw a green "laser scanner" line moving down through the frame
			scanLineY += 5;
			if (scanLineY >= frame.bottom) {
				scanLineY = frame.top;
			}
			paint.setColor(Color.GREEN);
			canvas.drawRect(frame.left + pointRadius, scanLineY - scanLineInset / 2, frame.right - pointRadius,
					scanLineY + scanLineInset / 2, paint);

			paint.setColor(Color.WHITE);
			paint.setTextSize(density * textSizeDpValue);
			// This is set after setColor, which resets alpha, so the hint draws white at 204 of
			// 255 opacity, centred on the view width with its baseline 30 dp below the frame.
			paint.setAlpha(204);
			paint.setTypeface(Typeface.create("System", Typeface.BOLD));
			float textWidth = paint.measureText(scanText);
			int x = (int) ((getWidth() - textWidth) / 2.0f);
			canvas.drawText(scanText, x, frame.bottom + density * textOffsetDp, paint);

			Collection<ResultPoint> currentPossible = possibleResultPoints;
			Collection<ResultPoint> currentLast = previousResultPoints;
			// Shares the view's monitor with addPossibleResultPoint, so new points go to a fresh
			// set while this frame draws the ones just taken. The taken set becomes
			// previousResultPoints for the next frame, and that field is cleared when nothing new
			// arrived.
			synchronized (this) {
				if (currentPossible.isEmpty()) {
					previousResultPoints = null;
				} else {
					possibleResultPoints = new HashSet<ResultPoint>(initialPointCapacity);
					previousResultPoints = currentPossible;
					paint.setAlpha(maxAlpha);
					paint.setColor(possiblePointColor);
					for (ResultPoint point : currentPossible) {
						canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), scanLineInset, paint);
					}
				}
			}
			// The previous frame's points are drawn again as 3 px circles, so each reported point
			// stays visible for two frames.
			if (currentLast != null) {
				paint.setAlpha(maxAlpha / 2);
				paint.setColor(possiblePointColor);
				for (ResultPoint point : currentLast) {
					canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
				}
			}

			// Request another update at the animation interval, but only repaint the laser line
			// not the entire viewfinder mask.
			postInvalidateDelayed(animationDelayMs, frame.left, frame.top, frame.right, frame.bottom);
		}
	}

	public void clearResultBitmap() {
		resultBitmap = null;
		invalidate();
	}

	public void setResultBitmap(Bitmap bitmap) {
		this.resultBitmap = bitmap;
		invalidate();
	}

	/**
	 * Called from the decoding side; the lock keeps this add from racing with onDraw replacing the
	 * set.
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		synchronized (this) {
			possibleResultPoints.add(point);
		}
	}
}

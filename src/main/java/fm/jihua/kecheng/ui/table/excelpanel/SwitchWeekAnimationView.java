/*
 * Plays a horizontal slide between snapshots of two weeks. showBitmap recycles earlier bitmaps and
 * shows the origin snapshot; the caller may fetch a bitmap for getMiddleBitmapIndex and pass it to
 * setMiddleBitmapIfNeed, then startAnimation supplies the target and starts ScrollRunnable. Each
 * frame the runnable moves customScrollX along a decelerating curve and onDraw draws the two pages
 * straddling that offset, using the middle bitmap for every page between origin and target. When
 * the runnable ends it calls the listener and recycles the origin and target bitmaps.
 */
package fm.jihua.kecheng.ui.table.excelpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import fm.jihua.kecheng.utils.AppLogger;

/**
 * 切换周次时的动画
 */

public class SwitchWeekAnimationView extends View {

    private Bitmap currentBitmap;
    private Bitmap middleBitmap;
    private Bitmap targetBitmap;

    private int fromIndex;
    private int toIndex;
    private int targetScrollX;
    private int viewWidth;
    private int columnWidth;
    private int customScrollX;

    private Interpolator interpolator;
    private ScrollRunnable scrollRunnable;

    public SwitchWeekAnimationView(Context context) {
        super(context);
    }

    public SwitchWeekAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchWeekAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public void showBitmap(Bitmap originBitmap, int originIndex, int targetIndex,
                           int columnWidth, int viewWidth) {
        recycleBitmap(currentBitmap);
        recycleBitmap(targetBitmap);
        recycleBitmap(middleBitmap);
        this.fromIndex = originIndex;
        this.toIndex = targetIndex;
        this.columnWidth = columnWidth;
        this.viewWidth = viewWidth;
        currentBitmap = originBitmap;
        setVisibility(VISIBLE);
        invalidate();
    }

    /**
     * Returns the week next to the target on the origin side when the jump is longer than one,
     * else -1; 2 to 6 gives 5, 6 to 2 gives 3. It reads toIndex before startAnimation caps it.
     */
    public int getMiddleBitmapIndex() {
        if (Math.abs(toIndex - fromIndex) > 1) {
            return fromIndex > toIndex ? toIndex + 1 : toIndex - 1;
        }
        return -1;
    }

    public void setMiddleBitmapIfNeed(Bitmap bitmap) {
        middleBitmap = bitmap;
    }

    public void startAnimation(Bitmap targetBitmap, OnScrollFinishedListener listener) {
        this.targetBitmap = targetBitmap;
        // Reset so onDraw shows the origin until the first frame moves it.
        customScrollX = 0;
        AppLogger.logWarning("SwitchWeekAnimationView startAnimation");
        // Jumps are capped at four columns: 1 to 10 becomes 1 to 5.
        if (Math.abs(fromIndex - toIndex) - 1 >= 4) {
            if (fromIndex < toIndex) {
                toIndex = fromIndex + 4;
            } else {
                toIndex = fromIndex - 4;
            }
        }
        long duration = getAnimationDuration(Math.abs(fromIndex - toIndex));
        // Going back to an earlier week scrolls positive and going forward negative, one
        // columnWidth per week; 3 to 1 with 100 px columns targets +200.
        if (fromIndex > toIndex) {
            targetScrollX = Math.abs(fromIndex - toIndex) * columnWidth;
            animateScroll(targetScrollX, duration, 0, listener);
        } else {
            targetScrollX = -Math.abs(fromIndex - toIndex) * columnWidth;
            animateScroll(targetScrollX, duration, 0, listener);
        }
        invalidate();
    }

    private final void animateScroll(final int newScrollPosition, final long duration,
                                     final long delayMillis, OnScrollFinishedListener listener) {
        // Stop the scroll that is currently running
        if (scrollRunnable != null) {
            scrollRunnable.stop();
        }
        // The start value is the view's own scrollY, which customScrollX never changes; if it
        // already equals the target no runnable is posted and the listener is not called.
        final int oldX = getScrollY();
        if (oldX != newScrollPosition) {
            // The DecelerateInterpolator is built only for the first animation and reused
            // afterwards.
            if (scrollRunnable == null) {
                interpolator = new DecelerateInterpolator(1.5f);
            }
            scrollRunnable = new ScrollRunnable(oldX, newScrollPosition, duration, listener, interpolator);
            if (delayMillis > 0) {
                postDelayed(scrollRunnable, delayMillis);
            } else {
                post(scrollRunnable);
            }
        }
    }

    private void setCustomScrollX(int scrollX) {
        customScrollX = scrollX;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At offset 0 the origin fills the view and at the target offset the target does; a
        // recycled one falls back to the middle bitmap.
        if (customScrollX == 0) {
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                canvas.drawBitmap(currentBitmap, 0, 0, null);
            } else if (middleBitmap != null) {
                canvas.drawBitmap(middleBitmap, 0, 0, null);
            }
            return;
        }

        if (customScrollX == targetScrollX) {
            if (targetBitmap != null && !targetBitmap.isRecycled()) {
                canvas.drawBitmap(targetBitmap, 0, 0, null);
            } else if (middleBitmap != null) {
                canvas.drawBitmap(middleBitmap, 0, 0, null);
            }
            return;
        }

        // Forward: remainder counts whole columns passed and x is the left page's offset, between
        // -columnWidth and 0. Width 100, offset -250, 1 to 4: remainder 2, page 3 draws the middle
        // bitmap at -50 and page 4, the target, at 50.
        if (targetScrollX < 0) {
            int remainder = (0 - customScrollX) / columnWidth;
            int row = fromIndex + remainder;
            int x = customScrollX + remainder * columnWidth;
            if (row == fromIndex && currentBitmap != null && !currentBitmap.isRecycled()) {
                canvas.drawBitmap(currentBitmap, x, 0, null);
            } else if (middleBitmap != null) {
                canvas.drawBitmap(middleBitmap, x, 0, null);
            }

            row++;
            if (row == toIndex && targetBitmap != null && !targetBitmap.isRecycled()) {
                canvas.drawBitmap(targetBitmap, x + columnWidth, 0, null);
            } else if (middleBitmap != null) {
                canvas.drawBitmap(middleBitmap, x + columnWidth, 0, null);
            }
        } else {
            // Backward mirrors this, with the second page drawn one column to the left of x.
            int remainder = customScrollX / columnWidth;
            int row = fromIndex - remainder;
            int x = customScrollX - remainder * columnWidth;
            if (row == fromIndex && currentBitmap != null && !currentBitmap.isRecycled()) {
                canvas.drawBitmap(currentBitmap, x, 0, null);
            } else if (middleBitmap != null) {
                canvas.drawBitmap(middleBitmap, x, 0, null);
            }

            row--;
            if (row == toIndex && targetBitmap != null && !targetBitmap.isRecycled()) {
                canvas.drawBitmap(targetBitmap, x - columnWidth, 0, null);
            } else if (middleBitmap != null) {
                canvas.drawBitmap(middleBitmap, x - columnWidth, 0, null);
            }
        }
    }

    final class ScrollRunnable implements Runnable {
        private OnScrollFinishedListener finishListener;
        private boolean running = true;
        private final Interpolator scrollInterpolator;

        private final int endX;
        private final int startX;
        private final long durationMs;

        private long startTime = -1;
        private int currentX = 0;

        public ScrollRunnable(int startX, int endX, long durationMs, OnScrollFinishedListener listener, Interpolator scrollInterpolator) {
            this.startX = startX;
            this.endX = endX;
            this.scrollInterpolator = scrollInterpolator;
            this.durationMs = durationMs;
            this.finishListener = listener;
        }

        public void run() {
            // The first call only records the start time and leaves currentX at 0.
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {
                // Progress in thousandths, clamped to 0..1000; 300 ms into 600 ms gives 500, fed
                // to the interpolator as 0.5.
                long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / durationMs;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
                final int deltaX = Math.round((startX - endX)
                        * scrollInterpolator.getInterpolation(normalizedTime / 1000f));
                // At full progress the interpolator returns 1, so currentX lands exactly on endX
                // and the loop ends.
                currentX = startX - deltaX;
                setCustomScrollX(currentX);
            }

            // Reposts each frame until endX is reached or stop() runs; the finish branch,
            // including recycling, runs only when a listener was given.
            if (running && (endX != currentX)) {
                ViewCompat.postOnAnimation(SwitchWeekAnimationView.this, this);
            } else {
                if (finishListener != null) {
                    AppLogger.logWarning("SwitchWeekAnimationView endAnimation");
                    finishListener.onScrollFinished();
                    if (currentBitmap != null && !currentBitmap.isRecycled()) {
                        currentBitmap.recycle();
                    }
                    if (targetBitmap != null && !targetBitmap.isRecycled()) {
                        targetBitmap.recycle();
                    }
                }
            }
        }

        /**
         * Removes any pending frame, so a replaced animation never reaches its finish branch.
         */
        public void stop() {
            running = false;
            removeCallbacks(this);
        }
    }

    /**
     * 150 ms per column, except a single column takes 350 ms; 2 gives 300, 4 gives 600.
     */
    public static long getAnimationDuration(int count) {
        long duration = count * 150;
        if (count == 1) {
            duration = 350;
        }
        return duration;
    }

    public interface OnScrollFinishedListener {
        void onScrollFinished();
    }
}

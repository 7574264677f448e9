/*
 * Draws one circle per real banner page plus a filled circle for the selected one, and keeps a
 * circular view pager away from its edge positions. setViewPager installs an internal page
 * listener that maps adapter positions to marker indices. That listener jumps off the first and
 * last adapter positions once scrolling stops and forwards every event to the listener given to
 * setOnPageChangeListener. Marker counts come from getTotalCount for both measuring and drawing,
 * and the selected marker is saved and restored with the view state.
 */
package fm.jihua.kecheng.ui.activity.campus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import fm.jihua.kecheng.ui.widget.CircleFragmentStatePagerAdapter;

import static android.widget.LinearLayout.HORIZONTAL;
import static android.widget.LinearLayout.VERTICAL;

public class CampusBannerPageIndicator extends View {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    ViewPager viewPager;
    ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Treats adapter position 0 as the same page as count - 2 and position count - 1 as page 1,
     * then subtracts one to get the marker index.
     */
    private ViewPager.OnPageChangeListener internalListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(final int position) {
            int pos = position;
            // With an adapter count of 5, position 0 becomes 3 and marker 2, position 4 becomes 1
            // and marker 0, and position 2 stays marker 1.
            if (position == 0) {
                pos = viewPager.getAdapter().getCount() - 2;
            } else if (position == viewPager.getAdapter().getCount() - 1) {
                pos = 1;
            }
            CampusBannerPageIndicator.this.setCurrentItem(pos - 1);
            if (pageChangeListener != null) {
                // Listeners receive the raw adapter position, not the marker index.
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            // Once a scroll settles on an edge position, the pager jumps without animation to the
            // matching inner page, so with count 5 it moves from 4 to 1 and from 0 to 3.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                int index = viewPager.getCurrentItem();

                int count = viewPager.getAdapter().getCount();
                if (index == 0) {
                    index = count - 2;
                } else if (index == count - 1) {
                    index = 1;
                }

                if (index != viewPager.getCurrentItem()) {
                    viewPager.setCurrentItem(index, false);
                }
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    private boolean centered;
    private boolean rightAligned;
    private int orientation;
    private float radius;
    /**
     * Marker index of the selected page, clamped by setCurrentItem to the range 0 to total count -
     * 1.
     */
    private int currentPage;
    /**
     * Equals currentPage after every setCurrentItem or restore, and is drawn instead of it when
     * snap is set.
     */
    private int settledPage;
    private boolean snap;
    /**
     * Fraction of one marker step added to the filled circle's position when snap is off.
     */
    private float pageOffset;

    public CampusBannerPageIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CampusBannerPageIndicator(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // Inside the layout editor this constructor skips init.
        if (isInEditMode()) {
            return;
        }
        init();
    }

    public CampusBannerPageIndicator(Context context) {
        this(context, null);
        init();
    }

    private void init() {
        ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));
    }

    /**
     * Set the ViewPager.
     *
     * @param view the ViewPager
     */
    public void setViewPager(final ViewPager view) {
        // Passing the same pager only redraws and leaves its listener in place.
        if (viewPager == view) {
            invalidate();
            return;
        }
        if (viewPager != null) {
            // Removes this view's listener from the previous pager before switching to the new
            // one.
            viewPager.setOnPageChangeListener(null);
        }

        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            // Throws before the field is replaced, but after the previous pager's listener has
            // already been removed.
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        // This replaces any listener set directly on the pager, so outside code must use
        // setOnPageChangeListener to keep receiving page events.
        viewPager.setOnPageChangeListener(internalListener);
        invalidate();
    }

    /**
     * Set a page change listener which will receive forwarded events.
     *
     * @param listener the forwarded listener
     */
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public int getTotalCount() {
        int count = 0;
        if (viewPager != null) {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null) {
                // A circular adapter is counted by getRealCount and any other adapter by getCount;
                // with no pager or no adapter the count is 0.
                if (adapter instanceof CircleFragmentStatePagerAdapter) {
                    count = ((CircleFragmentStatePagerAdapter) adapter).getRealCount();
                } else {
                    count = adapter.getCount();
                }
            }
        }

        return count;
    }

    /**
     * Set the centered state.
     *
     * @param value true if page markers should be centered.
     */
    public void setCentered(final boolean value) {
        centered = value;
        invalidate();
    }

    /**
     * Shifts the markers toward the far end of the long axis; onDraw adds this offset on top of
     * any centering.
     */
    public void setRighted(final boolean value) {
        rightAligned = value;
        invalidate();
    }

    /**
     * Set the color used for the page markers.
     *
     * @param color the color
     */
    public void setPageColor(final int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public int getPageColor() {
        return pagePaint.getColor();
    }

    /**
     * Set the color used for the currently selected marker.
     *
     * @param color the color
     */
    public void setFillColor(final int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    /**
     * @return the color used for the currently selected marker.
     */
    public int getFillColor() {
        return fillPaint.getColor();
    }

    /**
     * Set the orientation to either VERTICAL or HORIZONTAL.
     *
     * @param value the orientation
     */
    public void setOrientation(final int value) {
        switch (value) {
            case HORIZONTAL:
            case VERTICAL:
                orientation = value;
                requestLayout();
                break;
            default:
                throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }

    /**
     * @return the orientation
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * Set the radius of each marker.
     *
     * @param value the radius in pixels
     */
    public void setRadius(final float value) {
        radius = value;
        invalidate();
    }

    /**
     * @return the current radius in pixels
     */
    public float getRadius() {
        return radius;
    }

    /**
     * Set the snap state.
     *
     * @param value true if the fill color should jump to page boundaries
     */
    public void setSnap(final boolean value) {
        snap = value;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        final int count = getTotalCount();

        if (count == 0) {
            return;
        }

        // An out-of-range page is clamped and this draw is skipped; setCurrentItem invalidates, so
        // the next pass draws with the clamped index.
        if (currentPage >= count) {
            setCurrentItem(count - 1);
            return;
        }

        final int longSize;
        final int longPaddingBefore;
        final int longPaddingAfter;
        final int shortPaddingBefore;
        // The long axis is the one the markers run along; on the short axis, circle centers sit
        // one radius past the leading padding.
        if (orientation == HORIZONTAL) {
            longSize = getWidth();
            longPaddingBefore = getPaddingLeft();
            longPaddingAfter = getPaddingRight();
            shortPaddingBefore = getPaddingTop();
        } else {
            longSize = getHeight();
            longPaddingBefore = getPaddingTop();
            longPaddingAfter = getPaddingBottom();
            shortPaddingBefore = getPaddingLeft();
        }

        // Each marker takes three radii: one diameter plus a gap of one radius.
        final float threeRadius = 3f * radius;
        final float shortOffset = shortPaddingBefore + radius;
        float longOffset = longPaddingBefore + radius;
        // Centering example: radius 4, 3 markers, width 100 and no padding give 4 + 50 - 18 = 36,
        // so the centers fall at 36, 48 and 60.
        if (centered) {
            longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f) - ((count * threeRadius) / 2.0f);
        }

        // Right alignment adds the free space: the same numbers give 4 + 100 - 36 = 68, so the
        // centers fall at 68, 80 and 92, leaving one radius after the last circle.
        if (rightAligned) {
            longOffset += longSize - longPaddingBefore - longPaddingAfter - (count * threeRadius);
        }

        float dX;
        float dY;

        float pageFillRadius = radius;

        //Draw the page circles
        for (int iLoop = 0; iLoop < count; iLoop++) {
            float drawLong = longOffset + (iLoop * threeRadius);
            if (orientation == HORIZONTAL) {
                dX = drawLong;
                dY = shortOffset;
            } else {
                dX = shortOffset;
                dY = drawLong;
            }
            // Only paint fill if not completely transparent
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(dX, dY, pageFillRadius, pagePaint);
            }

        }

        //Draw the filled circle according to the current scroll
        float cx = (snap ? (settledPage) : currentPage) * threeRadius;
        // With snap off the filled circle slides by pageOffset steps, e.g. page 1 with offset 0.5
        // at radius 4 sits 12 + 6 = 18 past longOffset; with snap on it sits exactly on
        // settledPage.
        if (!snap) {
            cx += pageOffset * threeRadius;
        }

        if (orientation == HORIZONTAL) {
            dX = longOffset + cx;
            dY = shortOffset;
        } else {
            dX = shortOffset;
            dY = longOffset + cx;
        }

        canvas.drawCircle(dX, dY, radius, fillPaint);
    }

    /**
     * Clamps the item to 0 through total count - 1, and with no pages the second clamp leaves -1.
     * settledPage is updated too, so snap mode stays in step.
     */
    public void setCurrentItem(final int item) {
        currentPage = item;
        if (currentPage < 0) {
            currentPage = 0;
        }

        if (currentPage >= getTotalCount()) {
            currentPage = getTotalCount() - 1;
        }
        settledPage = currentPage;

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A vertical layout swaps the specs, so the long axis is sized for the markers and the
        // short axis for one circle.
        if (orientation == HORIZONTAL) {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        } else {
            setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
        }
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth(final int measureSpec) {
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        int width;
        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            width = specSize;
        } else {
            //Calculate the width according the views count
            final int count = getTotalCount();
            // Example: radius 4, 3 markers and no padding give 24 + 8 + 1 = 33 pixels.
            width = (int) (getPaddingLeft() + getPaddingRight()
                           + (count * 2 * radius) + (count - 1) * radius + 1);
            //Respect AT_MOST value if that was what is called for by measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, specSize);
            }
        }
        return width;
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(final int measureSpec) {
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        int height;
        // When the spec is not exact, the height is one diameter plus padding plus one pixel, e.g.
        // 9 for radius 4 with no padding, capped by an AT_MOST size.
        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            height = specSize;
        } else {
            //Measure the height
            height = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
            //Respect AT_MOST value if that was what is called for by measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, specSize);
            }
        }
        return height;
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        // Expects a state built by onSaveInstanceState; only the marker index is restored, into
        // both the current and the settled page.
        final CampusBannerPageIndicator.SavedState savedState = (CampusBannerPageIndicator.SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.position;
        settledPage = savedState.position;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final CampusBannerPageIndicator.SavedState savedState = new CampusBannerPageIndicator.SavedState(superState);
        savedState.position = currentPage;
        return savedState;
    }

    static class SavedState extends BaseSavedState {

        int position;

        public static final Parcelable.Creator<CampusBannerPageIndicator.SavedState> CREATOR
                = new Parcelable.Creator<CampusBannerPageIndicator.SavedState>() {
            @Override
            public CampusBannerPageIndicator.SavedState createFromParcel(final Parcel in) {
                return new CampusBannerPageIndicator.SavedState(in);
            }

            @Override
            public CampusBannerPageIndicator.SavedState[] newArray(final int size) {
                return new CampusBannerPageIndicator.SavedState[size];
            }
        };

        /**
         * Constructor called from {@link CampusBannerPageIndicator#onSaveInstanceState()}
         */
        public SavedState(final Parcelable superState) {
            super(superState);
        }

        /**
         * private constructor called from {@link #CREATOR}
         */
        private SavedState(final Parcel in) {
            super(in);
            // Fields are read in the same order that writeToParcel writes them.
            position = in.readInt();
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(position);
        }
    }
}

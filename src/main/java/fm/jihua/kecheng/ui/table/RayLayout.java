/*
 * Lays out its children as a column of equal-height items that expands from, or collapses into, a
 * hidden slot above or below the visible rows, with staggered animations. configure sets the
 * direction, the side the text sits on, the width and the item height. onLayout places each child
 * at the rect getChildRect gives for the current state, centres the child's icon, and puts the
 * text beside it. toggleChildren starts per-child move and fade animations and per-text
 * animations, then flips mIsExpanded. When every child animation has ended, resetIcons clears the
 * animations and lays the children out again. Each child must contain a view with id iv_icon and a
 * TextView with id tv_text.
 */
package fm.jihua.kecheng.ui.table;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.utils.AppLogger;

public class RayLayout extends ViewGroup {

    private boolean mIsExpanded = false;
    private int mWidth;
    private int mItemHeight;

    public RayLayout(Context context) {
        super(context);
    }

    public RayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Calls requestLayout only when at least one value actually changed.
     */
    public void configure(RayDirection direction, TextDirection textDirection, int width, int height) {
        boolean needRequestLayout = false;
        if (mRayDirection != direction) {
            needRequestLayout = true;
            mRayDirection = direction;
        }

        if (mTextDirection != textDirection) {
            needRequestLayout = true;
            mTextDirection = textDirection;
        }

        if (mWidth != width) {
            needRequestLayout = true;
            mWidth = width;
        }

        if (mItemHeight != height) {
            needRequestLayout = true;
            mItemHeight = height;
        }

        if (needRequestLayout) {
            requestLayout();
        }
    }

    /**
     * Both stay null until configure runs. A null ray direction takes the upward branch in
     * getChildRect, and a null text direction puts text on the right.
     */
    private RayDirection mRayDirection = null;
    private TextDirection mTextDirection = null;

    public enum RayDirection {
        up,
        down
    }

    public enum TextDirection {
        left,
        right,
    }

    public boolean isExpanded() {
        return mIsExpanded;
    }

    /**
     * Downward, expanded: top = (index+1)*height, so with height 50, index 2 sits at 150.
     * Collapsed children sit one item above the view at -height. Upward: the base is
     * height*(count+2), the measured bottom. Expanded subtracts (index+2)*height, so with 3
     * children and height 50, index 0 is at 150 and index 2 at 50. Collapsed children stay at the
     * base, just below the visible area.
     */
    private Rect getChildRect(boolean targetIsExpanded, int index) {
        Rect rect;
        if (mRayDirection == RayDirection.down) {
            int top;
            if (targetIsExpanded) {
                top = (index + 1) * mItemHeight;
            } else {
                top = 0 - mItemHeight;
            }
            rect = new Rect(0, top, mWidth, top + mItemHeight);
        } else {
            int top;
            top = mItemHeight * (getChildCount() + 2);
            if (targetIsExpanded) {
                top -= (index + 2) * mItemHeight;
            }

            rect = new Rect(0, top, mWidth, top + mItemHeight);
        }
        return rect;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // Room for every child plus two extra item slots, which matches the span getChildRect
        // uses.
        return mItemHeight * (getChildCount() + 2);
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return mWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int sizeOfMenu = getSuggestedMinimumWidth();
        int sizeOfItem = getSuggestedMinimumHeight();
        // Forces the computed exact size and ignores the specs the parent passed.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(sizeOfMenu, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(sizeOfItem, MeasureSpec.EXACTLY)
        );

        for (int i = 0; i < getChildCount(); i++) {
            int wSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int hSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            getChildAt(i).measure(wSpec, hSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            int wSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int hSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            Rect fakeTargetRect = getChildRect(mIsExpanded, i);
            AppLogger.logWarning("RayLayout child Rect: " + fakeTargetRect.top + ", " + fakeTargetRect.left + ", " + fakeTargetRect.bottom + ", " + fakeTargetRect.right);
            View child = getChildAt(i);
            // The child's rect is in this layout's coordinates. The icon and text below are placed
            // inside the child, in the child's own coordinates.
            child.layout(fakeTargetRect.left, fakeTargetRect.top,
                    fakeTargetRect.right, fakeTargetRect.bottom);

            View icon = child.findViewById(R.id.iv_icon);
            icon.measure(wSpec, hSpec);
            // These come from the icon's last layout, not from the measure call just made.
            int w = icon.getWidth();
            int h = icon.getHeight();
            int l1 = fakeTargetRect.width() / 2 - w / 2;
            int t1 = fakeTargetRect.height() / 2 - h / 2;
            icon.layout(l1, t1, l1 + w, t1 + h);

            int textLeftMargin =
                    getResources().getDimensionPixelSize(
                            R.dimen.raymenu_text_left_margin);

            View text = child.findViewById(R.id.tv_text);
            text.measure(wSpec, hSpec);
            int textHeight = text.getMeasuredHeight();
            int textWidth = text.getMeasuredWidth();
            int textTop = (fakeTargetRect.height() - textHeight) / 2;
            if (mTextDirection == TextDirection.left) {
                // The text's right edge sits textLeftMargin pixels left of the icon. With a child
                // 200 wide, icon 40, margin 10 and text 60: 100 - 20 - 10 - 60 = 10.
                int textLeft = (fakeTargetRect.width() / 2) - (w / 2) - textLeftMargin - textWidth;
                text.layout(
                        textLeft,
                        textTop,
                        textWidth + textLeft,
                        textHeight + textTop
                );
            } else {
                // Mirror case: with the same numbers, the text starts at 100 + 20 + 10 = 130.
                int textLeft = fakeTargetRect.width() / 2 + w / 2 + textLeftMargin;
                text.layout(
                        textLeft,
                        textTop,
                        textLeft + textWidth,
                        textTop + textHeight
                );
            }
        }
    }

    /**
     * resetIcons writes these into each icon's layout params, so they must hold the icon size to
     * restore before any toggle animation ends.
     */
    public int savedIconWidth;
    public int savedIconHeight;

    /**
     * Keeps the order when the flag is true and reverses it otherwise. With 3 children, i = 0
     * becomes index 2.
     */
    private static int getIndex(boolean targetIsExpanded, int count, int i) {
        return targetIsExpanded ? i : count - 1 - i;
    }

    /**
     * The per-step delay is factor*duration, and index*delay over delay*count reduces to
     * index/count. When the flag is true, that fraction is remapped through the interpolator and
     * scaled back; otherwise it stays linear. Linear example: duration 300, factor 1/3 gives a
     * step of about 100, and with count 3 and index 2 the offset is 200.
     */
    private static long computeDelay(int count, boolean targetIsExpanded, int i, final float factor, final long duration, Interpolator interpolator) {
        final int index = getIndex(targetIsExpanded, count, i);

        final float delayPercentage = factor;
        final float delay = delayPercentage * duration;

        final long startOffset = (long) (index * delay);

        final float initialDelayPercent = startOffset / (delay * count);
        final long initialDelay = (long) (targetIsExpanded ? interpolator.getInterpolation(initialDelayPercent) * (delay * count) : initialDelayPercent * (delay * count));

        return initialDelay;
    }

    private static Animation createExpandAnimation(float xFrom, float xTo, float yFrom, float yTo, long startOffset, long duration, Interpolator interpolator) {
        Animation anim;
        // xFrom and yFrom are not read; the move always starts at the current position and fades
        // from 0 to 1.
        anim = new AlphaAndTranslateAnimation(0, xTo, 0, yTo, 0, 1);
        anim.setStartOffset(startOffset);
        anim.setDuration(duration);
        anim.setInterpolator(interpolator);
        // fillAfter holds the moved, faded frame until resetIcons clears the animation. Meanwhile
        // the real layout position has not moved.
        anim.setFillAfter(true);
        anim.setFillBefore(false);
        return anim;
    }

    private static Animation createCollapseAnimation(float xFrom, float xTo, float yFrom, float yTo, long startOffset, long duration, Interpolator interpolator) {
        Animation anim;
        // The same move as the expand version, but fading from 1 to 0.
        anim = new AlphaAndTranslateAnimation(0, xTo, 0, yTo, 1, 0);
        anim.setStartOffset(startOffset);
        anim.setDuration(duration);
        anim.setInterpolator(interpolator);
        anim.setFillAfter(true);
        return anim;
    }

    private void animateChild(View child, int i, long duration) {
        // Holds the state before the toggle, because toggleChildren flips mIsExpanded only after
        // this call.
        boolean targetIsExpanded = mIsExpanded;
        int count = getChildCount();

        // Targets the opposite state. The offsets are measured from where the child is laid out
        // now.
        Rect targetRect = getChildRect(!targetIsExpanded, i);

        int xTo, yTo;

        xTo = targetRect.left - child.getLeft();
        yTo = targetRect.top - child.getTop();

        Animation anim;

        final float transitionCurve = 1.5f;

        // Collapsing from expanded uses a negative tension and expanding uses a positive one. The
        // same interpolator also shapes the stagger in computeDelay.
        final Interpolator interpolator = targetIsExpanded ? new OvershootInterpolator(-transitionCurve) : new OvershootInterpolator(transitionCurve);
        final long delay = computeDelay(count, targetIsExpanded, i, 0.33333334f, duration, interpolator);

        if (targetIsExpanded) {
            anim = createCollapseAnimation(0, xTo, 0, yTo, delay, duration, interpolator);
        } else {
            anim = createExpandAnimation(0, xTo, 0, yTo, delay, duration, interpolator);
        }

        final int index = getIndex(targetIsExpanded, count, i);

        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once every child's animation has ended, clears the animations on all children
                // and lays out again.
                for (int j = 0; j < getChildCount(); j++) {
                    Animation other = getChildAt(j).getAnimation();
                    if (other != null && !other.hasEnded()) {
                        return;
                    }
                }
                resetIcons();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        // setAnimation does not redraw by itself; the invalidate at the end of toggleChildren
        // drives the first frame.
        child.setAnimation(anim);
    }

    /**
     * The parameter is not read. If expanded, the layout first flips to collapsed without
     * animation, then animates to expanded, so it always ends expanded.
     */
    public void animateToggle(boolean animate) {
        if (mIsExpanded) {
            toggleChildren(false);
        }
        toggleChildren(true);
    }

    /**
     * Every path ends collapsed. Expanded with expand false collapses at once without animation.
     * Otherwise a collapsed layout first flips to expanded without animation, and then the layout
     * animates to collapsed.
     */
    public void updateExpanded(boolean expand) {

        if (!expand && mIsExpanded) {
            toggleChildren(false);
        } else {
            if (!mIsExpanded) {
                toggleChildren(false);
            }
            toggleChildren(true);
        }
    }

    private void toggleChildren(boolean animate) {
        if (animate) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                TextView textView = (TextView) child.findViewById(R.id.tv_text);
                // The text is hidden at once; animateText's end listener decides whether it shows
                // again.
                textView.setVisibility(INVISIBLE);

                final boolean expandIt = !mIsExpanded;
                if (expandIt) {
                    animateChild(child, i, 300);
                    // Text appears 280 ms into the 300 ms child motion. On collapse it fades out
                    // immediately.
                    animateText(textView, expandIt, 280, 200);
                } else {
                    animateChild(child, i, 300);
                    animateText(textView, expandIt, 0, 200);
                }
            }
        }

        mIsExpanded = !mIsExpanded;
        // Only the instant path re-lays out here. After an animation, the re-layout happens in
        // resetIcons.
        if (!animate) requestLayout();
        invalidate();
    }

    private void resetIcons() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Clearing removes the fillAfter transform. The requestLayout below then places each
            // child at its rect for the new state.
            child.clearAnimation();
            View icon = child.findViewById(R.id.iv_icon);
            ViewGroup.LayoutParams params = icon.getLayoutParams();
            params.width = savedIconWidth;
            params.height = savedIconHeight;
            icon.setLayoutParams(params);
            icon.clearAnimation();
        }
        requestLayout();
    }

    public static void animateText(final TextView text, final boolean expandIt, long delay, long duration) {
        // Empty text returns before any animation, so it stays INVISIBLE as toggleChildren left
        // it.
        if (text.getText() == null || text.getText().length() <= 0) return;
        float start;
        float end;
        float startAlpha;
        float endAlpha;
        if (expandIt) {
            start = 0.7f;
            end = 1.0f;
            startAlpha = 0f;
            endAlpha = 1.0f;
        } else {
            start = 1.0f;
            end = 0.7f;
            startAlpha = 1.0f;
            endAlpha = 0f;
        }

        AnimationSet animationSet = new AnimationSet(true);
        // Scales between 70% and full size around the text's centre while fading.
        ScaleAnimation scaleAnimation = new ScaleAnimation(start, end, start, end, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(duration);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setFillAfter(true);
        animationSet.setStartOffset(delay);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After expanding, the text becomes visible only if it is still non-empty. After
                // collapsing, it always ends invisible.
                if (expandIt) {
                    if (text.getText() == null || text.getText().length() <= 0) {
                        text.setVisibility(INVISIBLE);
                    } else {
                        text.setVisibility(VISIBLE);
                    }
                } else {
                    text.setVisibility(INVISIBLE);
                }
                // Clearing drops the fillAfter transform so the visibility set above decides what
                // is shown.
                text.clearAnimation();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        text.startAnimation(animationSet);
    }
}

/*
 * Animates a thumbnail bitmap between its on-screen rectangle and a size fitted to the screen.
 * init reads the screen size and status bar height once. computeFitScale turns a bitmap and a
 * thumbnail rectangle into a fitted size, an offset and per-axis scales. zoomIn and zoomOut each
 * add a new ImageView and animate it with those values. While an animation runs, key and touch
 * events are consumed, and the caller's Runnable runs when it ends.
 */
package fm.jihua.kecheng.ui.activity.imageviewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;

import fm.jihua.common.utils.Compatibility;
import fm.jihua.kecheng.utils.CommonUtils;

public class ScaleAnimationLayout
        extends FrameLayout
        implements OnKeyListener, OnTouchListener {
    /**
     * Subtracted from the screen height throughout, so the layout maths works in the area below
     * the status bar.
     */
    private int statusBarHeight;

    public ScaleAnimationLayout( Context context) {
        super(context);
        init();
    }

    public ScaleAnimationLayout( Context context,  AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScaleAnimationLayout( Context context,  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private int screenWidth;
    private int screenHeight;
    /**
     * Width over usable height. A bitmap at least this wide relative to its height is fitted to
     * the width; a narrower one is fitted to the height.
     */
    private float screenAspect;
    /**
     * Center of the usable area; zoomIn moves the image's center here.
     */
    private int centerX;
    private int centerY;

    /**
     * Focus is taken so that onKey receives key events.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(this);
        setOnKeyListener(this);
        requestFocus();
        setBackgroundResource(android.R.color.transparent);
        statusBarHeight = CommonUtils.getStatusBarHeight(getContext());
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenAspect = screenWidth / (float) (screenHeight - statusBarHeight);
        centerX = screenWidth / 2;
        centerY = (screenHeight - statusBarHeight) / 2;
    }


    /**
     * Written by computeFitScale and read by zoomIn and zoomOut; each call overwrites them.
     */
    private int imageWidth;
    private int imageHeight;
    private float scaleX;
    private float scaleY;
    private int offsetX;
    private int offsetY;

    // Computes the size and position of the bitmap fitted to the screen and the scale from the thumbnail to it
    private void computeFitScale( Bitmap bitmap, int x, int y, int width, int height) {
        // Example: a 1080x1920 screen with a 60 px status bar gives screenAspect 1080 / 1860 ≈
        // 0.58. A 1000x500 bitmap (aspect 2.0) is fitted to 1080x540 with offsetY (1860 - 540) / 2
        // = 660.
        if (bitmap.getWidth() / (float) bitmap.getHeight() >= screenAspect) {
            imageWidth = screenWidth;
            imageHeight = (int) (screenWidth * bitmap.getHeight() / (float) bitmap.getWidth());
            offsetX = 0;
            offsetY = (int) ((screenHeight - statusBarHeight - imageHeight) / 2.0f);
        } else {
            // A 500x1000 bitmap (aspect 0.5) instead fills the 1860 px height, giving width 930
            // and offsetX (1080 - 930) / 2 = 75.
            imageHeight = screenHeight - statusBarHeight;
            imageWidth = (int) ((screenHeight - statusBarHeight) * bitmap.getWidth() / (float) bitmap.getHeight());
            offsetY = 0;
            offsetX = (int) ((screenWidth - imageWidth) / 2.0f);
        }
        // For a 200x100 thumbnail of the 1000x500 bitmap, both scales are 1080 / 200 = 540 / 100 =
        // 5.4.
        scaleX = imageWidth / (float) width;
        scaleY = imageHeight / (float) height;
    }

    public void zoomIn( Bitmap bitmap,  int x,  int y,  int width,  int height,  final Runnable runnable) {
        setClipChildren(false);
        computeFitScale(bitmap, x, y, width, height);
        animating = true;
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundResource(android.R.color.transparent);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) this.getLayoutParams();
        // The new view starts exactly over the thumbnail. x and y are taken as screen coordinates,
        // so this layout's margins and, vertically, the status bar are subtracted.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        //noinspection SuspiciousNameCombination
        layoutParams.topMargin = y - marginLayoutParams.topMargin - statusBarHeight;
        layoutParams.leftMargin = x - marginLayoutParams.leftMargin;
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.gravity = Gravity.TOP;
        addView(imageView, layoutParams);
        // A bitmap whose size Compatibility.isWithinTextureLimit rejects is drawn on a software
        // layer.
        if (!Compatibility.isWithinTextureLimit(bitmap.getWidth(), bitmap.getHeight())) {
            Compatibility.setSoftwareLayer(imageView);
        }
        imageView.setImageBitmap(bitmap);

        ViewPropertyAnimator animator = ViewPropertyAnimator.animate(imageView);
        // Translation carries the thumbnail's center to the usable area's center; the status bar
        // is added back to undo its subtraction in the top margin. Example: x 100 and width 200
        // put the center at 200, so with centerX 540 the view moves 340 px. Scaling pivots on the
        // view's center, so it grows to the fitted size in place.
        animator.translationX(centerX - (x + width / 2.0f));
        //noinspection SuspiciousNameCombination
        animator.translationY(centerY - (y + height / 2.0f) + statusBarHeight);
        animator.scaleX(scaleX);
        animator.scaleY(scaleY);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());

        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd( Animator animation) {
                super.onAnimationEnd(animation);
                // The Runnable runs before animating is cleared, so input stays blocked while it
                // runs.
                if (runnable != null) {
                    runnable.run();
                }
                animating = false;
            }
        });
    }

    public void zoomOut( Bitmap bitmap,  int x,  int y,  int width,  int height,  final Runnable runnable) {
        setClipChildren(true);
        computeFitScale(bitmap, x, y, width, height);

        animating = true;
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) this.getLayoutParams();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Starts at the fitted size and offset from computeFitScale, where zoomIn ends. Its center
        // is therefore the usable area's center.
        layoutParams.topMargin = offsetY - marginLayoutParams.topMargin;
        layoutParams.leftMargin = offsetX - marginLayoutParams.leftMargin;
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        layoutParams.gravity = Gravity.TOP;
        addView(imageView, layoutParams);
        if (!Compatibility.isWithinTextureLimit(bitmap.getWidth(), bitmap.getHeight())) {
            Compatibility.setSoftwareLayer(imageView);
        }
        imageView.setImageBitmap(bitmap);

        ViewPropertyAnimator animator = ViewPropertyAnimator.animate(imageView);
        animator.translationX(x + width / 2.0f - centerX);
        //noinspection SuspiciousNameCombination
        animator.translationY(y + height / 2.0f - centerY - statusBarHeight);
        // Inverse scales shrink it onto the thumbnail; with a scale of 5.4 it ends at 1 / 5.4 ≈
        // 0.185 of the fitted size.
        animator.scaleX(1.0f / scaleX);
        animator.scaleY(1.0f / scaleY);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd( Animator animation) {
                super.onAnimationEnd(animation);
                if (runnable != null) {
                    runnable.run();
                }
                animating = false;
            }
        });
    }

    // Key and touch events are consumed while an animation is running
    boolean animating = false;

    @Override
    public boolean onKey( View v,  int keyCode,  KeyEvent event) {
        // Returns false once the animation ends, so keys reach their normal handling again.
        return animating;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch( View v,  MotionEvent event) {
        if (animating) {
            return true;
        } else {
            // Outside animations, the touch goes to FrameLayout's own onTouchEvent and its result
            // is returned.
            return super.onTouchEvent(event);
        }
    }
}

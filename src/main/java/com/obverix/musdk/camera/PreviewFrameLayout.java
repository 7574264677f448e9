/*
 * Custom ViewGroup that sizes one child FrameLayout, found by the resource name
 * "mu_camera_frame_layout", to the largest box of the current aspect ratio that fits inside it.
 * The frame is centered, and after every layout pass an optional listener is told. setAspectRatio
 * stores a new ratio and asks for a new layout. The constructor reads display metrics through the
 * context, so the view must be inflated with an Activity context.
 */
package com.obverix.musdk.camera;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Lays out its frame child to match the aspect ratio of the preview
 * inside it.
 */
public class PreviewFrameLayout extends ViewGroup {
    private final DisplayMetrics mMetrics = new DisplayMetrics();
    /**
     * Width divided by height of the preview area; the default 3/4 is a portrait shape.
     */
    private double mAspectRatio = 3.0 / 4.0;
    private FrameLayout mFrame;
    private OnSizeChangedListener mSizeListener;
    public interface OnSizeChangedListener {
        void onSizeChanged();
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        mSizeListener = listener;
    }

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        // The cast below throws ClassCastException if the view is inflated with a context that is
        // not an Activity.
        super(context, attrs);

        ((Activity) context).getWindowManager().getDefaultDisplay().
                getMetrics(mMetrics);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The id is resolved by name at runtime, so the inflated layout must contain a view with
        // that id, or inflation fails with the exception below.
        mFrame = (FrameLayout) findViewById(getResources().getIdentifier("mu_camera_frame_layout", "id", getContext().getPackageName()));
        if (mFrame == null) {
            throw new IllegalStateException(
                    "must provide child with id as \"frame\"");
        }
    }

    public void setAspectRatio(double ratio) {
        // Zero or negative ratios are rejected; setting the current value again does not trigger a
        // new layout.
        if (ratio <= 0.0) throw new IllegalArgumentException();

        if (mAspectRatio != ratio) {
            mAspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed,
                            int left, int top, int right, int bottom) {
        int width = getWidth();
        int height = getHeight();

        Log.i("PreviewFrameLayout", "l " + left + "  r" + right + "  b" + bottom + " t" + top);
        int layoutWidth = right - left;
        int layoutHeight = bottom - top;
        Log.i("PreviewFrameLayout", "w " + layoutWidth + "  h" + layoutHeight);

        // Get the padding of the border background.
        int hPadding = mFrame.getPaddingLeft() + mFrame.getPaddingRight();
        int vPadding = mFrame.getPaddingBottom() + mFrame.getPaddingTop();

        // Resize the preview frame with correct aspect ratio.
        int previewHeight = height - vPadding;
        int previewWidth = width - hPadding;
        // The side that is too long for the ratio is shrunk, with +0.5 rounding. For example, with
        // 1080x1920 free and ratio 0.75, 1080 is not greater than 1440, so the height becomes
        // 1080/0.75 = 1440 and the preview is 1080x1440.
        if (previewWidth > previewHeight * mAspectRatio) {
            previewWidth = (int) (previewHeight * mAspectRatio + 0.5);
        } else {
            previewHeight = (int) (previewWidth / mAspectRatio + 0.5);
        }

        int frameWidth = previewWidth + hPadding;
        int frameHeight = previewHeight + vPadding;
        Log.i("PreviewFrameLayout", "w " + frameWidth + "  h" + frameHeight);

        // Center the frame inside the layout.
        int hSpace = (layoutWidth - frameWidth) / 2;
        // Continuing the example in a 1080x1920 layout, hSpace is 0 and vSpace is 240, so the
        // frame spans 0..1080 by 240..1680.
        int vSpace = (layoutHeight - frameHeight) / 2;
        mFrame.measure(
                View.MeasureSpec.makeMeasureSpec(frameWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(frameHeight, View.MeasureSpec.EXACTLY));
        // Right and bottom are mirrored from the start offsets, so an odd leftover makes the
        // laid-out box one pixel wider or taller than the measured size.
        mFrame.layout(hSpace, vSpace, layoutWidth - hSpace, layoutHeight - vSpace);
        // Called on every layout pass, even when the frame size did not change.
        if (mSizeListener != null) {
            mSizeListener.onSizeChanged();
        }
    }
}

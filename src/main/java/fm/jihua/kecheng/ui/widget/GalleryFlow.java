package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery that rotates each child about the Y axis and zooms it according to how far it sits from
 * the centre.
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {
    /**
     * Graphics Camera used for transforming the matrix of ImageViews
     */
    private Camera camera = new Camera();

    /**
     * The maximum angle the Child ImageView will be rotated by
     */
    private int maxRotationAngle = 50;

    /**
     * The maximum zoom on the centre Child
     */
    private int maxZoom = -250;

    /**
     * Horizontal centre of the content area in pixels. It is set in onSizeChanged and stays 0
     * until the first size change.
     */
    private int center;

    public GalleryFlow(Context context) {
        super(context);
        // Without static transformations enabled, getChildStaticTransformation is never called.
        setStaticTransformationsEnabled(true);
    }

    public GalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setStaticTransformationsEnabled(true);
    }

    /**
     * Get the max rotational angle of the image
     *
     * @return the maximum rotation angle
     */
    public int getMaxRotationAngle() {
        return maxRotationAngle;
    }

    /**
     * Set the max rotational angle of each image
     *
     * @param maxRotationAngle
     *            the maximum rotation angle to set
     */
    public void setMaxRotationAngle(int maxRotationAngle) {
        this.maxRotationAngle = maxRotationAngle;
    }

    /**
     * Get the max zoom of the centre image
     *
     * @return the maximum zoom
     */
    public int getMaxZoom() {
        return maxZoom;
    }

    /**
     * Set the max zoom of the centre image
     *
     * @param maxZoom
     *            the maximum zoom to set
     */
    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    /**
     * Get the centre of the Coverflow
     *
     * @return The centre of this Coverflow.
     */
    private int getCenterOfCoverflow() {
        // With width 480 and 20 padding on each side: (480 - 40) / 2 + 20 = 240.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
                + getPaddingLeft();
    }

    /**
     * Get the centre of the View
     *
     * @return The centre of the given view.
     */
    private static int getCenterOfView(View view) {
        return view.getLeft() + view.getWidth() / 2;
    }

    /**
     * {@inheritDoc}
     *
     * @see #setStaticTransformationsEnabled(boolean)
     */
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {

        final int childCenter = getCenterOfView(child);
        final int childWidth = child.getWidth();
        int rotationAngle = 0;

        // The same Transformation is reused for every child, so earlier state is cleared first.
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);

        if (childCenter == center) {
            // Apply the maximum zoom as this view is in center
            applyTransformation(child, t, 0);
        } else {
            // Calculate the rotation from the distance off centre relative to the child width
            rotationAngle =
                    (int) ( ( ((float) (center - childCenter)) / childWidth) * maxRotationAngle);

            /*
             * Check to ensure the view is only angled a max of maxRotationAngle:
             * Views on the right side of the screen need to be rotated to the left up to a max of maxRotationAngle.
             * Views on the left side of the screen need to be rotated to the right up to a max of maxRotationAngle.
             *
             */
            if (Math.abs(rotationAngle) > maxRotationAngle) {
                // An offset larger than one child width goes past the limit. For example, 400 with
                // width 200 gives 100, which is clamped to 50.
                rotationAngle = (rotationAngle < 0) ? -maxRotationAngle : maxRotationAngle;
            }

            // Apply a rotation of up to maxRotationAngle depending on the offset of the view
            applyTransformation(child, t, rotationAngle);
        }

		// On API 16 and above each child is invalidated so it redraws with its new matrix.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			child.invalidate();
		}

        // Returning true tells the framework to apply t.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The child transformations depend on the centre of this view
        center = getCenterOfCoverflow();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Apply a transformation to the inputted view.
     *
     * @param child Child to apply the transformation to.
     * @param t Transformation Object
     * @param rotationAngle the angle by which to rotate the Child
     */
    private void applyTransformation(View child, Transformation t, int rotationAngle) {
        // save and restore keep one child's translations and rotation from carrying over to the
        // next.
        camera.save();
        final Matrix imageMatrix = t.getMatrix();
        // The pivot is half of the layout-param size. For a width of 200, the child rotates about
        // x = 100.
        final int imageHeight =  child.getLayoutParams().height;
        final int imageWidth =  child.getLayoutParams().width;
        final int rotation = Math.abs(rotationAngle);

        // Every child is first pushed 100 units back.
        camera.translate(0, 0, 100.0f);

        // As the angle of the view gets less, zoom in
        if (rotation < maxRotationAngle) {
            // With maxZoom -250, rotation 0 gives -250, a net -150 that brings the child closer.
            // Rotation 20 gives -220, net -120. At the maximum angle no zoom is added and the net
            // stays +100.
            float zoomAmount = (float) (maxZoom + (rotation * 1.5));
            camera.translate(0, 0, zoomAmount);
        }

        camera.rotateY(rotationAngle);
        camera.getMatrix(imageMatrix);
        // Shifting before and after moves the rotation pivot from the top-left corner to the
        // child's centre.
        imageMatrix.preTranslate(-(imageWidth/2), -(imageHeight/2));
        imageMatrix.postTranslate((imageWidth/2), (imageHeight/2));
        camera.restore();
    }
}

// Stands in for the jeasonlzy ImagePicker library (not served by Maven Central): how the picker draws images.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * Loads a local image file into a view, for the picker's grid (displayImage) and its full-size
 * preview (displayImagePreview).
 */
public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}

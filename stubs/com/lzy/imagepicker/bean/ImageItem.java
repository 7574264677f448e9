// Stands in for the jeasonlzy ImagePicker library (not served by Maven Central): one picked image.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * A picked image; pickers return an ArrayList of these under "extra_result_items".
 */
public class ImageItem implements Serializable {
    /** Absolute path of the image file. */
    public String path;
}

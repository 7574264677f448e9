/*
 * Serializable options passed to UploadImageActivity in an intent extra; is_update chooses update
 * over upload.
 */
package fm.jihua.kecheng.ui.activity.route;

import java.io.Serializable;

public class UploadImageParam implements Serializable {
    private static final long serialVersionUID = -4756794154677741227L;
    public boolean is_update;
    public String param;
    public int width;
    public int height;
    public int max_pics;
    public boolean scale_enable;
}

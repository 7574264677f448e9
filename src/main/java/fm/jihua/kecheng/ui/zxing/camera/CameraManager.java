package fm.jihua.kecheng.ui.zxing.camera;

import android.graphics.Rect;

/**
 * The scan screen's camera as the project's own views see it. There is one camera for scanning:
 * the one CaptureActivity opens through com.zxing.camera.CameraManager; this facade hands its
 * framing rectangle to the viewfinder drawn over the preview.
 */
public final class CameraManager {
    private static CameraManager instance;

    private CameraManager() {
    }

    public static synchronized CameraManager get() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    /** The part of the preview that is scanned, or null before the camera is set up. */
    public Rect getFramingRect() {
        com.zxing.camera.CameraManager camera = com.zxing.camera.CameraManager.get();
        return camera == null ? null : camera.getFramingRect();
    }
}

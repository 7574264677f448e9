package fm.jihua.kecheng.ui.helper;

import java.io.File;

public interface ImageProvider$ImageProviderCallback {
    void onError(ImageProvider$ErrorType errorType);

    /**
     * Gets the final file: the original, the cropped file or the compressed output.
     */
    void onImageReady(File file);
}

/*
 * Fetches an avatar through a Volley ImageLoader, saves the bitmap as a JPEG in the external temp
 * image folder, and reports the saved path or a failure to AvatarImageGetterListener. loadAvatar
 * fails at once when the URL is invalid or the loader is null; otherwise AvatarImageListener
 * handles the response and writes the file.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.ImageLoader;

import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.DirManager;
import fm.jihua.kecheng.utils.ImageHlp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AvatarImageGetter {

    final Context context;
    final AvatarImageGetterListener listener;

    public AvatarImageGetter(Context context, AvatarImageGetterListener listener) {
        this.listener = listener;
        this.context = context;
    }

    public void loadAvatar(String avatar, ImageLoader imageLoader) {
        if (!CommonUtils.isValidUrl(avatar) || imageLoader == null) {
            // The listener must be non-null, because it is called without a check on every path.
            listener.onFailure();
        } else {
            imageLoader.get(avatar, new AvatarImageListener(this));
        }
    }

    public interface AvatarImageGetterListener {
        void onSuccess(String path);

        void onFailure();
    }

    static class AvatarImageListener implements ImageListener {
        final AvatarImageGetter getter;

        AvatarImageListener(AvatarImageGetter getter) {
            this.getter = getter;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            getter.listener.onFailure();
        }

        @Override
        public void onResponse(ImageContainer response, boolean isImmediate) {
            // Volley's ImageLoader may first call onResponse with a null bitmap while the request
            // is in flight; skipping that call waits for the later one that carries the bitmap.
            if (response != null && response.getBitmap() != null) {
                // Each save gets a newly generated file name inside the temp directory.
                String fileName = DirManager.getExternalImageTempDir(getter.context).getPath() + File.separator + ImageHlp.generateFileName();
                File file = new File(fileName);
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                FileOutputStream os = null;
                boolean success = false;
                try {
                    os = new FileOutputStream(file);
                    // The flag records whether the stream opened; a FileNotFoundException leaves
                    // it false and leads to onFailure.
                    success = true;
                } catch (FileNotFoundException e) {
                }
                if (success) {
                    // The bitmap is written as JPEG at quality 100.
                    boolean compressed = response.getBitmap().compress(format, 100, os);
                    try {
                        os.close();
                    } catch (IOException e) {
                        // A failed close counts as a failure even when compress succeeded.
                        compressed = false;
                    }
                    if (compressed) {
                        getter.listener.onSuccess(file.getAbsolutePath());
                    } else {
                        getter.listener.onFailure();
                    }
                } else {
                    getter.listener.onFailure();
                }
            }
        }
    }

    static class AccessMarker {
    }
}

/*
 * In-memory bitmap cache for Volley's ImageLoader, keyed by URL, that evicts least recently used
 * entries once the size budget is exceeded.
 */
package fm.jihua.kecheng.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.android.volley.toolbox.ImageLoader.ImageCache;

public class BitmapCache implements ImageCache {

    private LruCache<String, Bitmap> memoryCache;

    public BitmapCache() {

        // Max heap is divided by 1024 and then one eighth is taken, e.g. a 64 MB heap gives 8192.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;

        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Each entry is charged its pixel memory, row bytes times height, instead of the
                // default count of one.
                return measureBitmap(key, bitmap);
            }

            protected int measureBitmap(String url, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };

    }

    @Override
    public Bitmap getBitmap(String url) {

        // A null or empty URL returns null without touching the cache.
        return !TextUtils.isEmpty(url) ? memoryCache.get(url) : null;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // A null URL, a null bitmap or a bitmap whose getConfig is null is skipped without error.
        if(url != null && bitmap != null && bitmap.getConfig() != null) {
            memoryCache.put(url, bitmap);
        }
    }
}

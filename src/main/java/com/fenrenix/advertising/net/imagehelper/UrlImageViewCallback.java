package com.fenrenix.advertising.net.imagehelper;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Called on the main thread when an image load ends; loadedBitmap is null when it failed.
 */
public interface UrlImageViewCallback {
	void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache);
}

package fm.jihua.kecheng.ui.widget;

import android.graphics.Bitmap;

/*
    给CachedImageView setOnGetBitmapCallbackListener(GetBitmapCallbackListener())
    实现 boolean handleBitmap(CachedImageView civ, Bitmap bitmap)
    处理完当前bitmap后需要返回true.
    处理之后需要设置 civ.setImageBitmap(bitmap)方法 否则会显示不了bitmap
 */
public interface CachedImageView$GetBitmapCallbackListener {
    /**
     * Returning true skips the default display, so the listener must then show the bitmap itself.
     */
    boolean handleBitmap(CachedImageView imageView, Bitmap bitmap);
}

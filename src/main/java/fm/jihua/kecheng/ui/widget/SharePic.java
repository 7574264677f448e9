package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The thumbnail of the picture being shared. setImage may be called from a worker thread; the
 * bitmap is shown on the UI thread and kept for the full-size preview (getBitmap).
 */
public class SharePic extends ImageView {
    private volatile Bitmap bitmap;

    public SharePic(Context context) {
        super(context);
        init();
    }

    public SharePic(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SharePic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setImage(final Bitmap bitmap) {
        this.bitmap = bitmap;
        post(new Runnable() {
            @Override
            public void run() {
                setImageBitmap(bitmap);
            }
        });
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}

package fm.jihua.kecheng.ui.activity.note;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

import java.io.File;

/**
 * After Picasso has shown a note image downloaded from url, keeps a copy of it in the notes' image
 * directory, where NotesHelper.findTinyImageFile / findLargeImageFile look first next time.
 */
public class SaveBitmapCallback implements Callback {
    private final ImageView imageView;
    private final String url;

    public SaveBitmapCallback(ImageView imageView, String url) {
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    public void onSuccess() {
        Drawable drawable = imageView.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }
        final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        final File file = NotesHelper.findCachedFile(imageView.getContext(), url);
        if (bitmap == null || file == null || file.exists()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                NotesHelper.saveBitmap(bitmap, file);
            }
        }).start();
    }

    @Override
    public void onError() {
    }
}

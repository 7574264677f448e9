package fm.jihua.kecheng.rest.entities.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import fm.jihua.kecheng.rest.entities.mall.Product;

import java.io.File;
import java.io.Serializable;

/**
 * One sticker of a sticker set. Its image lives in the set's product folder once the set has been
 * downloaded: "<name>.png", or "<name>.gif" for an animated one. width and height are in timetable
 * cells; category tells where it may be used (see isValidForCategory).
 */
public class Sticker implements Serializable {

    private static final long serialVersionUID = 5217356930434869745L;

    /** Usable on the timetable (the week view opens the sticker chooser with 2). */
    public static final int CATEGORY_COURSE = 2;
    /** Usable in chats and posts. */
    public static final int CATEGORY_CHAT = 1;
    /** Usable everywhere. */
    public static final int CATEGORY_ALL = 3;

    public int id;
    public String name;
    public int width;
    public int height;
    public int category;
    public String chat_code;
    public int product_id;
    public boolean lock;
    public boolean is_gif;

    private transient boolean canPaster = true;

    public Sticker() {
    }

    public boolean isGif() {
        return is_gif;
    }

    public void setIsGif(boolean isGif) {
        this.is_gif = isGif;
    }

    public boolean isCanPaster() {
        return canPaster;
    }

    public void setCanPaster(boolean canPaster) {
        this.canPaster = canPaster;
    }

    /**
     * A sticker of category 3 fits every place; otherwise the categories must share a bit, so a
     * place asking for 3 takes every sticker.
     */
    public boolean isValidForCategory(int category) {
        if (this.category == 0 || this.category == CATEGORY_ALL || category == CATEGORY_ALL) {
            return true;
        }
        return (this.category & category) != 0;
    }

    public File getLocalFile() {
        return new File(Product.getLocalStoreDir(String.valueOf(product_id)), name + (is_gif ? ".gif" : ".png"));
    }

    public boolean isExistInLocal(Context context) {
        return getLocalFile().exists();
    }

    /**
     * Whether the image is on the device, so the sticker can be drawn now.
     */
    public boolean canDraw(Context context) {
        return isExistInLocal(context);
    }

    /**
     * Path of the downloaded image, or "" while the set is not downloaded.
     */
    public String getLoadFilePath() {
        File file = getLocalFile();
        return file.exists() ? file.getAbsolutePath() : "";
    }

    /**
     * The image scaled to the given size, or null while it is not downloaded.
     */
    public Bitmap getBitmap(Context context, int width, int height) {
        File file = getLocalFile();
        if (!file.exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Sticker && ((Sticker) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}

package fm.jihua.kecheng.rest.entities.sticker;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import fm.jihua.kecheng.rest.entities.mall.ProductItem;

import java.io.File;

/**
 * The stickers of one bought sticker set. The set's icons are in its product folder:
 * "icon_normal.png" and "icon_selected.png".
 */
public class StickerSet extends ProductItem {

    private static final long serialVersionUID = -3790640862307014622L;

    public int id;
    public String name;
    public Sticker[] stickers;

    public Drawable getNormalIconDrawable(Context context) {
        return loadIcon(context, "icon_normal.png");
    }

    public Drawable getSelectedIconDrawable(Context context) {
        return loadIcon(context, "icon_selected.png");
    }

    private Drawable loadIcon(Context context, String fileName) {
        String dir = getLocalStoreDir();
        if (dir == null) {
            return null;
        }
        File file = new File(dir, fileName);
        if (!file.exists()) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), file.getAbsolutePath());
    }
}

package fm.jihua.kecheng.entities.skin;

import android.content.Context;

import java.io.File;

/**
 * A timetable skin: colours, a background image and its price. The active one has is_active set
 * (see SkinUtil); its background is downloaded to getSkinExternalCacheDir.
 */
public class Skin {
    public int id;
    public String name;
    public String thumbnail;
    public String background;
    public String font_color;
    public String side_bar_color;
    public double price;
    public boolean is_active;

    /**
     * Path of the downloaded background of this skin, one file per skin id.
     */
    public String getSkinExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(new File(dir, "skins"), "skin_" + id).getAbsolutePath();
    }
}

package fm.jihua.kecheng.rest.entities.weekstyle;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import fm.jihua.kecheng.rest.entities.mall.Product;
import fm.jihua.kecheng.rest.entities.mall.ProductItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;

/**
 * Look of the timetable. A bought theme is a product folder holding "theme.json" (this class as
 * JSON), "icon.png" and, for category 2, its background image. The default theme is built in.
 */
public class Theme extends ProductItem {

    private static final long serialVersionUID = -3128398312574420655L;

    public static final String DEFAULT_THEME_NAME = "default";
    public static final String CONFIG_FILE = "theme.json";
    public static final String ICON_FILE = "icon.png";

    /** 1 plain colours, 2 with a background image. */
    public int category = 1;
    public String name;
    public GridBackgroundConfig gridBackgroundConfig = new GridBackgroundConfig();
    public GridViewConfig gridViewConfig = new GridViewConfig();
    public TimeGridConfig timeGridConfig = new TimeGridConfig();
    public CourseIndicatorConfig courseIndicatorConfig = new CourseIndicatorConfig();
    public LeftTopCornerConfig leftTopCornerConfig = new LeftTopCornerConfig();

    private transient String folder;

    public static class GridBackgroundConfig implements Serializable {
        private static final long serialVersionUID = 1L;
        /** "color" or "image". */
        public String backgroundType = "color";
        public String backgroundColor = "255,255,255";
        public String backgroundImage;
    }

    public static class TimeGridConfig implements Serializable {
        private static final long serialVersionUID = 1L;
        /** Colours given to course blocks in turn, as "r,g,b", the form WeekCanvasUtils.parseColor reads. */
        public String[] gridColors = {"126,192,238", "244,164,96", "154,205,50", "238,130,238", "255,182,193", "135,206,250", "240,230,140", "102,205,170"};
    }

    public static Theme getDefaultTheme() {
        Theme theme = new Theme();
        theme.name = DEFAULT_THEME_NAME;
        theme.category = 1;
        return theme;
    }

    public static boolean isDefaultTheme(String name) {
        return name == null || name.length() == 0 || DEFAULT_THEME_NAME.equals(name);
    }

    /**
     * The theme read from the product folder of the given id, or null when it is not downloaded
     * or cannot be read.
     */
    public static Theme getThemeByNameForAllFolder(int folderId) {
        return readTheme(new File(Product.getLocalStoreDir(String.valueOf(folderId))));
    }

    /**
     * The default theme for its name; otherwise the downloaded theme of that name, or null.
     */
    public static Theme getThemeByName(String name) {
        if (isDefaultTheme(name)) {
            return getDefaultTheme();
        }
        File root = new File(Product.getLocalStoreDir(""));
        File[] folders = root.listFiles();
        if (folders != null) {
            for (File folder : folders) {
                Theme theme = readTheme(folder);
                if (theme != null && name.equals(theme.name)) {
                    return theme;
                }
            }
        }
        return null;
    }

    private static Theme readTheme(File folder) {
        File config = new File(folder, CONFIG_FILE);
        if (!config.isFile()) {
            return null;
        }
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(config), "UTF-8");
            Theme theme = new Gson().fromJson(reader, Theme.class);
            if (theme != null) {
                theme.folder = folder.getAbsolutePath();
            }
            return theme;
        } catch (IOException e) {
            return null;
        } catch (JsonSyntaxException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    /**
     * The theme's folder, ending with a separator so file names can be appended; falls back to the
     * product's folder.
     */
    @Override
    public String getLocalStoreDir() {
        String dir = folder != null ? folder : super.getLocalStoreDir();
        if (dir == null) {
            return null;
        }
        return dir.endsWith(File.separator) ? dir : dir + File.separator;
    }

    public Drawable getIconDrawable(Context context) {
        String dir = getLocalStoreDir();
        if (dir == null) {
            return null;
        }
        File icon = new File(dir, ICON_FILE);
        return icon.exists() ? new BitmapDrawable(context.getResources(), icon.getAbsolutePath()) : null;
    }
}

package fm.jihua.kecheng.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.entities.CampusMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * File helpers: reading streams, sizes for display, the download folder and deleting trees.
 */
public class FileUtils {
    private static FileUtils instance;

    public static synchronized FileUtils getInstance() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    /** Reads the whole stream as UTF-8 and closes it. */
    public String readStreamToString(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            is.close();
        }
    }

    public String readString(InputStream is) throws IOException {
        return readStreamToString(is);
    }

    /** 1536 gives "1.5KB". */
    public String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        DecimalFormat format = new DecimalFormat("#.#");
        if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        }
        if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    public boolean isSdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public boolean isStorageAvailable() {
        return isSdcardAvailable() || App.getInstance().getFilesDir() != null;
    }

    /** Folder for downloaded files, ending with a separator; created when missing. */
    public String getDownloadPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public String getFilePath(String fileName) {
        return getDownloadPath(App.getInstance()) + fileName;
    }

    /** Deletes a file or a whole folder. */
    public boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        clearDirectory(file);
        return file.delete();
    }

    public boolean delete(File file) {
        return deleteFile(file);
    }

    /** Deletes what a folder holds, keeping the folder. */
    public void clearDirectory(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteFile(child);
        }
    }

    /**
     * File name of the campus map: it changes with the school and the map's URL, so a new map is
     * downloaded again.
     */
    public String getMapFileName(App app) {
        String url = null;
        String json = app.getCampusMapJson();
        if (json != null && json.length() > 0) {
            CampusMap map = GsonUtils.getInstance().fromJson(json, CampusMap.class);
            url = map == null ? null : map.map_url;
        }
        return "campus_map_" + Integer.toHexString((app.getCampusMapSchool() + "|" + url).hashCode()) + ".jpg";
    }

    public String getMapFilePath(Context context, String fileName) {
        File dir = new File(context.getFilesDir(), "campus_map");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getPath();
    }

    /** The downloaded map, or null when it is missing or too large to decode. */
    public Bitmap loadMapBitmap(Context context, String fileName) {
        try {
            return BitmapFactory.decodeFile(getMapFilePath(context, fileName));
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}

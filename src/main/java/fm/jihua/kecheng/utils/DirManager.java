/*
 * Builds File paths for note images, cache subfolders and temporary image files, creating missing
 * directories with mkdirs and not checking whether that succeeded. Note images sit under the
 * internal files directory with names passed through hashFileName; temporary images go under
 * image/temp in the external cache, falling back to the internal cache, with readable img_<millis>
 * names. The methods only create directories and return File objects; they never create the files
 * themselves.
 */
package fm.jihua.kecheng.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Builds paths for the app's note images, cache folders and temporary image files.
 */
public class DirManager {
    /**
     * Turns any string into a name made of decimal hash codes of its two halves; e.g. "abc" splits
     * into "a" (97) and "bc" (3137), giving "973137". Hash codes can be negative, adding '-'
     * signs, and different inputs can map to the same name.
     */
    private static String hashFileName(String path) {
        int pivot = path.length() / 2;
        String prefix = path.substring(0, pivot);
        String suffix = path.substring(pivot);
        return String.valueOf(prefix.hashCode()) + String.valueOf(suffix.hashCode());
    }

    // Creates a note image file path named after the current time
    public static File createImageFile(Context context) {
        // getNoteImageFile hashes this name, so the stored file is not called img_...; two calls
        // within the same millisecond give the same path.
        String fileName = "img_" + System.currentTimeMillis();
        return getNoteImageFile(context, fileName);
    }

    public static File getFilesDirFile(Context context, String dir, String fileName) {
        // dir is relative to the internal files directory and may contain separators, since mkdirs
        // creates every missing level.
        String dirPath = context.getFilesDir().getPath() + File.separator + dir;
        File folder = new File(dirPath);

        if (!folder.exists()) {
            folder.mkdirs();
        }

        dirPath = folder.getPath() + File.separator + hashFileName(fileName);
        return new File(dirPath);
    }

    public static File getNoteImageFile(Context context, String fileName) {
        String dirPath = getNoteImageDir(context).getPath() + File.separator + hashFileName(fileName);
        return new File(dirPath);
    }

    public static File getNoteImageDir(Context context) {
        String dirPath = context.getFilesDir().getPath() + File.separator + "note_image";
        File folder = new File(dirPath);

        if (!folder.exists()) {
            folder.mkdirs();
        }

        return folder;
    }

    public static File getOfflinePostDir(Context context) {
        String dirPath = getCacheDir(context).getPath() + File.separator + "offline_post";
        File folder = new File(dirPath);

        if (!folder.exists()) {
            folder.mkdirs();
        }

        return folder;
    }

    public static File getFeedbackBotDir(Context context) {
        String dirPath = getCacheDir(context).getPath() + File.separator + "feedback_bot";

        File folder = new File(dirPath);

        if (!folder.exists()) {
            folder.mkdirs();
        }

        return folder;
    }

    public static File createTempImageFile(Context context, String ext) {
        // Create an image file name
        String fileName = "img_" + System.currentTimeMillis();
        File tempDir = getExternalImageTempDir(context);
        // The external cache is null while shared storage is unavailable; the internal cache is
        // used then.
        if (tempDir == null) {
            tempDir = getInternalImageTempDir(context);
        }
        // ext is appended verbatim, so it must include its dot, e.g. ".jpg" gives
        // img_<millis>.jpg.
        String dirPath = tempDir.getPath() + File.separator + fileName + ext;
        return new File(dirPath);
    }

    public static File getSiblingFile(Context context, String name, String ext) {
        // Placed in the parent of the temp dir, i.e. the image folder of the external cache; needs
        // shared storage, since a null temp dir makes getParent throw NullPointerException.
        String dirPath = getExternalImageTempDir(context).getParent() + File.separator + name + ext;
        return new File(dirPath);
    }

    public static File getHashedSiblingFile(Context context, File original, String ext) {
        // The name comes from the full path of the original, so the same original always maps to
        // the same sibling.
        String fileName = hashFileName(original.getPath());
        String dirPath = getExternalImageTempDir(context).getParent() + File.separator + fileName + ext;
        return new File(dirPath);
    }

    public static boolean isTempFile(Context context, File target) {
        return (target != null) && target.exists() && isTempPath(context, target.getPath());
    }

    public static boolean isTempPath(Context context, String path) {
        // Prefix test against the external temp dir only, so files created in the internal
        // fallback are not reported as temp.
        return (!TextUtils.isEmpty(path)) && path.startsWith(getExternalImageTempDir(context).getPath());
    }

    public static void clearTempDir(Context context) {
        File dir = getExternalImageTempDir(context);
        // Removes the external temp dir as a whole through FileUtils; the next temp dir request
        // creates it again.
        FileUtils.getInstance().deleteFile(dir);
    }

    public static File getInternalImageTempDir(Context context) {
        File cacheDir = getCacheDir(context);
        if (cacheDir != null) {
            String tempPath = cacheDir.getPath() + "/image/temp";
            File tempDir = new File(tempPath);
            // A plain file at the directory path would make mkdirs fail, so it is deleted first.
            if (tempDir.exists() && tempDir.isFile()) {
                tempDir.delete();
            }
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
            return tempDir;
        }
        return null;
    }

    public static File getExternalImageTempDir(Context context) {
        File cacheDir = getExternalCacheDir(context);
        if (cacheDir != null) {
            String tempPath = cacheDir.getPath() + "/image/temp";
            File tempDir = new File(tempPath);
            if (tempDir.exists() && tempDir.isFile()) {
                tempDir.delete();
            }
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
            return tempDir;
        }
        return null;
    }

    /**
     * Returns the application's cache directory on external storage, using
     * {@link Context#getExternalCacheDir()} from API 8 on and building the path by hand before.
     *
     * @param context context to get directory
     * @return the external cache directory, may be {@code null} if shared storage is not currently available
     */
    @TargetApi(8)
    public static File getExternalCacheDir(Context context) {
        if (Compatibility.isAtLeast(8)) {
            return context.getExternalCacheDir();
        }
        // Before Froyo we need to construct the external cache dir ourselves
        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache";
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    public static File createFileWithSuffix(Context context, String suffix) {
        return createTempImageFile(context, suffix);
    }

    /** Where the app keeps images on shared storage, e.g. the pictures of offline posts. */
    public static File getImageDir(Context context) {
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/kecheng/images");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }
}

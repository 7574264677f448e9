/*
 * Extracts ZIP archives into a destination directory, from a file path or from an open stream,
 * with the same entry loop. Each entry's target path is resolved canonically and skipped unless it
 * lies inside the destination. Directory entries are created with mkdirs. File entries are written
 * to a ".tmp" sibling and renamed to the entry name once fully copied. An I/O error stops the
 * extraction, is logged, and the ZIP stream is closed in finally; neither method reports failure
 * to its caller.
 */
package fm.jihua.kecheng.utils;

import fm.jihua.common.utils.AppLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    public static void unzipFile(String inputZip, String destDirectory) {
        int BUFFER = 4096;
        // A trailing slash lets entry names be appended directly, for example "out" plus "a/b.txt"
        // gives "out/a/b.txt".
        if (!destDirectory.endsWith("/")) {
            destDirectory = destDirectory + "/";
        }

        byte[] buffer = new byte[BUFFER];
        ZipInputStream zis = null;
        try {
            //解压缩
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(inputZip)));
            ZipEntry zipEntry;
            String entryName;

            while ((zipEntry = zis.getNextEntry()) != null) {
                entryName = zipEntry.getName();
                // Entries whose path escapes the destination, such as "../x.txt", are closed and
                // skipped.
                if (!isInsideDirectory(destDirectory, new File(destDirectory + entryName))) {
                    zis.closeEntry();
                    continue;
                }
                if (!zipEntry.isDirectory()) {
                    // Writing under a .tmp name means the final name appears only after the copy
                    // loop finishes; an exception during the copy leaves only the .tmp file.
                    File solidZipFile = new File(destDirectory + entryName + ".tmp");
                    File parentEntryFile = solidZipFile.getParentFile();
                    if (!parentEntryFile.exists()) {
                        parentEntryFile.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(solidZipFile);
                    try {
                        int count;
                        // ZipInputStream.read returns -1 at the end of the current entry, so this
                        // loop copies exactly one entry.
                        while ((count = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, count);
                        }
                    } finally {
                        fos.close();
                    }
                    File renameZipFile = new File(destDirectory + entryName);
                    solidZipFile.renameTo(renameZipFile);
                } else {
                    File entryFile = new File(destDirectory + entryName);
                    entryFile.mkdirs();
                }
                zis.closeEntry();

            }
            zis.close();
        } catch (IOException e) {
            AppLogger.d("unzip error:" + inputZip);
            e.printStackTrace();
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Runs the same loop as unzipFile over a stream supplied by the caller; closing the wrapping
     * ZipInputStream also closes that stream.
     */
    public static void unzipStream(InputStream zipStream, String destDirectory) {
        int BUFFER = 4096;
        if (!destDirectory.endsWith("/")) {
            destDirectory = destDirectory + "/";
        }

        byte[] buffer = new byte[BUFFER];
        ZipInputStream zis = null;
        try {
            //解压缩
            zis = new ZipInputStream(new BufferedInputStream(zipStream));
            ZipEntry zipEntry;
            String entryName;

            while ((zipEntry = zis.getNextEntry()) != null) {
                entryName = zipEntry.getName();
                if (!isInsideDirectory(destDirectory, new File(destDirectory + entryName))) {
                    zis.closeEntry();
                    continue;
                }
                if (!zipEntry.isDirectory()) {
                    File solidZipFile = new File(destDirectory + entryName + ".tmp");
                    File parentEntryFile = solidZipFile.getParentFile();
                    if (!parentEntryFile.exists()) {
                        parentEntryFile.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(solidZipFile);
                    try {
                        int count;
                        while ((count = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, count);
                        }
                    } finally {
                        fos.close();
                    }
                    File renameZipFile = new File(destDirectory + entryName);
                    solidZipFile.renameTo(renameZipFile);
                } else {
                    File entryFile = new File(destDirectory + entryName);
                    entryFile.mkdirs();
                }
                zis.closeEntry();

            }
            zis.close();
        } catch (IOException e) {
            AppLogger.d("unzip error destPath:" + destDirectory);
            e.printStackTrace();
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
     * separator is appended to the base so a sibling directory does not pass as inside: with base
     * "/d/out", a file resolving to "/d/out2/f" fails the prefix "/d/out/".
     */
    private static boolean isInsideDirectory(String destDirectory, File file) throws IOException {
        String basePath = new File(destDirectory).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(basePath) || filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

}

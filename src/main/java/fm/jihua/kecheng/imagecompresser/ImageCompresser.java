/*
 * Scales images down and re-encodes them as JPEG files in an output directory on an AsyncTask,
 * reporting progress after each image and the full result list at the end. Each CompressTaskInfo
 * is filled in place with its success flag and output path, and the same objects come back in
 * input order. The listener fields are read when progress or results are delivered, not captured
 * at start. AsyncTask calls onProgressUpdate and onPostExecute on the main thread, so both
 * listeners run there.
 */
package fm.jihua.kecheng.imagecompresser;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import fm.jihua.kecheng.utils.ImageHlp;
import fm.jihua.kecheng.utils.MD5Util;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class ImageCompresser {

    private ImageCompressCallback.ResultCallback resultCallback;
    private ImageCompressCallback.ProgressCallback progressCallback;


    public void setResultCallback(ImageCompressCallback.ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setProgressCallback(ImageCompressCallback.ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }


    /**
     * Runs a single prepared task on a fresh AsyncTask, since an AsyncTask instance can be
     * executed only once; its size, ratio and keepOriginal settings are used as given.
     */
    public void compress(CompressTaskInfo task) {
        new CompressTask().execute(task);
    }


    /**
     * Builds one task per path sharing the same limits, ratio flag and output directory, with
     * keepOriginal left false, and runs them in one AsyncTask so progress covers the whole batch.
     * An empty list yields no progress calls and an empty result list.
     */
    public void compressAll(List<String> files, int maxWidth, int maxHeight, boolean keepRatio, String outputDir) {
        CompressTaskInfo[] tasks = new CompressTaskInfo[files.size()];
        for (int i = 0; i < files.size(); i++) {
            String s = files.get(i);
            CompressTaskInfo task = new CompressTaskInfo(s, outputDir);
            task.setSize(maxWidth, maxHeight);
            task.setKeepRatio(keepRatio);
            tasks[i] = task;
        }
        new CompressTask().execute(tasks);
    }


    class CompressTask extends AsyncTask<CompressTaskInfo, Integer, List<CompressTaskInfo>> {


        @Override
        protected List<CompressTaskInfo> doInBackground(CompressTaskInfo... params) {
            return compressInfos(params);
        }


        @Override
        protected void onPostExecute(List<CompressTaskInfo> compressTaskInfos) {
            deliverResults(compressTaskInfos);
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            reportProgress(values);
        }

        protected List<CompressTaskInfo> compressInfos(CompressTaskInfo... infos) {
            // Every input adds exactly one entry, loaded or not, so result order matches input
            // order.
            List<CompressTaskInfo> results = new ArrayList<CompressTaskInfo>(infos.length + 1);
            for (int i = 0; i < infos.length; i++) {
                CompressTaskInfo info = infos[i];
                int width = info.getWidth();
                int height = info.getHeight();

                // A null bitmap from ImageHlp marks the task as failed with no output path, and
                // nothing is written.
                Bitmap bitmap = ImageHlp.loadBitmapOriented(info.getPath(), width, height, info.isKeepRatio(), info.isKeepOriginal());
                if (bitmap != null) {
                    File outDir = new File(info.getOutputDir());
                    // A plain file holding the directory's name is deleted first so mkdir can
                    // create the directory; mkdir creates only the last path level, so the parent
                    // must already exist.
                    if (outDir.exists() && outDir.isFile()) {
                        outDir.delete(); //删除同名文件
                    }
                    if (!outDir.exists()) {
                        outDir.mkdir();
                    }

                    // The file name comes from MD5Util.md5 applied to the source path; a thrown
                    // NoSuchAlgorithmException leaves md5 null, which triggers the fallback below.
                    String md5 = null;
                    try {
                        md5 = MD5Util.md5(info.getPath());
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }

                    String fileName;
                    // If md5 is null or empty, the current time in milliseconds names the file
                    // instead.
                    if (!TextUtils.isEmpty(md5)) {
                        fileName = md5 + ".jpg";
                    } else {
                        fileName =  System.currentTimeMillis() + ".jpg";
                    }

                    final String outFile = outDir.getPath() + File.separator + fileName;

                    // The output is always JPEG at quality 80, whatever the source format, which
                    // matches the fixed .jpg extension.
                    ImageHlp.saveBitmapQuality(bitmap, outFile, Bitmap.CompressFormat.JPEG, 80);
                    info.setResult(true, outFile);
                } else {
                    info.setResult(false, null);
                }

                results.add(info);
                // Publishes the done count and the total; for example, 3 of 4 becomes 75 percent
                // in reportProgress.
                publishProgress(i + 1, infos.length);
            }
            return results;
        }

        /**
         * Called from onPostExecute on the main thread; the listener receives the same list built
         * in compressInfos, and a null listener means the results are dropped.
         */
        protected void deliverResults(List<CompressTaskInfo> taskInfos) {
            super.onPostExecute(taskInfos);

            if (resultCallback != null) {
                resultCallback.onResult(taskInfos);
            }
        }

        protected void reportProgress(Integer... values) {
            super.onProgressUpdate(values);

            if (progressCallback != null) {
                // Both values are cast to float so the division does not truncate to zero: 1 of 3
                // gives 0.333 times 100, truncated to 33, and the last image always gives 100.
                int progress = (int) (((float) values[0] / (float) values[1]) * 100);
                progressCallback.onProgress(progress);
            }
        }


    }


}

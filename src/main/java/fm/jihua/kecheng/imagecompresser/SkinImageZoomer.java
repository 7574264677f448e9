/*
 * Runs the same AsyncTask pipeline as ImageCompresser, but loads each image scaled to the task's
 * width and height and writes it as PNG to the output path itself rather than into a directory.
 * Every task built by zoomAll shares one output path, so each successful image in a batch
 * overwrites the one before, and all successful results report that same path. Listeners get a
 * percent per image and then the final list in input order, both on the main thread.
 */
package fm.jihua.kecheng.imagecompresser;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import fm.jihua.kecheng.utils.ImageHlp;

import java.util.ArrayList;
import java.util.List;

public class SkinImageZoomer {

    private ImageCompressCallback.ResultCallback resultCallback;
    private ImageCompressCallback.ProgressCallback progressCallback;


    public void setResultCallback(ImageCompressCallback.ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setProgressCallback(ImageCompressCallback.ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }


    /**
     * Runs one task on a fresh AsyncTask; the task's width and height bound the loaded image.
     */
    public void zoom(CompressTaskInfo task) {
        new ZoomTask().execute(task);
    }


    /**
     * Builds one task per path with shared limits and output path; an empty list still delivers an
     * empty result list and makes no progress calls.
     */
    public void zoomAll(List<String> files, int maxWidth, int maxHeight, boolean keepRatio, String outputDir) {
        CompressTaskInfo[] tasks = new CompressTaskInfo[files.size()];
        for (int i = 0; i < files.size(); i++) {
            String s = files.get(i);
            CompressTaskInfo task = new CompressTaskInfo(s, outputDir);
            task.setSize(maxWidth, maxHeight);
            task.setKeepRatio(keepRatio);
            tasks[i] = task;
        }
        new ZoomTask().execute(tasks);
    }


    class ZoomTask extends AsyncTask<CompressTaskInfo, Integer, List<CompressTaskInfo>> {


        @Override
        protected List<CompressTaskInfo> doInBackground(CompressTaskInfo... params) {
            return zoomInfos(params);
        }


        @Override
        protected void onPostExecute(List<CompressTaskInfo> compressTaskInfos) {
            deliverResults(compressTaskInfos);
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            reportProgress(values);
        }

        protected List<CompressTaskInfo> zoomInfos(CompressTaskInfo... infos) {
            List<CompressTaskInfo> results = new ArrayList<CompressTaskInfo>(infos.length + 1);
            for (int i = 0; i < infos.length; i++) {
                CompressTaskInfo info = infos[i];
                int width = info.getWidth();
                int height = info.getHeight();

                // A null bitmap marks the task as failed and leaves the output file untouched.
                Bitmap bitmap = ImageHlp.loadBitmapScaled(info.getPath(), width, height);
                if (bitmap != null) {
                    // PNG is lossless, so Android ignores the quality value 80 here. The output
                    // "dir" is the file itself: the skin's background path (Skin.getSkinExternalCacheDir).
                    ImageHlp.saveBitmapQuality(bitmap, info.getOutputDir(), Bitmap.CompressFormat.PNG, 80);
                    info.setResult(true, info.getOutputDir());
                } else {
                    info.setResult(false, null);
                }

                results.add(info);
                // Reports the completed count and the total, which reportProgress turns into a
                // percent.
                publishProgress(i + 1, infos.length);
            }
            return results;
        }

        /**
         * Runs on the main thread after zoomInfos returns; with no result listener set, the list
         * is dropped.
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
                // Float division avoids truncating to zero: 2 of 5 gives 0.4 times 100, that is
                // 40.
                int progress = (int) (((float) values[0] / (float) values[1]) * 100);
                progressCallback.onProgress(progress);
            }
        }


    }


}

/*
 * Groups the two listener types used by the image workers: one gets a percent after each image,
 * the other gets the whole list of task results once at the end.
 */
package fm.jihua.kecheng.imagecompresser;

import java.util.List;

public interface ImageCompressCallback {

    public interface ProgressCallback {
        public void onProgress(int percent);
    }

    public interface ResultCallback {
        public void onResult(List<CompressTaskInfo> list);
    }
}

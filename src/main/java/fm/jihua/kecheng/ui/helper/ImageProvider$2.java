package fm.jihua.kecheng.ui.helper;

import fm.jihua.kecheng.imagecompresser.CompressTaskInfo;
import fm.jihua.kecheng.imagecompresser.ImageCompressCallback;
import fm.jihua.kecheng.utils.DirManager;

import java.io.File;
import java.util.List;

class ImageProvider$2 implements ImageCompressCallback.ResultCallback {
    final ImageProvider owner;
    final boolean isTempImage;

    ImageProvider$2(ImageProvider imageProvider, boolean flag) {
        owner = imageProvider;
        isTempImage = flag;
    }

    @Override
    public void onResult(List<CompressTaskInfo> list) {
        // An empty result, or a failed first task, reports error_compress.
        boolean success = false;
        if(list.size() > 0) {
            CompressTaskInfo taskInfo = list.get(0);
            // A temporary source is deleted whether or not compression succeeded.
            if(taskInfo != null && isTempImage) {
                File original = new File(taskInfo.getPath());
                if(original.exists())
                    original.delete();
            }
            if(taskInfo != null && taskInfo.isSuccess()) {
                success = true;
                if(owner.callback != null) {
                    String root = DirManager.getExternalImageTempDir(owner.getContext()).getPath();
                    String path = taskInfo.getPath();
                    // A source inside the image cache dir is deleted too, but only after success
                    // and only when a callback is set.
                    if(path.startsWith(root)) {
                        File source = new File(path);
                        source.delete();
                    }
                    owner.callback.onImageReady(new File(taskInfo.getResultPath()));
                }
            }
        }
        if(!success && owner.callback != null)
            owner.callback.onError(ImageProvider$ErrorType.error_compress);
    }
}

package fm.jihua.kecheng.ui.helper;

import fm.jihua.kecheng.imagechooser.ImageCropper;

import java.io.File;

class ImageProvider$4 implements ImageCropper.ImageCropperCallback {
    final ImageProvider owner;
    final boolean isTempImage;

    ImageProvider$4(ImageProvider imageProvider, boolean flag) {
        owner = imageProvider;
        isTempImage = flag;
    }

    @Override
    public void onCropFinished(ImageCropper.CropperResult crop_result, File source, File cropped) {
        // A temporary source is deleted even when cropping fails.
        if(isTempImage && source != null && source.exists())
            source.delete();
        // The cropped file goes straight to the callback, without compression.
        if(crop_result == ImageCropper.CropperResult.success) {
            if(owner.callback != null)
                owner.callback.onImageReady(cropped);
        } else
        if(owner.callback != null)
            owner.callback.onError(ImageProvider$ErrorType.error_crop);
    }
}

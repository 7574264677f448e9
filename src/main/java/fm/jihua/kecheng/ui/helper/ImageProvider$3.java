package fm.jihua.kecheng.ui.helper;

import fm.jihua.kecheng.imagechooser.ImageTaker;

import java.io.File;

class ImageProvider$3 implements ImageTaker.PhotoTakerCallback {
    final ImageProvider owner;

    ImageProvider$3(ImageProvider imageProvider) {
        owner = imageProvider;
    }

    @Override
    public void onPhotoTaken(boolean success, File file) {
        // Camera files are passed as temporary (true), so crop or compress deletes them when done.
        if(!success) {
            if(owner.callback != null)
                owner.callback.onError(ImageProvider$ErrorType.error_take_image);
        } else if(owner.cropAfterCapture)
            ImageProvider.startCrop(this.owner, file, true);
        else
            ImageProvider.startCompress(this.owner, file, true);
    }
}

package fm.jihua.kecheng.ui.activity.route;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.rest.entities.notes.NoteImage;
import fm.jihua.kecheng.rest.entities.notes.NoteImage;
import fm.jihua.kecheng.ui.helper.ImageProvider;

import java.io.File;

/**
 * Receives the single file produced by the ImageProvider and sends it straight to upload or
 * update.
 */
class UploadImageActivity$1 implements ImageProvider.ImageProviderCallback {
    final UploadImageActivity activity;

    UploadImageActivity$1(UploadImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageReady(File imageFile) {
        if (imageFile != null && imageFile.exists()) {
            // Every file arriving here is tagged camera, so getSelectedPaths never passes it back
            // to the chooser.
            NoteImage image = new NoteImage(NoteImage.From.camera, imageFile.getAbsolutePath());
            // Replaces any earlier selection with just this image.
            this.activity.images.clear();
            this.activity.images.add(image);
            UIUtil.showProgress(this.activity);
            if (this.activity.param.is_update) {
                this.activity.adapter.updateNoteImages(this.activity.images, this.activity.param.param);
            } else {
                this.activity.adapter.uploadNoteImages(this.activity.images, this.activity.param.param);
            }
        }
    }

    @Override
    public void onError(ImageProvider.ErrorType et) {
    }
}

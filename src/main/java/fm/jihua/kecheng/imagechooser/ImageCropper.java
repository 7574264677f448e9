package fm.jihua.kecheng.imagechooser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import fm.jihua.kecheng.utils.DirManager;

import java.io.File;

/**
 * Crops an image with the system crop screen into a new file of the image temp dir, at the aspect
 * and output size set, and tells the callback how it went (the source and the cropped file).
 */
public class ImageCropper {
    private static final int REQUEST_CROP = 2903;

    private Fragment fragment = null;
    private Activity activity = null;
    private ImageCropperCallback callback;
    private int aspectX = 1;
    private int aspectY = 1;
    private int outputX = 640;
    private int outputY = 640;
    private boolean disableFaceDetection;
    private File sourceFile;
    private File outputFile;

    public enum CropperResult {
        success, error, canceled
    }

    public interface ImageCropperCallback {
        void onCropFinished(CropperResult result, File source, File cropped);
    }

    public ImageCropper(Activity activity) {
        this.activity = activity;
    }

    public ImageCropper(Fragment fragment) {
        this.fragment = fragment;
    }

    private Context getContext() {
        return activity != null ? activity : fragment.getActivity();
    }

    public void setCallback(ImageCropperCallback callback) {
        this.callback = callback;
    }

    public void setAspect(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }

    public void setOutputSize(int outputX, int outputY) {
        this.outputX = outputX;
        this.outputY = outputY;
    }

    public void setOption(boolean disableFaceDetection) {
        this.disableFaceDetection = disableFaceDetection;
    }

    /** The files of a crop in progress survive the activity being recreated. */
    public void saveState(Bundle outState) {
        if (sourceFile != null) {
            outState.putSerializable("image_cropper_source", sourceFile);
        }
        if (outputFile != null) {
            outState.putSerializable("image_cropper_output", outputFile);
        }
    }

    public void restoreState(Bundle state) {
        if (state == null) {
            return;
        }
        if (state.containsKey("image_cropper_source")) {
            sourceFile = (File) state.getSerializable("image_cropper_source");
        }
        if (state.containsKey("image_cropper_output")) {
            outputFile = (File) state.getSerializable("image_cropper_output");
        }
    }

    public void crop(File image) {
        sourceFile = image;
        Context context = getContext();
        File dir = DirManager.getExternalImageTempDir(context);
        if (dir == null) {
            dir = DirManager.getInternalImageTempDir(context);
        }
        outputFile = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(image), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", disableFaceDetection);
        intent.putExtra("return-data", false);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
        try {
            if (activity != null) {
                activity.startActivityForResult(intent, REQUEST_CROP);
            } else {
                fragment.startActivityForResult(intent, REQUEST_CROP);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // No crop screen on the device: the image goes on uncropped.
            if (callback != null) {
                callback.onCropFinished(CropperResult.success, null, image);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CROP) {
            return;
        }
        if (callback == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onCropFinished(CropperResult.canceled, sourceFile, null);
        } else if (outputFile != null && outputFile.exists()) {
            callback.onCropFinished(CropperResult.success, sourceFile, outputFile);
        } else {
            callback.onCropFinished(CropperResult.error, sourceFile, null);
        }
    }
}

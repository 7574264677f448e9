/*
 * Gets a single image from the camera or the gallery, optionally crops it, optionally compresses
 * it, and hands the resulting file to an ImageProviderCallback. showChooseDialog leads to
 * takePhoto or chooseImage, and their callbacks call startCrop or startCompress. A finished crop
 * is delivered as it is, and compression passes its own output on; every failure is reported as an
 * ErrorType. The host forwards its activity results to handleActivityResult and its saved state to
 * saveState and restoreState. Camera photos are treated as temporary and deleted once cropped or
 * compressed, while gallery files are deleted only when compression succeeds on a file inside the
 * external image temp directory.
 */
package fm.jihua.kecheng.ui.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.SimpleAdapter;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.imagechooser.ImageChooser;
import fm.jihua.kecheng.imagechooser.ImageCropper;
import fm.jihua.kecheng.imagechooser.ImageTaker;
import fm.jihua.kecheng.imagecompresser.CompressTaskInfo;
import fm.jihua.kecheng.imagecompresser.ImageCompressCallback;
import fm.jihua.kecheng.imagecompresser.ImageCompresser;
import fm.jihua.kecheng.utils.DirManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageProvider {
    /**
     * Exactly one of activity and fragment is set, depending on the constructor used; getContext
     * relies on this.
     */
    private Activity activity;
    private Fragment fragment;

    private ImageChooser imageChooser;
    private ImageCropper imageCropper;
    ImageProviderCallback callback;
    private ImageTaker imageTaker;
    /**
     * Applies to gallery picks as well as camera shots: when true both go to the cropper, and the
     * cropped file is delivered without compression.
     */
    boolean cropAfterCapture = true;
    /**
     * Default bounds for compressed output, changed with setCompressSize.
     */
    private int maxWidth = 2000;
    private int maxHeight = 2000;
    /**
     * When true, a file whose name ends in .gif is delivered unchanged even with compression
     * enabled.
     */
    private boolean keepGif = true;
    private boolean compressEnabled = true;

    // Entry points for the callback classes, which cannot reach the private methods.
    static void startCrop(ImageProvider provider, File file, boolean isTempImage) {
        provider.cropImage(file, isTempImage);
    }

    static void startCompress(ImageProvider provider, File file, boolean isTempImage) {
        provider.compressImage(file, isTempImage);
    }

    public ImageProvider(Activity activity) {
        this.activity = activity;
        this.imageChooser = new ImageChooser(this.activity);
        this.imageCropper = new ImageCropper(this.activity);
        this.imageTaker = new ImageTaker(this.activity);
    }

    public ImageProvider(Fragment fragment) {
        this.fragment = fragment;
        this.imageChooser = new ImageChooser(this.fragment);
        this.imageCropper = new ImageCropper(this.fragment);
        this.imageTaker = new ImageTaker(this.fragment);
    }

    public void setKeepGif (boolean keep) {
        keepGif = keep;
    }

    public void setCompressEnabled(boolean enabled) {
        compressEnabled = enabled;
    }
    public void setChooserOption(boolean flipbleBack) {
        imageChooser.setOption(flipbleBack);
    }

    final Context getContext() {
        // With a fragment this returns its current activity, which is null while the fragment is
        // not attached.
        return activity != null ? activity : fragment.getActivity();
    }

    public void restoreState(Bundle state) {
        imageChooser.restoreState(state);
        imageCropper.restoreState(state);
        imageTaker.restoreInstanceState(state);
    }

    public void saveState(Bundle outState) {
        imageChooser.saveState(outState);
        imageCropper.saveState(outState);
        imageTaker.saveInstanceState(outState);
    }

    public void clearCache() {
        DirManager.clearTempDir(getContext());
    }

    public void setCropAfterCapture(boolean cropAfterCapture) {
        this.cropAfterCapture = cropAfterCapture;
    }

    public void setCropAspect(int aspectX, int aspectY) {
        imageCropper.setAspect(aspectX, aspectY);
    }

    public void setCropSize(int outputX, int outputY) {
        imageCropper.setOutputSize(outputX, outputY);
    }

    public void setCropOption(boolean disableFaceDetection) {
        imageCropper.setOption(disableFaceDetection);
    }

    public void setCompressSize(int maxWidth, int maxHeight) {
        this.maxHeight = maxHeight;
        this.maxWidth = maxWidth;
    }

    public void showChooseDialog(String title) {
        try{
            // Any failure while building or showing the dialog is only printed; the callback hears
            // nothing.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
            ArrayList<HashMap<String, Object>> imageItems = new ArrayList<>();
            // Item order matters: ChooseSourceClickListener maps position 0 to the camera and position 1 to
            // the album.
            HashMap<String, Object> map = new HashMap<>();
            map.put("ItemImage", R.drawable.layer_list_btn_camera);
            map.put("ItemTitle", getContext().getString(R.string.take_photo));
            imageItems.add(map);

            map = new HashMap<>();
            map.put("ItemImage", R.drawable.ic_photo_album_dark);
            map.put("ItemTitle", getContext().getString(R.string.album));
            imageItems.add(map);

            SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(), imageItems,
                    R.layout.gridview_item,
                    new String[]{"ItemImage", "ItemTitle"},
                    new int[]{R.id.imageview_type, R.id.textview_type});
            alertDialog.setAdapter(simpleAdapter, new ChooseSourceClickListener(this));
            AlertDialog dialog = alertDialog.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle(title);
            dialog.show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped here, so the callback gets neither an image nor
        // an error for them.
        if (resultCode == Activity.RESULT_OK) {
            try {
                // Every OK result is offered to all three components in turn; an exception from
                // any of them becomes error_unkown.
                if (imageChooser != null)
                    imageChooser.onActivityResult(requestCode, resultCode, data);
                if (imageTaker != null)
                    imageTaker.handleActivityResult(requestCode, resultCode, data);
                if (imageCropper != null)
                    imageCropper.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                if (callback != null)
                    callback.onError(ErrorType.error_unkown);
            }
        }
    }

    private void compressImage(File image, boolean isTempImage) {
        // gif 不做处理
        if (!compressEnabled) {
            if (callback != null) {
                callback.onImageReady(image);
            }
        } else if (image.getName().endsWith(".gif") && keepGif) {
            if (callback != null) {
                callback.onImageReady(image);
            }
        } else {
            CompressTaskInfo info = new CompressTaskInfo(image.getPath(), DirManager.getExternalImageTempDir(getContext()).getPath());
            info.setSize(maxWidth, maxHeight);
            ImageCompresser compresser = new ImageCompresser();
            compresser.setResultCallback(new CompressResultCallback(this, isTempImage));
            compresser.compress(info);
        }
    }

    public void takePhoto() {
        imageTaker.setCallback(new PhotoTakenCallback(this));
        imageTaker.launchCamera();
    }

    private void cropImage(File imageFile, final boolean isTempImage) {
        imageCropper.setCallback(new CropFinishedCallback(this, isTempImage));
        imageCropper.crop(imageFile);
    }

    public void chooseImage() {
        imageChooser.setCallback(new ImagesChosenCallback(this));
        // Only the first chosen path is used by ImagesChosenCallback.
        imageChooser.choose(1, null);
    }

    public void setCallback(ImageProviderCallback callback) {
        this.callback = callback;
    }

    /**
     * Values passed to ImageProviderCallback.onError; error_unkown covers exceptions thrown while
     * handling activity results.
     */
    public enum ErrorType {
        error_choose_image,
        error_take_image,
        error_crop,
        error_compress,
        error_unkown
    }

    public interface ImageProviderCallback {
        void onError(ErrorType errorType);

        void onImageReady(File file);
    }

    static class ChooseSourceClickListener implements DialogInterface.OnClickListener {
        final ImageProvider owner;

        ChooseSourceClickListener(ImageProvider imageProvider) {
            owner = imageProvider;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Positions follow the item order in showChooseDialog; any other position does
            // nothing.
            switch (which) {
                case 0:
                    owner.takePhoto();
                    break;
                case 1:
                    owner.chooseImage();
                    break;
            }
        }
    }

    static class CompressResultCallback implements ImageCompressCallback.ResultCallback {
        final ImageProvider owner;
        final boolean isTempImage;

        CompressResultCallback(ImageProvider imageProvider, boolean tempImage) {
            owner = imageProvider;
            isTempImage = tempImage;
        }

        @Override
        public void onResult(List<CompressTaskInfo> list) {
            // An empty result list, a null task or a failed task all end in error_compress.
            boolean success = false;
            if(list.size() > 0) {
                CompressTaskInfo taskInfo = list.get(0);
                // For a temporary camera file the source at taskInfo.getPath() is removed whether
                // or not compression succeeded.
                if(taskInfo != null && isTempImage) {
                    File original = new File(taskInfo.getPath());
                    if(original.exists())
                        original.delete();
                }
                if(taskInfo != null && taskInfo.isSuccess()) {
                    success = true;
                    if(owner.callback != null) {
                        // Even for a non-temporary file, the source is deleted when its path
                        // starts with the external image temp directory; this check only runs when
                        // a callback is set.
                        String root = DirManager.getExternalImageTempDir(owner.getContext()).getPath();
                        String path = taskInfo.getPath();
                        if(path.startsWith(root)) {
                            File source = new File(path);
                            source.delete();
                        }
                        owner.callback.onImageReady(new File(taskInfo.getResultPath()));
                    }
                }
            }
            if(!success && owner.callback != null)
                owner.callback.onError(ErrorType.error_compress);
        }
    }

    static class PhotoTakenCallback implements ImageTaker.PhotoTakerCallback {
        final ImageProvider owner;

        PhotoTakenCallback(ImageProvider imageProvider) {
            owner = imageProvider;
        }

        @Override
        public void onPhotoTaken(boolean success, File file) {
            // A failed capture reports error_take_image; a successful one is marked temporary, so
            // the crop or compress step deletes the photo afterwards.
            if(!success) {
                if(owner.callback != null)
                    owner.callback.onError(ErrorType.error_take_image);
            } else if(owner.cropAfterCapture)
                ImageProvider.startCrop(this.owner, file, true);
            else
                ImageProvider.startCompress(this.owner, file, true);
        }
    }

    static class CropFinishedCallback implements ImageCropper.ImageCropperCallback {
        final ImageProvider owner;
        final boolean isTempImage;

        CropFinishedCallback(ImageProvider imageProvider, boolean tempImage) {
            owner = imageProvider;
            isTempImage = tempImage;
        }

        @Override
        public void onCropFinished(ImageCropper.CropperResult crop_result, File source, File cropped) {
            // The temporary source is deleted before the result is checked, so it is gone even
            // when cropping failed.
            if(isTempImage && source != null && source.exists())
                source.delete();
            // Only CropperResult.success delivers the cropped file; every other result reports
            // error_crop.
            if(crop_result == ImageCropper.CropperResult.success) {
                if(owner.callback != null)
                    owner.callback.onImageReady(cropped);
            } else
            if(owner.callback != null)
                owner.callback.onError(ErrorType.error_crop);
        }
    }

    static class ImagesChosenCallback implements ImageChooser.ChooseImageCallback {
        final ImageProvider owner;

        ImagesChosenCallback(ImageProvider imageProvider) {
            owner = imageProvider;
        }

        @Override
        public void onImagesChosen(ArrayList<String> paths) {
            // A null or empty list, or a first path whose file does not exist, ends here with no
            // callback at all; gallery files are passed as non-temporary, so cropping does not
            // delete them.
            if(paths != null && paths.size() > 0) {
                String path = paths.get(0);
                File file = new File(path);
                if(file.exists())
                    if(owner.cropAfterCapture)
                        ImageProvider.startCrop(owner, file, false);
                    else
                        ImageProvider.startCompress(owner, file, false);
            }
        }
    }
}

/*
 * Launches the device camera to capture a photo into a new .jpg file and reports the outcome
 * through a PhotoTakerCallback. The host is either an Activity or a support Fragment, whichever
 * constructor was used, and that host starts the capture request. The host must forward its
 * onActivityResult to handleActivityResult. outputFile is the only state carried from launchCamera
 * to the result, so the host should call saveInstanceState and restoreInstanceState from its own
 * lifecycle methods to keep it across recreation. Set the callback before the result arrives, or
 * the result is dropped silently.
 */
package fm.jihua.kecheng.imagechooser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.utils.DirManager;

import java.io.File;

/**
 * 需要Callback
 */
public class ImageTaker {

    /**
     * Exactly one of fragment and activity is non-null, depending on the constructor; getContext
     * and launchCamera pick the host by testing activity first.
     */
    private Fragment fragment = null;
    private Activity activity = null;

    public ImageTaker(Activity activity) {
        this.activity = activity;
    }

    public ImageTaker(Fragment fragment) {
        this.fragment = fragment;
    }

    private File outputFile;

    public void setCallback(PhotoTakerCallback callback) {
        this.callback = callback;
    }

    private PhotoTakerCallback callback;

    private Context getContext() {
        return activity != null ? activity : fragment.getActivity();
    }

    public void saveInstanceState(Bundle outState) {
        if (outputFile != null) {
            outState.putSerializable("photo_taker_ouput_file", outputFile);
        }
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey("photo_taker_ouput_file")) {
            outputFile = (File)savedInstanceState.getSerializable("photo_taker_ouput_file");
        }
    }

    /**
     * Reacts only to request code 2901 with RESULT_OK, so a cancelled capture produces no
     * callback. Success is judged by whether the target file exists, not by the returned Intent.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2901 && resultCode == Activity.RESULT_OK) {
            if (outputFile != null && outputFile.exists()) {
                if(callback != null) {
                    callback.onPhotoTaken(true, outputFile);
                }
            } else {
                if(callback != null) {
                    callback.onPhotoTaken(false, null);
                }
            }
        }
    }

    /**
     * 启动本机的拍照程序，拍照完成后自动回调
     */
    public void launchCamera() {
        // Each launch creates a fresh file and overwrites the remembered path, so only the most
        // recent capture can be reported.
        outputFile = DirManager.createFileWithSuffix(getContext(), ".jpg");
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
            if(activity != null) {
                activity.startActivityForResult(intent, 2901);
            } else {
                fragment.startActivityForResult(intent, 2901);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Hint.showRes(getContext(), R.string.message_no_camera);
        }
    }

    public interface PhotoTakerCallback {
        void onPhotoTaken(boolean success, File file);
    }
}

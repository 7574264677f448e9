package fm.jihua.kecheng.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Opens the image picker of the com.lzy.imagepicker package for one picture. The picker answers
 * the request with result code 1004 and the picked items (ImageItem) under "extra_result_items",
 * which the calling screens read in onActivityResult.
 */
public class ImageChooseUtil {
    /** Picker screen; named so that this class does not tie itself to the picker's classes. */
    static final String PICKER_ACTIVITY = "com.lzy.imagepicker.ui.ImageGridActivity";

    private static Intent buildIntent(Context context, boolean crop) {
        Intent intent = new Intent();
        intent.setClassName(context, PICKER_ACTIVITY);
        intent.putExtra("select_limit", 1);
        intent.putExtra("multi_mode", false);
        intent.putExtra("crop", crop);
        return intent;
    }

    /** One picture, cropped to a square (avatars). */
    public static void startChoose(Activity activity, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, true), requestCode);
    }

    public static void chooseImage(Activity activity, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, false), requestCode);
    }

    public static void chooseImage(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(buildIntent(fragment.getActivity(), false), requestCode);
    }

    public static void openImagePicker(Activity activity, int requestCode) {
        chooseImage(activity, requestCode);
    }

    public static void openImagePicker(Fragment fragment, int requestCode) {
        chooseImage(fragment, requestCode);
    }
}

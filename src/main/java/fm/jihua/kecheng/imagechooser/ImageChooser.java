package fm.jihua.kecheng.imagechooser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.utils.DirManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks images from the album through the system picker and hands back their file paths. A picked
 * image that has no file path of its own (a content Uri) is copied into the image temp dir first.
 */
public class ImageChooser {
    private static final int REQUEST_CHOOSE = 2902;

    private Fragment fragment = null;
    private Activity activity = null;
    private ChooseImageCallback callback;
    private boolean flipbleBack;
    private int maxCount = 1;
    private ArrayList<String> selected = new ArrayList<>();
    private static int tempSeq = 0;

    public ImageChooser(Activity activity) {
        this.activity = activity;
    }

    public ImageChooser(Fragment fragment) {
        this.fragment = fragment;
    }

    private Context getContext() {
        return activity != null ? activity : fragment.getActivity();
    }

    public void setCallback(ChooseImageCallback callback) {
        this.callback = callback;
    }

    /** Whether the picker may go back to the caller without a choice (kept for the picker screen). */
    public void setOption(boolean flipbleBack) {
        this.flipbleBack = flipbleBack;
    }

    public void saveState(Bundle outState) {
        outState.putInt("image_chooser_max_count", maxCount);
        outState.putStringArrayList("image_chooser_selected", selected);
    }

    public void restoreState(Bundle state) {
        if (state != null && state.containsKey("image_chooser_max_count")) {
            maxCount = state.getInt("image_chooser_max_count");
        }
        if (state != null && state.getStringArrayList("image_chooser_selected") != null) {
            selected = state.getStringArrayList("image_chooser_selected");
        }
    }

    /**
     * Opens the album. maxCount above 1 allows several images where the system picker supports it;
     * selected (may be null) are paths already chosen, which are kept in the result.
     */
    public void choose(int maxCount, ArrayList<String> selected) {
        this.maxCount = Math.max(1, maxCount);
        this.selected = selected != null ? new ArrayList<>(selected) : new ArrayList<String>();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (this.maxCount - this.selected.size() > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            if (activity != null) {
                activity.startActivityForResult(intent, REQUEST_CHOOSE);
            } else {
                fragment.startActivityForResult(intent, REQUEST_CHOOSE);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Hint.showRes(getContext(), R.string.album);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CHOOSE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>(selected);
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount() && paths.size() < maxCount; i++) {
                addPath(paths, data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null && paths.size() < maxCount) {
            addPath(paths, data.getData());
        }
        if (callback != null) {
            callback.onImagesChosen(paths);
        }
    }

    private void addPath(ArrayList<String> paths, Uri uri) {
        String path = resolvePath(uri);
        if (path != null) {
            paths.add(path);
        }
    }

    private String resolvePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Context context = getContext();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return copyToTemp(context, uri);
    }

    private String copyToTemp(Context context, Uri uri) {
        File dir = DirManager.getExternalImageTempDir(context);
        if (dir == null) {
            dir = DirManager.getInternalImageTempDir(context);
        }
        if (dir == null) {
            return null;
        }
        File out = new File(dir, "chosen_" + System.currentTimeMillis() + "_" + (tempSeq++) + ".jpg");
        InputStream in = null;
        OutputStream os = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return out.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (os != null) os.close();
            } catch (IOException ignored) {
            }
        }
    }

    public interface ChooseImageCallback {
        void onImagesChosen(ArrayList<String> paths);
    }
}

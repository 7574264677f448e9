package fm.jihua.kecheng.ui.activity.route;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.SimpleAdapter;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.entities.notes.NoteImage;
import fm.jihua.kecheng.rest.entities.notes.NoteImage;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.ImageProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the user add images by camera or picker, then uploads or updates them through
 * CommonDataAdapter. The activity finishes when the request reports back, when the dialog is
 * cancelled, or on any non-OK activity result.
 */
public class UploadImageActivity extends BaseActivity {

    UploadImageParam param;
    ImageProvider imageProvider;
    CommonDataAdapter adapter;
    /**
     * Each new capture or chooser result replaces this list instead of appending to it.
     */
    public List<NoteImage> images = new ArrayList<NoteImage>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        param = (UploadImageParam) getIntent().getSerializableExtra("UPLOADIMAGE_PARAM");
        // The data adapter must exist before initActionBar, because the picker dialog opens there
        // and its results are sent through this adapter.
        adapter = new CommonDataAdapter(this, new UploadImageActivity$MyDataCallback(this));
        // These values overwrite whatever the caller passed. They must be set before
        // initActionBar, which reads width and height for cropping; 300 by 300 gives a 1:1 crop.
        param.scale_enable = true;
        param.height = 300;
        param.width = 300;
        initActionBar();
    }

    private void initActionBar() {
        imageProvider = new ImageProvider(this);
        if (hasFixedSize()) {
            imageProvider.setCropOption(true);
            imageProvider.setCropAspect(param.width, param.height);
            imageProvider.setCropSize(param.width, param.height);
        } else {
            imageProvider.setCropAfterCapture(false);
        }

        imageProvider.setCallback(new UploadImageActivity$1(this));
        if (imageProvider != null) {
            showPickerDialog("添加图片");
        }
    }

    private boolean hasFixedSize() {
        return param.height > 0 && param.width > 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void showPickerDialog(final String title) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            Map<String, Object> item = new HashMap<String, Object>();
            // Item order fixes the dialog index that UploadImageActivity$2 reads: 0 is camera, 1
            // is picture.
            item.put("ItemImage", R.drawable.icon_action_camera);
            item.put("ItemTitle", getString(R.string.choose_new_photo));
            items.add(item);
            item = new HashMap<String, Object>();
            item.put("ItemImage", R.drawable.icon_action_picture);
            item.put("ItemTitle", getString(R.string.choose_choose_photo));
            items.add(item);
            SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.picture_intent_list_item,
                    new String[]{"ItemImage", "ItemTitle"},
                    new int[]{R.id.ItemImage, R.id.ItemTitle});
            builder.setAdapter(adapter, new UploadImageActivity$2(this));

            final AlertDialog dialog = builder.create();
            dialog.setOnCancelListener(new UploadImageActivity$3(this));
            // Tapping outside cancels the dialog, and the cancel listener then finishes the
            // activity.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle(title);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final int getMaxPics() {
        // Zero or negative counts as 1, which selects the single-image picker.
        return Math.max(param.max_pics, 1);
    }

    final ArrayList<String> getSelectedPaths() {
        ArrayList<String> paths = new ArrayList<String>();
        if (images != null) {
            for (NoteImage img : images) {
                if (isPickedImage(img)) {
                    paths.add(img.getFilePath());
                }
            }
        }
        return paths;
    }

    /**
     * Only non-camera images with an id of zero or less go back to the chooser as already
     * selected.
     */
    private boolean isPickedImage(NoteImage img) {
        return img != null && img.getFrom() != NoteImage.From.camera && img.id <= 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result ends the activity, including backing out of the camera or
        // the chooser.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        if (imageProvider != null) {
            // The provider sees every result first. Request code 98 is the chooser started from
            // the picker dialog.
            imageProvider.handleActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            // files picked in ImageChooserActivity
            case 98:
                if (data != null) {
                    ArrayList<String> selectedFiles = data.getStringArrayListExtra("selected_files");
                    images.clear();
                    for (String file : selectedFiles) {
                        File f = new File(file);
                        // Paths that no longer exist on disk are dropped from the chooser's
                        // selection.
                        if (f.exists()) {
                            NoteImage img = new NoteImage();
                            img.setFilePath(file);
                            images.add(img);
                        }
                    }
                    // MyDataCallback.deliver dismisses this progress.
                    UIUtil.showProgress(this);
                    if (param.is_update) {
                        adapter.updateNoteImages(images, param.param);
                    } else {
                        adapter.uploadNoteImages(images, param.param);
                    }
                }
                break;
            default:
                break;
        }
    }

}

/*
 * Lets the user add a note image from the camera or the gallery, sends it to the server through
 * CommonDataAdapter, and then closes. onCreate reads an UploadImageParam from the intent,
 * configures ImageProvider to crop, and opens the picker dialog at once. ImageProvider results
 * arrive in ImageReadyCallback. Multi-image picks go to ImageChooserActivity under request code 98
 * and come back through onActivityResult. Both paths replace the images list, show progress, and
 * call update or upload depending on is_update; MyDataCallback then shows the server notice and
 * finishes.
 */
package fm.jihua.kecheng.ui.activity.route;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.SimpleAdapter;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.imagechooser.ImageChooserActivity;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.notes.NoteImage;
import fm.jihua.kecheng.rest.entities.notes.NoteImage;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.ImageProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadImageActivity extends BaseActivity {

    UploadImageParam param;
    ImageProvider imageProvider;
    CommonDataAdapter adapter;
    public List<NoteImage> images = new ArrayList<NoteImage>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers must put an UploadImageParam under this key, because the lines below dereference
        // param without a null check.
        param = (UploadImageParam) getIntent().getSerializableExtra("UPLOADIMAGE_PARAM");
        adapter = new CommonDataAdapter(this, new MyDataCallback(this));
        // These assignments overwrite whatever the caller sent, so hasFixedSize is true and the
        // provider is set up to crop to 300x300.
        param.scale_enable = true;
        param.height = 300;
        param.width = 300;
        initActionBar();
    }

    /**
     * Builds the ImageProvider, sets its crop options from param, attaches the result callback,
     * and then shows the picker dialog.
     */
    private void initActionBar() {
        imageProvider = new ImageProvider(this);
        if (hasFixedSize()) {
            imageProvider.setCropOption(true);
            imageProvider.setCropAspect(param.width, param.height);
            imageProvider.setCropSize(param.width, param.height);
        } else {
            imageProvider.setCropAfterCapture(false);
        }

        imageProvider.setCallback(new ImageReadyCallback(this));
        if (imageProvider != null) {
            showPickerDialog("添加图片");
        }
    }

    /**
     * Both sides must be positive; with the 300 and 300 set in onCreate this returns true.
     */
    private boolean hasFixedSize() {
        return param.height > 0 && param.width > 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Any exception while building or showing the dialog is only printed, which leaves the
     * activity open with no dialog.
     */
    private void showPickerDialog(final String title) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            Map<String, Object> item = new HashMap<String, Object>();
            // Item order fixes the dialog index that PickerItemClickListener reads: 0 is camera, 1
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
            builder.setAdapter(adapter, new PickerItemClickListener(this));

            final AlertDialog dialog = builder.create();
            dialog.setOnCancelListener(new PickerCancelListener(this));
            // A touch outside the dialog cancels it, and PickerCancelListener then finishes the
            // activity.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle(title);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clamps the limit to at least 1, so an unset max_pics of 0 gives 1 and the single-image
     * chooser is used.
     */
    final int getMaxPics() {
        return Math.max(param.max_pics, 1);
    }

    /**
     * Collects the paths of gallery-picked images so ImageChooserActivity can open with them
     * preselected.
     */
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

    private boolean isPickedImage(NoteImage img) {
        // Camera images and images whose id is above zero are left out of the preselection.
        return img != null && img.getFrom() != NoteImage.From.camera && img.id <= 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as a cancelled camera or chooser, finishes the activity before
        // the provider or the switch sees it.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        if (imageProvider != null) {
            // Every OK result reaches the provider first, before the request-code switch below.
            imageProvider.handleActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            // files picked in ImageChooserActivity
            case 98:
                if (data != null) {
                    // ImageChooserActivity must return this list, because a null would make the
                    // loop throw.
                    ArrayList<String> selectedFiles = data.getStringArrayListExtra("selected_files");
                    images.clear();
                    for (String file : selectedFiles) {
                        File f = new File(file);
                        // Paths whose file no longer exists are dropped silently; if none remain,
                        // an empty list is still sent.
                        if (f.exists()) {
                            NoteImage img = new NoteImage();
                            img.setFilePath(file);
                            images.add(img);
                        }
                    }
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

    /**
     * Handles images delivered by ImageProvider. Each ready file replaces the whole images list
     * with that single image, tagged as camera. A missing file is ignored, and so are errors,
     * since onError is empty.
     */
    static class ImageReadyCallback implements ImageProvider.ImageProviderCallback {
        final UploadImageActivity activity;

        ImageReadyCallback(UploadImageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onImageReady(File imageFile) {
            if (imageFile != null && imageFile.exists()) {
                NoteImage image = new NoteImage(NoteImage.From.camera, imageFile.getAbsolutePath());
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

    static class PickerItemClickListener implements DialogInterface.OnClickListener {
        final UploadImageActivity activity;

        PickerItemClickListener(UploadImageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int index) {
            switch (index) {
                case 0:
                    this.activity.imageProvider.takePhoto();
                    break;
                case 1:
                    // With a limit of 1, the provider's own chooser is used; otherwise
                    // ImageChooserActivity opens with the limit and the current selection, and its
                    // result comes back as request code 98.
                    int maxPics = this.activity.getMaxPics();
                    if (maxPics == 1) {
                        this.activity.imageProvider.chooseImage();
                        return;
                    }
                    Intent intent = new Intent(this.activity, ImageChooserActivity.class);
                    intent.putExtra("max_count", maxPics);
                    intent.putExtra("selected_files", this.activity.getSelectedPaths());
                    this.activity.startActivityForResult(intent, 98);
                    break;
                default:
            }
        }
    }

    static class PickerCancelListener implements DialogInterface.OnCancelListener {
        final UploadImageActivity activity;

        PickerCancelListener(UploadImageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            this.activity.finish();
        }
    }

    /**
     * Receives the upload or update reply. Progress is dismissed for every message. Codes 145 and
     * 146 are handled the same way: show the result's notice if there is one, then finish. Other
     * codes leave the activity open.
     */
    static class MyDataCallback implements DataCallback {
        final UploadImageActivity activity;

        MyDataCallback(UploadImageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void deliver(Message msg) {
            UIUtil.dismissProgress(this.activity);
            BaseResult result;
            switch (msg.what) {
                case 145:
                    result = (BaseResult) msg.obj;
                    if (result != null) {
                        Hint.show(this.activity, result.notice);
                    }
                    this.activity.finish();
                    break;
                case 146:
                    result = (BaseResult) msg.obj;
                    if (result != null) {
                        Hint.show(this.activity, result.notice);
                    }
                    this.activity.finish();
                    break;
                default:
            }
        }
    }
}

package fm.jihua.kecheng.ui.activity.route;

import android.content.DialogInterface;
import android.content.Intent;

import fm.jihua.kecheng.imagechooser.ImageChooserActivity;

class UploadImageActivity$2 implements DialogInterface.OnClickListener {
    final UploadImageActivity activity;

    UploadImageActivity$2(UploadImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int index) {
        // Index follows the item order built in showPickerDialog.
        switch (index) {
            case 0:
                this.activity.imageProvider.takePhoto();
                break;
            case 1:
                int maxPics = this.activity.getMaxPics();
                // With a limit of 1, the provider's own picker is used. Larger limits open
                // ImageChooserActivity, which gets the current selection and returns under request
                // code 98.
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

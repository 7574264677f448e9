package fm.jihua.kecheng.ui.activity.route;

import android.content.DialogInterface;

class UploadImageActivity$3 implements DialogInterface.OnCancelListener {
    final UploadImageActivity activity;

    UploadImageActivity$3(UploadImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // The activity sets no content view of its own, so it closes once the dialog is dismissed
        // by cancel.
        this.activity.finish();
    }
}

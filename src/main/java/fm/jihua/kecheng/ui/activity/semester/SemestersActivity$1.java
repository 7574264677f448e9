package fm.jihua.kecheng.ui.activity.semester;

import android.content.DialogInterface;

/**
 * The "no" button of the set-current-semester dialog. It only dismisses the dialog.
 */
class SemestersActivity$1 implements DialogInterface.OnClickListener {
    final SemestersActivity activity;

    SemestersActivity$1(SemestersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

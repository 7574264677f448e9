package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Small dialogs shared by the current screens.
 */
public class DialogHelper {

    /**
     * A list of items; a tap reports the item's index to the listener and closes the dialog.
     */
    public static void showItemsDialog(Context context, String[] items, DialogInterface.OnClickListener listener) {
        if (context == null || items == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setItems(items, listener)
                .show();
    }
}

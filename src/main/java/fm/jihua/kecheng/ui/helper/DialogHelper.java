package fm.jihua.kecheng.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import fm.jihua.kecheng.R;

/**
 * Small dialogs of the earlier screens: item lists (with or without a title), a message with
 * OK/cancel, and the leave-without-saving confirmation of the editors.
 */
public class DialogHelper {

    public static void showChoiceDialog(Context context, String[] items, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setItems(items, listener).show();
    }

    public static void showTitledChoiceDialog(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).show();
    }

    public static void showListDialog(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
        showTitledChoiceDialog(context, title, items, listener);
    }

    /** The message with OK (which calls the listener) and cancel. */
    public static void showMessageDialog(Activity activity, int messageRes, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setPositiveButton(R.string.confirm, listener)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Asks before an editor throws away what was typed; OK calls the listener. */
    public static void showConfirmDialog(Activity activity, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("放弃编辑的内容吗？")
                .setPositiveButton(R.string.confirm, listener)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}

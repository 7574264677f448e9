/*
 * Shows short or long toasts from text or string resources through one shared Toast. The toast is
 * created on the first call and afterwards only updated and shown again, so each new message
 * reuses that toast instead of making another.
 */
package fm.jihua.kecheng.ui.helper;

import android.content.Context;
import android.widget.Toast;

/** 提示信息 */
public class Hint {
    /**
     * Null until the first show call; after that every method here shows this same instance.
     */
    private static Toast toast = null;

    public static void show(Context mContext, String text){
        showToastText(mContext, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resID) {
        showRes(context, resID);
    }

    public static void showLong(Context context, String text) {
        showToastText(context, text, Toast.LENGTH_LONG);
    }

    public static void showRes(Context context, int resID){
        showToast(context, resID, Toast.LENGTH_SHORT);
    }

    public static void showResLong(Context context, int resID){
        showToast(context, resID, Toast.LENGTH_LONG);
    }

    private static void showToast(Context mContext, int resID, int length){
        // A reused toast keeps the context it was created with; its duration is set on every call.
        if(toast==null){
            toast = Toast.makeText(mContext, resID, length);
        }else{
            toast.setText(resID);
            toast.setDuration(length);
        }

        toast.show();
    }

    /**
     * Same reuse as showToast, but for a plain text message.
     */
    private static void showToastText(Context mContext, String text, int length){
        if(toast==null){
            toast = Toast.makeText(mContext, text, length);
        }else{
            toast.setText(text);
            toast.setDuration(length);
        }

        toast.show();
    }

    /**
     * showTip and showTips give short toasts, while showError shows its text for the long
     * duration.
     */
    public static void showTip(Context context, String text) {
        show(context, text);
    }

    public static void showTips(Context context, int resID) {
        showRes(context, resID);
    }

    public static void showError(Context context, String text) {
        showLong(context, text);
    }
}

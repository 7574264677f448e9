/*
 * Asks the user whether to play or download over mobile data, and runs the supplied callback if
 * they agree. The helper holds the context and the callback. Each showDialog call builds a new
 * dialog when a network is available, and otherwise only shows a toast asking the user to check
 * the network. Showing the dialog and confirming it each log a MonitorUtils event.
 */
package fm.jihua.kecheng.audio.utils;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.MonitorUtils;

public class WifiCheckDialogHelper{
    private Context context;
    private AfterConfirm callback;

    public interface AfterConfirm{
        void onConfirm();
    }
    public WifiCheckDialogHelper(Context context, AfterConfirm callback){
        this.context = context;
        this.callback = callback;
    }

    public void showDialog(boolean isDownload){
        if(CommonUtils.isNetworkAvailable(context)){
            final AppCompatDialog dialog = new AppCompatDialog(context, R.style.CompatAudioDialog);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_audio_play_net, null);
            TextView content = (TextView) dialogView.findViewById(R.id.content);
            TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
            TextView confirm = (TextView) dialogView.findViewById(R.id.confirm);
            // isDownload only chooses the wording, download versus playback.
            String contentStr = isDownload ? "当前网络无WIFI，是否允许使用\n流量进行下载？" : "当前网络无WIFI，是否允许使用\n流量进行播放？";
            content.setText(contentStr);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel, like tapping outside, closes the dialog without calling the
                    // callback.
                    dialog.dismiss();
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before the event is logged and the dialog dismissed.
                    callback.onConfirm();
                    MonitorUtils.getInstance().onEvent("network_check_confirm_android", "1");
                    dialog.dismiss();
                }
            });
            // Width and height wrap the content, and the decor view's padding is cleared so no
            // extra space surrounds the layout.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setAttributes(params);
            dialog.setContentView(dialogView);
            dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
            dialog.show();
            MonitorUtils.getInstance().onEvent("network_check_android", "1");
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }
}

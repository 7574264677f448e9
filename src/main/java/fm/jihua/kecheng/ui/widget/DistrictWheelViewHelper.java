package fm.jihua.kecheng.ui.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import fm.jihua.kecheng.ui.widget.webview.model.JsRegion;

/**
 * Shows a DistrictWheelView in a dialog over the screen of anchor; "确定" hands the chosen region to
 * the listener.
 */
public class DistrictWheelViewHelper {
    private final Activity activity;
    private DistrictWheelView.OnDistrictChangeListener listener;

    public DistrictWheelViewHelper(Activity activity) {
        this.activity = activity;
    }

    public void setOnDistrictChangeListener(DistrictWheelView.OnDistrictChangeListener listener) {
        this.listener = listener;
    }

    public void show(View anchor, String defaultCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final DistrictWheelView wheelView = new DistrictWheelView(activity);
        wheelView.setCurrentCode(defaultCode);
        new AlertDialog.Builder(activity)
                .setTitle("选择地区")
                .setView(wheelView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JsRegion region = wheelView.getSelectedRegion();
                        if (region != null && listener != null) {
                            listener.onDistrictChanged(region);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}

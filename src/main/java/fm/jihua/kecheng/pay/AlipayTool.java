package fm.jihua.kecheng.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.mall.Product;

/**
 * Pays an order through Alipay. The payment SDK is not part of this build, so this is a plain
 * stand-in: no money moves and every payment answers "not paid" (a Boolean false in msg.obj,
 * delivered on the main thread like the SDK's result), which leaves the order unpaid.
 */
public class AlipayTool {
    public static final int MSG_PAY_RESULT = 1;

    private final Activity activity;
    private final DataCallback callback;

    public AlipayTool(Activity activity, DataCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void pay(Product product, String orderId, String notifyUrl) {
        AppLogger.logInfo("AlipayTool", "payment not available, order " + orderId + " stays unpaid");
        final Message msg = Message.obtain();
        msg.what = MSG_PAY_RESULT;
        msg.obj = Boolean.FALSE;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && (activity == null || !activity.isFinishing())) {
                    callback.deliver(msg);
                }
            }
        });
    }
}

/*
 * Receives the outcome of the Alipay payment step for one PayUtils instance. On success it records
 * the time and asks the server for the purchase result of the pending product, and that reply goes
 * to productCallback; on failure it hides the progress.
 */
package fm.jihua.kecheng.ui.activity.mall;

import android.os.Message;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.service.RestService;

class PayDataCallback implements DataCallback {
    final PayUtils payUtils;

    PayDataCallback(PayUtils payUtils) {
        this.payUtils = payUtils;
    }

    @Override
    public void deliver(Message msg) {
        boolean mIsSucess = (Boolean) msg.obj;
        if (mIsSucess) {
            // lastPayTime marks the start of the window in which productCallback keeps
            // re-querying.
            payUtils.lastPayTime = System.currentTimeMillis();
            if (payUtils.pendingProduct != null) {
                UIUtil.showProgress(payUtils.activity);
                new CommonDataAdapter(payUtils.activity, payUtils.productCallback).execute(RestService.getInstance().payProduct(payUtils.pendingProduct.id, "alipay"));
            }
        } else {
            UIUtil.dismissProgress(payUtils.activity);
        }
    }
}

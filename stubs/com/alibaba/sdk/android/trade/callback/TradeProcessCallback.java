// Stand-in for the Alibaba trade SDK's TradeProcessCallback (com.alibaba.sdk.android.trade.callback),
// which no public registry serves: the outcome of a trade flow.
package com.alibaba.sdk.android.trade.callback;

import com.alibaba.sdk.android.trade.model.TradeResult;

public interface TradeProcessCallback {
    void onPaySuccess(TradeResult tradeResult);

    void onFailure(int code, String msg);
}

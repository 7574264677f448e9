// Stand-in for the Alibaba trade SDK's TradeResult (com.alibaba.sdk.android.trade.model), which no
// public registry serves: the orders of a finished payment.
package com.alibaba.sdk.android.trade.model;

import java.util.ArrayList;
import java.util.List;

public class TradeResult {
    public List<Long> paySuccessOrders = new ArrayList<Long>();
    public List<Long> payFailedOrders = new ArrayList<Long>();
}

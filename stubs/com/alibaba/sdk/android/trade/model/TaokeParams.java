// Stand-in for the Alibaba trade SDK's TaokeParams (com.alibaba.sdk.android.trade.model), which no
// public registry serves: the affiliate ids of an item page.
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {
    public String pid;
}

/*
 * Every received broadcast calls LocalBroadcastUtil.onNetworkChanged and then notifyNetworkChanged
 * with the given context, in that order. The intent's action and extras are never read.
 */
package fm.jihua.kecheng;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fm.jihua.kecheng.utils.LocalBroadcastUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LocalBroadcastUtil.onNetworkChanged();
        LocalBroadcastUtil.notifyNetworkChanged(context);
    }
}

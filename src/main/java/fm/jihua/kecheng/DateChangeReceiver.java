/*
 * Relays every received broadcast as the app's own date_change action, which the 3x4 widget
 * provider handles by redrawing all instances.
 */
package fm.jihua.kecheng;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DateChangeReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        context.sendBroadcast(new Intent("fm.jihua.kecheng.date_change"));
    }
}

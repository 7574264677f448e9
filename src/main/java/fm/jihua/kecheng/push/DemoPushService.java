package fm.jihua.kecheng.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's own push service that HomeActivity hands to the push SDK (PushManager.initialize).
 * The SDK runs its connection in this service's process; the app keeps it alive and binds
 * nothing. Messages reach the app through DemoIntentService.
 */
public class DemoPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

// Stand-in for the Baidu Location SDK's LocationClient (com.baidu.location), which no public
// registry serves. It keeps the listeners and options and runs the request/scan cycle on the main
// thread, but has no positioning service: every result it delivers says "no fix"
// (BDLocation.TypeCriteriaException, no coordinates). Nothing is sent anywhere.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private BDLocation lastLocation;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliver();
            int span = option.getScanSpan();
            if (span >= 1000) {
                handler.postDelayed(this, span);
            }
        }
    };

    private final Runnable single = new Runnable() {
        @Override
        public void run() {
            if (started) {
                deliver();
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
        if (started) {
            handler.removeCallbacks(scan);
            int span = this.option.getScanSpan();
            if (span >= 1000) {
                handler.postDelayed(scan, span);
            }
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** Starts the cycle; with a scan span of 1 s or more a result follows every span. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        int span = option.getScanSpan();
        if (span >= 1000) {
            handler.postDelayed(scan, span);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
        handler.removeCallbacks(single);
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for one result now; 0 when it was queued, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(single);
        return 0;
    }

    /** The last result that had a fix, or null when there was none. */
    public BDLocation getLastKnownLocation() {
        return lastLocation != null && lastLocation.hasFix() ? lastLocation : null;
    }

    private void deliver() {
        BDLocation location = new BDLocation();
        location.setLocType(BDLocation.TypeCriteriaException);
        lastLocation = location;
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}

package fm.jihua.kecheng.utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import fm.jihua.kecheng.App;

/**
 * One-shot location for the school search: startLocation asks the Baidu client for a fix, hands
 * the first usable one to the listener and stops. The last fix is kept for getLastLocation.
 */
public class LocationUtil {
    private final LocationClient client;
    private LocationListener listener;
    private BDLocation lastLocation;

    public abstract static class LocationListener {
        public abstract void onLocationReceived(BDLocation location);
    }

    private final BDLocationListener clientListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || location.getLatitude() == BDLocation.NO_COORDINATE
                    || location.getLatitude() == 0 && location.getLongitude() == 0) {
                return;
            }
            lastLocation = location;
            stopLocation();
            if (listener != null) {
                listener.onLocationReceived(location);
            }
        }
    };

    public LocationUtil() {
        client = new LocationClient(App.getInstance());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setOpenGps(false);
        client.setLocOption(option);
        client.registerLocationListener(clientListener);
    }

    public void setLocationListener(LocationListener listener) {
        this.listener = listener;
    }

    /** The last fix of this helper or of the client, null when there is none. */
    public BDLocation getLastLocation() {
        if (lastLocation == null) {
            BDLocation known = client.getLastKnownLocation();
            if (known != null && known.getLatitude() != BDLocation.NO_COORDINATE
                    && !(known.getLatitude() == 0 && known.getLongitude() == 0)) {
                lastLocation = known;
            }
        }
        return lastLocation;
    }

    public void startLocation() {
        if (!client.isStarted()) {
            client.start();
        }
        client.requestLocation();
    }

    public void stopLocation() {
        if (client.isStarted()) {
            client.stop();
        }
    }
}

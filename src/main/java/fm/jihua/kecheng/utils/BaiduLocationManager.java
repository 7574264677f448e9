/*
 * Wraps a Baidu LocationClient. The constructor creates the client and applies the GPS, coordinate
 * type and scan-interval options. startLocation registers a listener, starts the client and asks
 * for an immediate fix, and stopLocation stops the client. stopLocation does not unregister
 * listeners, so each startLocation call with a new listener adds another. logLocation is a static
 * helper that formats one fix for the log.
 */
package fm.jihua.kecheng.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import fm.jihua.common.utils.AppLogger;

public class BaiduLocationManager {

    private LocationClient locationClient = null;

    public BaiduLocationManager(Context context) {
        locationClient = new LocationClient(context);
        configureOptions();
    }

    private void configureOptions() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll requests Baidu's own latitude/longitude coordinate system, so values differ from
        // raw GPS coordinates.
        option.setCoorType("bd09ll");
        option.setProdName("LocationDemo");

        // The span is in milliseconds: while started, a new fix is requested about every 3
        // seconds.
        option.setScanSpan(3000);
        locationClient.setLocOption(option);
    }

    public void startLocation(BDLocationListener listener) {

        locationClient.registerLocationListener(listener);
        locationClient.start();
        // Asking after start gets a first fix now instead of waiting for the first scan interval.
        locationClient.requestLocation();
    }

    public void stopLocation() {

        locationClient.stop();
    }

    public static void logLocation(BDLocation location) {
        StringBuffer sb = new StringBuffer(256);
        sb.append("Time : ");
        sb.append(location.getTime());
        sb.append("\nError code : ");
        sb.append(location.getLocType());
        sb.append("\nLatitude : ");
        sb.append(location.getLatitude());
        sb.append("\nLontitude : ");
        sb.append(location.getLongitude());
        sb.append("\nRadius : ");
        sb.append(location.getRadius());
        // Speed and satellite count are added only for GPS fixes and the address only for network
        // fixes, while other types log just the common fields.
        if (location.getLocType() == BDLocation.TypeGpsLocation) {
            sb.append("\nSpeed : ");
            sb.append(location.getSpeed());
            sb.append("\nSatellite : ");
            sb.append(location.getSatelliteNumber());
        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
            sb.append("\nAddress : ");
            sb.append(location.getAddrStr());
        }
        sb.append("\n检查位置更新次数：");
        AppLogger.logInfo("listener", sb.toString());
    }
}

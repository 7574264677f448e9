/*
 * Supplies the device's coarse position to a caller as latitude and longitude strings. One shared
 * instance holds the LocationManager, the listener and the latest callback. getLocation first
 * tries the network provider's last known fix and answers at once. Without a fix it posts a
 * LocationRequestTask to the main thread, which asks for one update that MyLocationListener later
 * hands to the stored callback.
 */
package com.fenrenix.advertising.info;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.fenrenix.advertising.until.CheckUtil;
import com.fenrenix.advertising.until.InLog;

public class LocationInfoHandler{

    public interface GetLocationCallBack {
        public void location(String latitude,String longitude);
    }

    private Context context;
    final LocationManager locationManager;
    final MyLocationListener myLocationListener;
    /**
     * Each getLocation call overwrites this, so only the most recent caller receives a pending
     * asynchronous result.
     */
    GetLocationCallBack getLocationCallBack;
    /**
     * Bound to the main looper so the single-update request is made from a thread that has a
     * looper.
     */
    final Handler handler= new Handler(Looper.getMainLooper());


    private LocationInfoHandler(Context context) {
        if(CheckUtil.isEmpty(context))throw new IllegalArgumentException("context required");
        this.context=context;
        myLocationListener=new MyLocationListener(this);
        locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
    }

    private static LocationInfoHandler getLocation;

    /**
     * Creates the shared instance lazily; later calls ignore their context argument.
     */
    public synchronized static LocationInfoHandler newInstance(Context context) {
        if (CheckUtil.isEmpty(getLocation)) {
            getLocation = new LocationInfoHandler(context);
        }
        return getLocation;
    }


    public void getLocation(GetLocationCallBack callBack){
        getLocationCallBack=callBack;
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);//低精度
        criteria.setAltitudeRequired(false);//不要求海拔
        criteria.setBearingRequired(false);//不要求方位
        criteria.setCostAllowed(true);//允许有花费
        criteria.setPowerRequirement(Criteria.POWER_LOW);//低功耗
        criteria.setSpeedRequired(false);//不要求速度
        String  currentProvider = LocationManager.NETWORK_PROVIDER;
        InLog.d("Location", "currentProvider: "
                + currentProvider);
        Location location =null;
        // Any failure, such as a SecurityException when location permission is missing, is logged
        // and treated as no fix.
        try{
            location= locationManager.getLastKnownLocation(currentProvider);
        }catch(Throwable e){
            InLog.e("get last location error",e);
        }
        // With no cached fix, a single live request is queued. Otherwise the cached coordinates go
        // to the callback synchronously on the caller's thread.
        if (CheckUtil.isEmpty(location)) handler.post(new LocationRequestTask(this));
        else getLocationCallBack.location(location.getLatitude() + "", location.getLongitude() + "");
    }
}

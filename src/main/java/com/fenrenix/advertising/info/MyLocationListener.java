/*
 * Receives the single network update requested for LocationInfoHandler and forwards it to the
 * owner's current callback as strings. It then unregisters itself so no further updates arrive.
 * When the provider is disabled it reports two empty strings instead, so the caller gets an answer
 * in that case too.
 */
package com.fenrenix.advertising.info;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.fenrenix.advertising.until.InLog;

class MyLocationListener implements LocationListener {

    final LocationInfoHandler owner;

    MyLocationListener(LocationInfoHandler locationInfoHandler) {
        this.owner = locationInfoHandler;
    }

    @Override
    public void onLocationChanged(Location location) {
        InLog.d("onLocationChanged");
        InLog.d("onLocationChanged Latitude" + location.getLatitude());
        InLog.d("onLocationChanged location" + location.getLongitude());
        // Coordinates become strings by concatenation, e.g. 31.2 becomes "31.2".
        owner.getLocationCallBack.location(location.getLatitude()+"", location.getLongitude()+"");
        try{
            owner.locationManager.removeUpdates(owner.myLocationListener);
        }catch(Throwable e){
            InLog.e("removeUpdates error",e);
        }
    }

    @Override
    public void onProviderDisabled(String arg0) {
        InLog.d("onProviderDisabled");
        // Two empty strings signal to the callback that no location is available.
        owner.getLocationCallBack.location("", "");
        try{
            owner.locationManager.removeUpdates(owner.myLocationListener);
        }catch(Throwable e){
            InLog.e("removeUpdates error",e);
        }
    }

    @Override
    public void onProviderEnabled(String arg0) {
        InLog.d("onProviderEnabled");
    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
        InLog.d("onStatusChanged");
    }
}

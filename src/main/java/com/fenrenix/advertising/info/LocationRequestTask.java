/*
 * Runs on the main thread and asks the network provider for one location update, delivered to the
 * owner's shared listener; errors are only logged.
 */
package com.fenrenix.advertising.info;

import android.location.LocationManager;

import com.fenrenix.advertising.until.InLog;

class LocationRequestTask implements  Runnable{

    final LocationInfoHandler owner;

    LocationRequestTask(LocationInfoHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try{
            owner.locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, owner.myLocationListener, null);
        }catch(Throwable e){
            InLog.e("request location update",e);
        }
    }
}

// Stand-in for the Baidu Location SDK's BDLocation (com.baidu.location), which no public registry
// serves: one location result with its type code. The stand-in client only ever produces results
// without a fix (type TypeCriteriaException, no coordinates).
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {

    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    /** No fix could be made (no usable GPS, Wi-Fi or cell data). */
    public static final int TypeCriteriaException = 62;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    /** Marks a coordinate that has no value. */
    public static final double NO_COORDINATE = Double.MIN_VALUE;

    private int locType = TypeNone;
    private String time;
    private double latitude = NO_COORDINATE;
    private double longitude = NO_COORDINATE;
    private float radius;
    private float speed;
    private int satelliteNumber;
    private String addrStr;

    public BDLocation() {
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getSpeed() {
        return speed;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public String getAddrStr() {
        return addrStr;
    }

    /** True for a GPS, network or offline fix. */
    public boolean hasFix() {
        return locType == TypeGpsLocation || locType == TypeNetWorkLocation || locType == TypeOffLineLocation;
    }
}

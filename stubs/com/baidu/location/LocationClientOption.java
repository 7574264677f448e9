// Stand-in for the Baidu Location SDK's LocationClientOption (com.baidu.location), which no public
// registry serves: the settings of a LocationClient. Only the scan span matters to the stand-in,
// whose results carry no fix.
package com.baidu.location;

public class LocationClientOption {

    private int scanSpan;

    public void setOpenGps(boolean openGps) {
    }

    /** Coordinate system of the results, e.g. "bd09ll", "gcj02". */
    public void setCoorType(String coorType) {
    }

    public void setProdName(String prodName) {
    }

    /** Milliseconds between two results while the client runs; under 1000 means a single result. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }
}

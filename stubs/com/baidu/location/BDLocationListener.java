// Stand-in for the Baidu Location SDK's BDLocationListener (com.baidu.location), which no public
// registry serves: receives each location result of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

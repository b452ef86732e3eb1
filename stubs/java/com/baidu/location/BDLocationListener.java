// Stand-in for the Baidu Location SDK (a remote location service with native code that cannot be had here).
package com.baidu.location;

/** Receives the locations a LocationClient reports. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

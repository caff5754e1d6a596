package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK (not served): receives each fix or failure.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

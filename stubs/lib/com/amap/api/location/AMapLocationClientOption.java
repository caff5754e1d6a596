package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK (not served): how often to locate, and whether one fix is
 * enough.
 */
public class AMapLocationClientOption {
    private boolean mOnceLocation;
    private final long mInterval = 2000;

    public AMapLocationClientOption setOnceLocation(boolean once) {
        mOnceLocation = once;
        return this;
    }

    public boolean isOnceLocation() {
        return mOnceLocation;
    }

    public long getInterval() {
        return mInterval;
    }
}

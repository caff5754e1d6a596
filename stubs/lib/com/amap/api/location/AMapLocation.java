package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK (not served): a fix, as the platform's
 * {@link Location} plus AMap's error code (0 = a fix, 12 = no location provider is allowed/on).
 */
public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int mErrorCode = LOCATION_SUCCESS;

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }
}

/*
 * Answers location requests by handing them to the platform's LocationManager, asking each enabled
 * provider other than passive for updates and passing fixes on as AMapLocation. With no usable
 * provider or no permission, error 12 is posted to the main thread, and one-shot mode stops after
 * the first fix.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap location SDK (not served): it hands on to the platform's
 * {@link LocationManager}, asking every enabled provider for updates and passing each fix on as an
 * {@link AMapLocation}. With no provider enabled (or no permission) the listener gets error 12.
 * With {@code setOnceLocation(true)} it stops after the first fix.
 */
public class AMapLocationClient {
    private final Context mContext;
    private final LocationManager mLocationManager;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private boolean mStarted;

    private final LocationListener mPlatformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(new AMapLocation(location));
            if (mOption.isOnceLocation()) {
                stopLocation();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        if (mStarted) {
            return;
        }
        List<String> providers = new ArrayList<>();
        if (mLocationManager != null) {
            for (String p : mLocationManager.getProviders(true)) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(p)) {
                    providers.add(p);
                }
            }
        }
        try {
            for (String p : providers) {
                mLocationManager.requestLocationUpdates(p, mOption.getInterval(), 0f, mPlatformListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            providers.clear();
        }
        if (providers.isEmpty()) {
            // Reported on the main thread after this call, as the SDK reports its failures.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AMapLocation failed = new AMapLocation("amap");
                    failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
                    deliver(failed);
                }
            });
            return;
        }
        mStarted = true;
    }

    public void stopLocation() {
        if (mStarted) {
            mLocationManager.removeUpdates(mPlatformListener);
            mStarted = false;
        }
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private void deliver(AMapLocation location) {
        if (mListener != null) {
            mListener.onLocationChanged(location);
        }
    }
}

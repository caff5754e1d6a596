/*
 * Wraps one AMap location client set to locate once; the result goes to whatever listener was set,
 * so set the listener before startLocation. After destroyLocation the client is null, and any
 * later call other than destroyLocation throws NullPointerException.
 */
package com.mivaro.football.task;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位管理：单次定位，结果回调给设置的监听器
 */
public class AMapLocationManager {

    private AMapLocationClient mLocationClient;

    public AMapLocationManager(Context context) {
        mLocationClient = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Asks the client for a single fix per start instead of continuous updates.
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
    }

    public void setLocationListener(AMapLocationListener listener) {
        mLocationClient.setLocationListener(listener);
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        mLocationClient.startLocation();
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        mLocationClient.stopLocation();
    }

    /**
     * 销毁定位，销毁后不能再使用
     */
    public void destroyLocation() {
        // The null check makes repeat calls harmless.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }
}

package com.mivaro.service.ebuy;

import android.app.Application;

import com.android.volley.activity.DefaultApplication;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.sale.SaleService;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;

import java.util.ArrayList;
import java.util.List;

/**
 * The application of the ebuy services: it sets the service addresses of its environment
 * (SuningUrl.ENVIRONMENT, "prd" unless set before), opens the services' preferences and database,
 * and owns the services (device info, location, sale), running them through its lifecycle.
 */
public class SNApplication extends DefaultApplication {

    private SuningDBHelper mSuningDBHelper;
    private DeviceInfoService mDeviceInfoService;
    private LocationService mLocationService;
    private SaleService mSaleService;
    private final List<SuningService> mServices = new ArrayList<SuningService>();

    @Override
    public void onCreate() {
        super.onCreate();
        SuningUrl.initEnvironment(SuningUrl.ENVIRONMENT);
        SuningSP.init(this);
        mSuningDBHelper = new SuningDBHelper(this);

        mDeviceInfoService = new DeviceInfoService();
        mLocationService = new LocationService();
        mSaleService = new SaleService();
        mServices.add(mDeviceInfoService);
        mServices.add(mLocationService);
        mServices.add(mSaleService);
        for (SuningService service : mServices) {
            service.onApplicationCreate(this);
        }
    }

    /**
     * The process ends: each service is told the app is left, then that it is destroyed, and the
     * database is closed.
     */
    @Override
    public void onTerminate() {
        for (SuningService service : mServices) {
            service.onApplicationExit(this);
        }
        for (SuningService service : mServices) {
            service.onApplicationDestory(this);
        }
        mSuningDBHelper.close();
        super.onTerminate();
    }

    public Application getApplication() {
        return this;
    }

    public SuningDBHelper getSuningDBHelper() {
        return mSuningDBHelper;
    }

    public DeviceInfoService getDeviceInfoService() {
        return mDeviceInfoService;
    }

    public LocationService getLocationService() {
        return mLocationService;
    }

    public SaleService getSaleService() {
        return mSaleService;
    }
}

/*
 * Listens for signal strength changes and writes the latest reading, as a string, into the static
 * StatisticsService.sysDataCache, so every instance shares it and the last callback wins; the
 * reading is chosen by signal type and the service's networkType.
 */
package com.mivaro.statistics.tools;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * 网络信号监听类
 *  
 */
final class SignalStrengthListener extends PhoneStateListener {
    /**
     * Statistics服务
     */
    final StatisticsService service;

    /**
     * SignalStrengthListener 构造函数
     * 
     * @param s
     *            StatisticsService类
     */
    SignalStrengthListener(StatisticsService s) {
        service = s;
    }

    /**
     * 网络信号改变Level
     * 
     * @param signal
     *            SignalStrength的对象
     */
    public final void onSignalStrengthsChanged(SignalStrength signal) {
        // A GSM signal always stores the GSM strength, whatever networkType holds.
        if (signal.isGsm()) {
            // GSM信号强度
            StatisticsService.sysDataCache = signal.getGsmSignalStrength()
                    + "";
        } else {
            // For non-GSM signals networkType selects the reading: 1 gives the GSM strength, 2 the
            // CDMA dBm, 3 the EVDO dBm, and any other value falls back to the GSM strength;
            // networkType 2 with a CDMA reading of -85 stores "-85".
            if (service.networkType == 1) {
                StatisticsService.sysDataCache = signal
                        .getGsmSignalStrength() + "";
            } else if (service.networkType == 2) {
                StatisticsService.sysDataCache = signal.getCdmaDbm() + "";
            } else if (service.networkType == 3) {
                StatisticsService.sysDataCache = signal.getEvdoDbm() + "";
            } else {
                StatisticsService.sysDataCache = signal
                        .getGsmSignalStrength() + "";
            }
        }
    }
}

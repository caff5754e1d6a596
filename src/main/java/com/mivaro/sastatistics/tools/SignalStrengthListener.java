/*
 * Phone-state listener that stores the latest signal strength as a decimal string in the static
 * StatisticsService.signalStrength field, replacing the previous value on each callback. A GSM
 * reading always stores the GSM strength; otherwise the service's networkType chooses the source.
 */
package com.mivaro.sastatistics.tools;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * 监听手机信号强度
 */
final class SignalStrengthListener extends PhoneStateListener {

    final StatisticsService service;

    SignalStrengthListener(final StatisticsService paramAlbumService) {
        this.service = paramAlbumService;
    }

    @Override
    public final void onSignalStrengthsChanged(
            final SignalStrength paramSignalStrength) {
        if (paramSignalStrength.isGsm()) {
            StatisticsService.signalStrength = new StringBuilder(String
                    .valueOf(paramSignalStrength.getGsmSignalStrength()))
                    .toString();
        } else {
            // Type 1 uses the GSM value, 2 the CDMA dBm, 3 the EVDO dBm, and any other value falls
            // back to GSM, so a CDMA reading of -85 dBm with networkType 2 is stored as "-85".
            if (this.service.networkType == 1) {
                StatisticsService.signalStrength = new StringBuilder(String
                        .valueOf(paramSignalStrength.getGsmSignalStrength()))
                        .toString();
            } else if (this.service.networkType == 2) {
                StatisticsService.signalStrength = new StringBuilder(String
                        .valueOf(paramSignalStrength.getCdmaDbm())).toString();
            } else if (this.service.networkType == 3) {
                StatisticsService.signalStrength = new StringBuilder(String
                        .valueOf(paramSignalStrength.getEvdoDbm())).toString();
            } else {
                StatisticsService.signalStrength = new StringBuilder(String
                        .valueOf(paramSignalStrength.getGsmSignalStrength()))
                        .toString();
            }
        }
    }
}

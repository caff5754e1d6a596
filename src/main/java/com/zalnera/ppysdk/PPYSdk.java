/*
 * Lazily created singleton that passes setup and logging settings to StatSdk. The client name and
 * media info are forwarded only while StatSdk reports logging as enabled, so setEnableLog(true)
 * must come before them or they are dropped.
 */
package com.zalnera.ppysdk;

import android.content.Context;

import com.zalnera.stat.StatSdk;

public class PPYSdk {

    private static PPYSdk instance;

    public static PPYSdk getInstance() {
        if (instance == null) {
            instance = new PPYSdk();
        }
        return instance;
    }

    private PPYSdk() {

    }

    public void init(Context context) {
        StatSdk.getInstance().init(context);
    }

    public void setEnableLog(boolean enabled) {
        StatSdk.getInstance().setEnabled(enabled);

    }

    public void setLogClientName(String clientName) {
        if (StatSdk.getInstance().isEnabled()) {
            StatSdk.getInstance().setChannel(clientName);
        }
    }

    public void setMediaLogInfo(int appId, int userId, int channelId) {
        if (StatSdk.getInstance().isEnabled()) {
            StatSdk.getInstance().setPlayInfo(appId, userId, channelId);
        }
    }


}

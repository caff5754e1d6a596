package com.mivaro.service.ebuy.service.switchs.config;

/**
 * 开关常量
 */
public class SwitchConstants {
    /**
     * Switches kept in the SDK preferences rather than the switch file, so that clearing the
     * switch file leaves them: the ones read before the switch list has arrived.
     */
    public static final String[] NO_CLEAR = {"httpsSwitch", "webpSwitch"};
}

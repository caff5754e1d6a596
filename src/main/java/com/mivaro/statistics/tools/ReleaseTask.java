/*
 * Treats the device as rooted when a file exists at any of the listed su locations, returning on
 * the first match; a missing or unreadable path counts as absent.
 */
package com.mivaro.statistics.tools;

import java.io.File;

/**
 * 设备root检测
 */
final class ReleaseTask {
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"
    };

    /**
     * 存在su文件时视为已root
     */
    static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}

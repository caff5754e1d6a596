/*
 * Entry point that clears the locally stored odin value by delegating to DataUtil.
 */
package com.mivaro.odin;

import android.content.Context;

import com.mivaro.odin.utils.DataUtil;

/**
 * 设备odin的入口
 */
public class Odin {

    /**
     * 清除本地odin，下次绑定时重新获取
     */
    public static void clearOdin(Context context) {
        DataUtil.clearOdin(context);
    }
}

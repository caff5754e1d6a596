package com.mivaro.mobile.imlib.listener;

/**
 * 数据接收回调接口
 *
 */

public interface OnDataReceiveListener {

    /**
     * 数据回调
     *
     * @param data 数据
     */
    void onDataReceive(String data);

}

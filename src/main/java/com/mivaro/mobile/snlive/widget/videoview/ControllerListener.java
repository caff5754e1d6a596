package com.mivaro.mobile.snlive.widget.videoview;

/**
 * Controller监听接口
 */
public interface ControllerListener {

    /**
     * @param type  数据类型
     * @param value 数据
     */
    void notifyController(int type, int value);

}

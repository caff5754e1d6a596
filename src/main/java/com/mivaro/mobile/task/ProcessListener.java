package com.mivaro.mobile.task;

/**
 * Progress callback passed to RequestInfo.request(String, ProcessListener).
 */
public interface ProcessListener {
    /**
     * @param Info 请求信息
     * @param state state
     * @param code code
     */
    void running(RequestInfo<?> Info, int state, int code);
}

/*
 * Checked exception whose message embeds the given code; e.g. code 2 gives "service error code:
 * 2".
 */
package com.mivaro.mobile.pushapi;

/**
 * 发送报文失败：1 连接未初始化，2 未连接，3 远程调用失败
 */
public class ServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public ServiceException(int code) {
        super("service error code: " + code);
    }
}

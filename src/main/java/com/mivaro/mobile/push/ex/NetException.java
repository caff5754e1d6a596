package com.mivaro.mobile.push.ex;

/**
 * 网络处理异常
 */
public class NetException extends Exception {

    private static final long serialVersionUID = 1L;

    public NetException(String message) {
        super(message);
    }
}

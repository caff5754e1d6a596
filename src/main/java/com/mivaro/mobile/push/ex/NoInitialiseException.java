/*
 * Checked exception whose only constructor passes its message straight to Exception.
 */
package com.mivaro.mobile.push.ex;

/**
 * 连接未初始化（写入器不存在）
 */
public class NoInitialiseException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoInitialiseException(String message) {
        super(message);
    }
}

/*
 * Checked exception with only the default constructor, so it carries no message or cause.
 */
package com.mivaro.mobile.push.ex;

/**
 * 网络处理异常，由数据包监听器抛出
 */
public class NetException extends Exception {

    private static final long serialVersionUID = 1L;
}

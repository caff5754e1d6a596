/*
 * Three private fields, with no constructor, setters or getters in this class.
 */
package com.mivaro.mobile.im.beep;

/**
 * 对方输入状态（1002）
 */
public class InputBody {

    private String from;
    private String to;
    private String status;
}

/*
 * Carries one message as an id, an opCode and its body, and hands out ids through nextId: a prefix
 * built once at class load from StringUtil.randomString(5) and the current time, followed by a
 * shared counter.
 */
package com.mivaro.mobile.pushapi;

import com.mivaro.mobile.util.StringUtil;

/**
 * Beep。<br>
 * <ul>
 * <li>主要由opCode和其对应的业务数据组成。</li>
 * </ul>
 */
public class Beep
{
    private static String prefix = StringUtil.randomString(5) + System.currentTimeMillis() + "-";

    private static long   index  = 0;

    public String         id;

    public String         opCode;

    public String         body;

    /**
     * 构造Beep－id的规则://prefix+index++
     * 
     * @return
     */
    public synchronized static String nextId() {
        // The method is synchronized and static, so concurrent callers never get the same index.
        // For example, the first two calls return prefix + "0" and then prefix + "1".
        return prefix + index++ ;
    }

    public Beep() {
        ;
    }

    public Beep(String id, String opCode) {
        this.id = id;
        this.opCode = opCode;
    }

    public Beep(String id, String opCode, String body) {
        this.id = id;
        this.opCode = opCode;
        this.body = body;
    }
}

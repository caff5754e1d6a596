/*
 * Callback taking one Beep, with no result and no checked exception.
 */
package com.mivaro.mobile.pushapi;

/**
 * Beep监听器
 */
public interface BeepListener {

    void process(Beep beep);
}

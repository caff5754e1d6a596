/*
 * Predicate deciding, Beep by Beep, whether it passes.
 */
package com.mivaro.mobile.pushapi;

/**
 * Beep过滤器
 */
public interface BeepFilter {

    boolean accept(Beep beep);
}

/*
 * Turns one server message's id, opCode and body into a list of Beep objects.
 */
package com.mivaro.mobile.pushapi;

import java.util.List;

/**
 * 把服务端报文解析为Beep
 */
public interface BeepParser {

    List<Beep> parse(String id, String opCode, String body);
}

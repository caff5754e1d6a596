/*
 * Parser that takes input text through setInputStream, which may throw JSONException, and exposes
 * the parsed value untyped.
 */
package com.mivaro.mobile.push.parser;

import org.json.JSONException;

/**
 * 报文解析器
 */
public abstract class IParser {

    public abstract void setInputStream(String s) throws JSONException;

    public abstract Object getParserResult();
}

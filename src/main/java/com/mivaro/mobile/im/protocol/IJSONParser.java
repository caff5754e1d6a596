/*
 * Any object that can write itself out as a JSON string.
 */
package com.mivaro.mobile.im.protocol;

public interface IJSONParser {
	String toJson();
}

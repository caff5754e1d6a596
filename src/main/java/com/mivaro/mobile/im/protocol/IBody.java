/*
 * A JSON-serialisable message body, with no members beyond IJSONParser.
 */
package com.mivaro.mobile.im.protocol;

public interface IBody extends IJSONParser {
}

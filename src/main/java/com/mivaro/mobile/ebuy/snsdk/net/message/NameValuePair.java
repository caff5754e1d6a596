package com.mivaro.mobile.ebuy.snsdk.net.message;

/**
 * One request field: a name and its value.
 */
public interface NameValuePair {
    String getName();

    String getValue();
}

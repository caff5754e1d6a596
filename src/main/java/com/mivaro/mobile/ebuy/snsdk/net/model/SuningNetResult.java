package com.mivaro.mobile.ebuy.snsdk.net.model;

/**
 * What a task hands its listener: success or failure, the parsed data, and on failure a code and
 * a message.
 */
public interface SuningNetResult {
    boolean isSuccess();

    Object getData();

    int getErrorCode();

    String getErrorMessage();
}

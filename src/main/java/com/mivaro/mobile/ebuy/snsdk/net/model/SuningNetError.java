package com.mivaro.mobile.ebuy.snsdk.net.model;

/**
 * Why a request got no usable reply: no connection, an HTTP error status, or a body that is not
 * JSON.
 */
@SuppressWarnings("serial")
public class SuningNetError extends Exception {
    public SuningNetError(String message) {
        super(message);
    }

    public SuningNetError(Throwable cause) {
        super(String.valueOf(cause.getMessage()), cause);
    }
}

package com.mivaro.mobile.ebuy.snsdk.net.model;

/**
 * A result made from a success flag and data, or a failed one from a message.
 */
public class BasicNetResult implements SuningNetResult {
    private final boolean mSuccess;
    private final Object mData;
    private String mErrorMessage;

    public BasicNetResult(boolean success) {
        this(success, null);
    }

    public BasicNetResult(boolean success, Object data) {
        mSuccess = success;
        mData = data;
    }

    /**
     * A failed result with the message to show.
     */
    public BasicNetResult(String errorMessage) {
        this(false, null);
        mErrorMessage = errorMessage;
    }

    @Override
    public boolean isSuccess() {
        return mSuccess;
    }

    @Override
    public Object getData() {
        return mData;
    }

    /**
     * The results made here carry no error code of their own.
     */
    @Override
    public int getErrorCode() {
        return 0;
    }

    @Override
    public String getErrorMessage() {
        return mErrorMessage;
    }
}

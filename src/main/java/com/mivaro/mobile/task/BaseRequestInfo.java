/*
 * A default RequestInfo that stores the action type and handler id given at construction, plus a
 * result code that starts as Succeed (257). Its request and parser methods all return null, and
 * requestData is never assigned here. Subclasses supply real behaviour by overriding these methods
 * and setting the protected fields.
 */
package com.mivaro.mobile.task;

/**
 *
 * <p>Description: BaseRequestInfo</p>
 *
 */

public class BaseRequestInfo<T> implements RequestInfo<T> {
    private int    actionType;
    protected int  resultCode = RequestInfo.ResultCode.Succeed;
    protected String handlerID;
    protected String requestData;

    public BaseRequestInfo(int actionType, String handlerID) {
        this.actionType = actionType;
        this.handlerID = handlerID;
    }

    @Override
    public int getActionType() {
        return actionType;
    }

    @Override
    public String getHandlerID() {
        return handlerID;
    }

    @Override
    public int getResultCode() {
        return resultCode;
    }

    @Override
    public String getRequestBody() {
        return requestData;
    }

    @Override
    public T request() {
        return null;
    }

    @Override
    public String request(String str) {
        return null;
    }

    @Override
    public T parser(String str) {
        return null;
    }

    @Override
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String request(String url, ProcessListener processListener) {
        return null;
    }

}

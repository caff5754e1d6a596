/*
 * Describes one request: timeout, retry count, host and action, GET or POST through DO_GET and
 * DO_POST, caching, JSON use, result class, parser and two free tag slots.
 */
package com.android.volley.pojos.params;

import com.android.volley.pojos.parser.IParser;
import com.android.volley.pojos.result.IResult;

public interface IParams {
    int DO_GET = 0;
    int DO_POST = 1;

    int getTimeOut();

    int getRetryCount();

    String getHost();

    String getAction();

    boolean isCache();

    Class<? extends IResult> getResultClass();

    IParser getParser();

    int getDoType();

    boolean isJson();

    void setTag(Object tag);

    Object getTag();

    Object getTag2();

    void setTag2(Object tag2);
}

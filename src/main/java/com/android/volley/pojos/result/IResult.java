package com.android.volley.pojos.result;

/**
 * A parsed reply. The loader copies the request's two tags onto it, so a screen that sends several
 * requests can tell the replies apart.
 */
public interface IResult {
    void setTag(Object tag);

    Object getTag();

    void setTag2(Object tag2);

    Object getTag2();
}

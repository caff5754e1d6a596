package com.android.volley.task;

import android.content.Context;

import com.android.volley.VolleyError;
import com.android.volley.pojos.result.IResult;

/**
 * Receives the results of the requests a loader sends for it, on the main thread.
 */
public interface ICallBackData {
    Context getContext();

    void resolveResultData(IResult result);

    void onRequestError(VolleyError error);
}

package com.android.volley.activity;

import android.content.Context;

import com.android.volley.VolleyError;
import com.android.volley.pojos.result.IResult;
import com.android.volley.task.ICallBackData;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * An activity that receives the results of its own requests. Subclasses override the two
 * callbacks they need.
 */
public class DefaultActivity extends SupportActivity implements ICallBackData {

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void resolveResultData(IResult result) {
    }

    @Override
    public void onRequestError(VolleyError error) {
    }
}

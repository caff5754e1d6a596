package com.android.volley.activity;

import com.android.volley.VolleyError;
import com.android.volley.pojos.result.IResult;
import com.android.volley.task.ICallBackData;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * A fragment that receives the results of its own requests; its context is the fragment's.
 * Subclasses override the two callbacks they need.
 */
public class DefaultFragment extends SupportFragment implements ICallBackData {

    @Override
    public void resolveResultData(IResult result) {
    }

    @Override
    public void onRequestError(VolleyError error) {
    }
}

package com.android.volley.request;

import com.android.volley.pojos.result.IResult;

/**
 * The envelope every backend reply shares: retCode ("0" is success) and retMsg. Subclasses add
 * their data field. The tags are not part of the reply and are not serialized.
 */
public class BaseResult implements IResult {
    public String retCode;
    public String retMsg;

    private transient Object tag;
    private transient Object tag2;

    public BaseResult() {
        super();
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public void setTag2(Object tag2) {
        this.tag2 = tag2;
    }

    @Override
    public Object getTag2() {
        return tag2;
    }
}

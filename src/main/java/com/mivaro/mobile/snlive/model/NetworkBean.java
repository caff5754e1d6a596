package com.mivaro.mobile.snlive.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One reply of the live servers: {"result":0,"msg":"...","data":{...}}, where result 0 is
 * success. A reply that is not a JSON object, or has no result, counts as failed (-1). The tag
 * carries what a task made of the data, for the screen that gets the bean.
 */
public class NetworkBean {
    private int result = -1;
    private String msg;
    private JSONObject data;
    private Object tag;

    public NetworkBean(String json) {
        try {
            JSONObject object = new JSONObject(json);
            result = object.optInt("result", -1);
            msg = object.optString("msg");
            data = object.optJSONObject("data");
        } catch (JSONException e) {
            msg = e.getMessage();
        }
    }

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getData() {
        return data;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}

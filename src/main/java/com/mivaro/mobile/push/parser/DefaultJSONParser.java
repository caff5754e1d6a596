/*
 * Reads an incoming packet's JSON text into public fields: the header's id and opCode, and the
 * body as raw JSON text. The whole top-level object is copied into a map first, then the header
 * value is parsed a second time on its own.
 */
package com.mivaro.mobile.push.parser;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultJSONParser extends IParser {

    private String result;

    public String id;

    public String optCode;
    public String body;

    @Override
    public void setInputStream(String s) throws JSONException {
        parserInputStream(s);
    }

    protected void parserInputStream(String strUrl) throws JSONException {
        HashMap<String, Object> map = parseJSON(strUrl);
        // Throws JSONException if the header key is missing or its value is not a JSON object.
        JSONObject mJsonObject = new JSONObject(map.get("header").toString());
        id = mJsonObject.optString("id");
        // optString yields an empty string when the key is missing, so id and optCode are never
        // null after a successful parse.
        optCode = mJsonObject.optString("opCode");
        if (map.containsKey("body")) {
            // Assigned only when a body key is present, so the body keeps its earlier value when
            // one is missing.
            body = map.get("body").toString();
        }
    }

    private HashMap<String, Object> parseJSON(String strJSON) throws JSONException {
        if (strJSON == null) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        JSONObject jo = new JSONObject(strJSON);
        for (Iterator iter = jo.keys(); iter.hasNext(); ) {
            String key = iter.next().toString();
            map.put(key, jo.get(key));
        }
        return map;
    }

    @Override
    public Object getParserResult() {
        return result;
    }

}

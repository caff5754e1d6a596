package com.android.volley.pojos.parser;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.android.volley.pojos.params.IParams;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Parses a JSON reply with Gson into the result class set by setResultClass. Text that is not
 * JSON of that shape becomes a ParseError.
 */
public class GsonParser extends IParser {
    private static final Gson GSON = new Gson();

    @Override
    public void setResult(String result, IParams params) throws VolleyError {
        try {
            this.mResult = GSON.fromJson(result, this.mClazz);
        } catch (JsonParseException e) {
            throw new ParseError(e);
        }
    }
}

/*
 * Base for response parsers: a subclass turns a response string into an IResult kept in mResult,
 * which getParseResult returns, and may read the target class stored by setResultClass.
 */
package com.android.volley.pojos.parser;

import com.android.volley.VolleyError;
import com.android.volley.pojos.params.IParams;
import com.android.volley.pojos.result.IResult;

public abstract class IParser {
    protected IResult mResult;
    protected Class<? extends IResult> mClazz;

    public IParser() {
        super();
    }

    public final IResult getParseResult() {
        return this.mResult;
    }

    /**
     * Parses with no request parameters; the subclass receives null for params.
     */
    public final void setResult(String result) throws VolleyError {
        this.setResult(result, null);
    }

    public abstract void setResult(String result, IParams params) throws VolleyError;

    public final void setResultClass(Class<? extends IResult> clazz) {
        this.mClazz = clazz;
    }
}

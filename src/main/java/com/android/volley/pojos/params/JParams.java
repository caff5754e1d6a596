package com.android.volley.pojos.params;

import com.android.volley.pojos.parser.GsonParser;
import com.android.volley.pojos.parser.IParser;

/**
 * Base of every request's params. The public fields of a subclass are the request's fields; the
 * tags only travel with the request to its result and are never sent (transient).
 * Defaults: the loader's host, a 10 s timeout without retries, no cache, a Gson parser, and a JSON
 * body when the request is a POST.
 */
public abstract class JParams implements IParams {
    private transient Object tag;
    private transient Object tag2;

    @Override
    public int getTimeOut() {
        return 10 * 1000;
    }

    @Override
    public int getRetryCount() {
        return 0;
    }

    /**
     * An empty host makes the loader use its own host.
     */
    @Override
    public String getHost() {
        return "";
    }

    @Override
    public boolean isCache() {
        return false;
    }

    @Override
    public IParser getParser() {
        return new GsonParser();
    }

    @Override
    public boolean isJson() {
        return true;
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
    public Object getTag2() {
        return tag2;
    }

    @Override
    public void setTag2(Object tag2) {
        this.tag2 = tag2;
    }
}

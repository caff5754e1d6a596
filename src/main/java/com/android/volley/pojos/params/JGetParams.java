package com.android.volley.pojos.params;

/**
 * A GET request: the fields go into the query string.
 */
public abstract class JGetParams extends JParams {
    @Override
    public int getDoType() {
        return DO_GET;
    }
}

package com.android.volley.pojos.params;

/**
 * A POST request: the fields go as a JSON body, or as form fields when isJson() is false.
 */
public abstract class JPostParams extends JParams {
    @Override
    public int getDoType() {
        return DO_POST;
    }
}

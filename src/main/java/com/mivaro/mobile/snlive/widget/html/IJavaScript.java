package com.mivaro.mobile.snlive.widget.html;

/**
 * What an H5 page of the live room calls back through jsObj.
 */
public interface IJavaScript {
    void setResult(String result);

    void h5Close();
}

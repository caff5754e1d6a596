/*
 * Exposes setResult and h5Close to page JavaScript through @JavascriptInterface and forwards each
 * call to the IJavaScript callback. Throws RuntimeException if no callback has been set.
 */
package com.mivaro.mobile.snlive.widget.html;

import android.content.Context;
import android.webkit.JavascriptInterface;

//  js供android调用的类
public class JavaScriptObject {

    private Context context;
    private IJavaScript javaScript;

    public void setJavaScript(IJavaScript javaScript) {
        this.javaScript = javaScript;
    }

    public JavaScriptObject(Context context) {
        this.context = context;
    }

    /**
     * WebView calls these methods on a background thread rather than the UI thread, so the
     * callback runs on that thread too.
     */
    @JavascriptInterface
    public void setResult(String str) {
        if (javaScript == null) {
            throw new RuntimeException("javaScript is null in JavaScriptObject.java");
        }
        javaScript.setResult(str);

    }

    @JavascriptInterface
    public void h5Close() {
        if (javaScript == null) {
            throw new RuntimeException("javaScript is null in JavaScriptObject.java");
        }
        javaScript.h5Close();

    }
}

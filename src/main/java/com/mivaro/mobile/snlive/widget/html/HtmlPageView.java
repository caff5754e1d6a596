/*
 * A WebView with JavaScript enabled and a transparent background, whose client reports load
 * results to a single listener. loadUrl(int) clears mLoadFailed, picks a url from the HtmlPage set
 * earlier, and loads it. A main-frame error sets the flag and fires onLoadError, so an
 * onPageFinished that arrives after the error skips onLoadFinish. setHtmlPage must be called
 * before loadUrl(int), which reads mHtmlPage without a null check.
 */
package com.mivaro.mobile.snlive.widget.html;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivaro.mobile.snlive.model.HtmlPage;

/**
 * One H5 page shown over the live room, on a transparent background. It loads the portrait url
 * for orientation 0 and the landscape url otherwise, and tells its listener when the page has
 * loaded or failed.
 */
public class HtmlPageView extends WebView {

    public interface ILoadListener {
        void onLoadFinish();

        void onLoadError();
    }

    private HtmlPage mHtmlPage;
    private ILoadListener mLoadListener;
    private boolean mLoadFailed;

    @SuppressLint("SetJavaScriptEnabled")
    public HtmlPageView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!mLoadFailed && mLoadListener != null) {
                    mLoadListener.onLoadFinish();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failure of the page itself counts; a failed image or script inside a page
                // that did load leaves mLoadFailed false.
                if (request.isForMainFrame()) {
                    mLoadFailed = true;
                    if (mLoadListener != null) {
                        mLoadListener.onLoadError();
                    }
                }
            }
        });
    }

    public void setHtmlPage(HtmlPage htmlPage) {
        mHtmlPage = htmlPage;
    }

    public void setLoadListener(ILoadListener loadListener) {
        mLoadListener = loadListener;
    }

    public void loadUrl(int orientation) {
        // Clearing the flag first lets a retry after a failure report onLoadFinish again.
        mLoadFailed = false;
        loadUrl(orientation == 0 ? mHtmlPage.getPorUrl() : mHtmlPage.getLanUrl());
    }
}

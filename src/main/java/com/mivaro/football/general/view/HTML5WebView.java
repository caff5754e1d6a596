/*
 * WebView that builds its own container: a layout holding the web content area, a progress bar and
 * two error views, with the WebView inserted into the content area. Callers place getLayout() in
 * their screen rather than the WebView, and toggle the progress and error views through the
 * methods here. The two error views are kept exclusive: showing one hides the other, while hiding
 * one leaves the other as it was. init runs from both constructors and also enables JavaScript,
 * DOM storage and geolocation.
 */
package com.mivaro.football.general.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.mivaro.football.R;

/**
 * 带外框的WebView：外框含标题栏(unif_top_bar)、加载进度条、网页错误和无网络提示，
 * 通过getLayout()取外框作为页面内容
 */
public class HTML5WebView extends WebView {

    private FrameLayout mLayout;
    private ProgressBar mProgressBar;
    private View mErrorPageView;
    private View mErrorNetView;

    public HTML5WebView(Context context) {
        super(context);
        init(context);
    }

    public HTML5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        // Inflated with no parent, so the container has no layout params until the caller adds it
        // somewhere.
        mLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_html5_webview, null);
        FrameLayout content = (FrameLayout) mLayout.findViewById(R.id.web_content);
        // Index 0 puts the WebView first in the content frame, so other children of that frame
        // draw above it. Since the WebView now has a parent, adding it directly to another layout
        // would throw IllegalStateException.
        content.addView(this, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mProgressBar = (ProgressBar) mLayout.findViewById(R.id.web_progress);
        mErrorPageView = mLayout.findViewById(R.id.web_error_page);
        mErrorNetView = mLayout.findViewById(R.id.web_error_net);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setUseWideViewPort(true);
        // Wide viewport plus overview mode scale the page to fit the view's width at first load.
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
    }

    public FrameLayout getLayout() {
        return mLayout;
    }

    public void showLoadProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoadProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    public void setLoadProgress(int progress) {
        // Setting a value also reveals the bar, so callers need not call showLoadProgress first.
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(progress);
    }

    /**
     * 网页打不开时的提示
     */
    public void showErrorPageView(boolean show) {
        mErrorPageView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // Only when showing: hiding the page error leaves the network error view untouched.
            mErrorNetView.setVisibility(View.GONE);
        }
    }

    /**
     * 无网络时的提示
     */
    public void showErrorNetView(boolean show) {
        mErrorNetView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            mErrorPageView.setVisibility(View.GONE);
        }
    }
}

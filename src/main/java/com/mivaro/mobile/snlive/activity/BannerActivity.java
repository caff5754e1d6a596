/*
 * Shows the web page named by the launching intent's "bannerUrl" extra in a zoomable WebView, and
 * lets the back key step back through the page history before it leaves the screen.
 */
package com.mivaro.mobile.snlive.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivaro.mobile.snlive.R;

public class BannerActivity extends BaseActivity {

    private WebView mBannerWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        mBannerWebView = (WebView) findViewById(R.id.banner_webview);
        mBannerWebView.setInitialScale(50);
        WebSettings webSettings = mBannerWebView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        mBannerWebView.loadUrl(getIntent().getStringExtra("bannerUrl"));
        // Returning false keeps every clicked link inside this WebView, which builds the history
        // that onKeyDown walks back through.
        mBannerWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while there is history; otherwise the key goes to the base
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mBannerWebView.canGoBack()) {
            mBannerWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Shows a web page in a full-screen HTML5WebView, with a top bar for back, close and an optional
 * share button; the page URL, title and share data come from the launching Intent. onCreate reads
 * the extras, installs the chrome client and calls setWebView, which sets up the WebViewClient,
 * copies the HTTP client's cookies into the WebView and loads mTempUrl. Page JavaScript calls
 * native code through two bridges, "dialing" and "football", and both post to mHandler so that
 * share popups open on the main thread. Passport login URLs are sent to LoginActivity. A
 * successful return for REFRESH_UI reloads the page after a short delay through the LOAD_WEBVIEW
 * message.
 */
package com.mivaro.football.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.android.volley.cookie.CookieJarManager;
import com.mivaro.football.R;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.common.Common;
import com.mivaro.football.entity.ShareEntity;
import com.mivaro.football.general.view.HTML5WebView;
import com.mivaro.football.logic.main.MainActivity;
import com.mivaro.football.logic.mine.activity.LoginActivity;
import com.mivaro.football.utils.NetworkUtils;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.football.view.TopBarView;
import com.mivaro.football.view.popupwindow.SharePopupWindow;
import com.mivaro.framework.utils.ActivityManager;
import com.mivaro.mobile.util.LogUtil;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Cookie;

/**
 * 增值WebView
 *
 */
public class UnifyWebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in onCreate. A TYPE of "1" selects the guess share, TITLE overrides
     * every page title in the bar, and TAG carries the URL to load.
     */
    public static final String TYPE = "type";
    public static final String TITLE = "title";
    public static final String FROM = "from";
    public static final String TAG = "loadUrl";
    public static final String FUNNY_TITLE = "funnyTitle";
    public static final String ARG_SHARE_FLAG = "ARG_SHARE_FLAG";
    private TopBarView topBarView;
    private FrameLayout mFrameLayout;
    private HTML5WebView mWebView;
    private String mType;
    private String mTitle;
    /**
     * mLoadUrl is the starting URL and is only set in onCreate. mTempUrl starts equal to it and is
     * replaced by each URL routed through shouldOverrideUrlLoading, so reloads and shares use the
     * page the user is on now.
     */
    private String mLoadUrl;
    private String mTempUrl;
    private String mOutTitle;
    private ShareEntity mShareEntity;
    private boolean isShare;
    /**
     * Maps a page URL to the title shown for it. onReceivedTitle fills it and onPageStarted reads
     * it, so a page the user returns to shows its title before the new title arrives.
     */
    private HashMap<String, String> mTitleHashMap = new HashMap<String, String>();
    /**
     * Request code for LoginActivity; onActivityResult reloads only for this code.
     */
    private int REFRESH_UI = 0x11;
    private MyWebChromeClient mWebChromeClient;
    /**
     * Created for each successful login return and cancelled in onDestroy.
     */
    private Timer mTimer;

    /**
     * 重新登录成功后加载页面
     **/
    private static final int LOAD_WEBVIEW = 100007;

    /**
     * DO_SHARE_VIEW shows the popup for mShareEntity. DO_SHARE_VIEW1 carries a Bundle with a score
     * and a name from funnyGuessShare.
     */
    private static final int DO_SHARE_VIEW = 100008;
    private static final int DO_SHARE_VIEW1 = 100009;

    /**
     * Runs on the main thread the UI work asked for by the JavaScript bridge methods and the
     * reload timer, which run on other threads.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_WEBVIEW:
                    //重新加载html
                    if (mWebView != null) {
                        // setWebView loads mTempUrl again with freshly copied cookies, so cookies
                        // set during login reach the page.
                        setWebView();
                    }
                    break;
                case DO_SHARE_VIEW:
                    // An entity without a url, such as one parsed from a page that has no snsawp
                    // tag, takes the WebView's current URL. getUrl is called here because this
                    // code runs on the main thread.
                    if (mShareEntity != null && mShareEntity.url == null) {
                        mShareEntity.url = mWebView.getUrl();
                    }
                    showSharePopupWindow();
                    break;
                case DO_SHARE_VIEW1:
                    // obj is the Bundle built in ShareFunction.funnyGuessShare.
                    Bundle bundle = (Bundle) msg.obj;
                    String score = bundle.getString("score");
                    String name = bundle.getString("name");
                    doQuestionShare(score, name);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new HTML5WebView(this);
        mFrameLayout = mWebView.getLayout();
        setContentView(mFrameLayout);
        // A missing extra becomes an empty string, so the later equals and isEmpty checks need no
        // null guard. mShareEntity may stay null, and then doShare asks the page for its HTML.
        mType = getIntent().getStringExtra(TYPE) != null ? getIntent().getStringExtra(TYPE) : "";
        mTitle = getIntent().getStringExtra(TITLE) != null ? getIntent().getStringExtra(TITLE) : "";
        mFunnyTitle = getIntent().getStringExtra(FUNNY_TITLE) != null ? getIntent().getStringExtra(FUNNY_TITLE) : "";
        mLoadUrl = getIntent().getStringExtra(TAG) != null ? getIntent().getStringExtra(TAG) : "";
        isShare = getIntent().getBooleanExtra(ARG_SHARE_FLAG, false);
        mShareEntity = (ShareEntity) getIntent().getSerializableExtra(ShareEntity.class.getSimpleName());
        mTempUrl = mLoadUrl;
        topBarView = (TopBarView) mFrameLayout.findViewById(R.id.unif_top_bar);
        topBarView.setBackgroundResource(R.color.color_base);
        topBarView.getTitleTxt().setTextColor(this.getResources().getColor(R.color.common_text_white));
        topBarView.setLeftLayoutVisibility(View.VISIBLE);
        topBarView.setLeftImgBg(R.drawable.global_back_nor);
        // The share button is visible only when ARG_SHARE_FLAG is true.
        topBarView.getRightLayout().setVisibility(isShare ? View.VISIBLE : View.GONE);
        topBarView.getRightImg().setBackgroundResource(R.mipmap.ic_share_white);
        topBarView.getCloseLayout().setVisibility(View.VISIBLE);
        topBarView.getCloseLayout().setOnClickListener(this);
        topBarView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        // The chrome client is set before setWebView starts the load, so title and progress
        // callbacks arrive for the first page.
        mWebChromeClient = new MyWebChromeClient();
        mWebView.setWebChromeClient(mWebChromeClient);
        setWebView();
        // The name "dialing" must match the object called in the javascript: URL in doShare.
        mWebView.addJavascriptInterface(new JSNativeInterface(), "dialing");
        topBarView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A type of "1" shares an entity built from the Intent title and the current URL.
                // Any other type goes through doShare.
                if (!TextUtils.isEmpty(mType) && "1".equals(mType)) {
                    doGuessShare();
                } else {
                    doShare();
                }
            }
        });
    }

    /**
     * When an entity came from the Intent it is shown at once. Otherwise the injected script
     * passes the html element's innerHTML to JSNativeInterface.dealShareContent, which builds the
     * entity and posts DO_SHARE_VIEW.
     */
    private void doShare() {
        if (mShareEntity != null) {
            showSharePopupWindow();
        } else {
            mWebView.loadUrl("javascript:window.dialing.dealShareContent(document.getElementsByTagName('html')[0].innerHTML)");
        }

    }

    @SuppressLint("NewApi")
    private void setWebView() {
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        try {
            // If the package lookup throws, the user agent is left unchanged.
            PackageInfo pinInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            String versionName = pinInfo.versionName;
            mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + "; ExampleApp");
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        // With no URL from the Intent nothing is loaded, and neither the WebViewClient nor the
        // "football" bridge is installed.
        if (!TextUtils.isEmpty(mLoadUrl)) {
            mWebView.setWebViewClient(myWebViewClient);
            mWebView.addJavascriptInterface(new ShareFunction(), "football");
            // Cookies are copied before the load so that the first request carries them.
            getCookie(mTempUrl, this);
            // Loads mTempUrl rather than mLoadUrl, so a reload after login returns to the page
            // last navigated to.
            SNInstrumentation.loadUrl(mWebView, mTempUrl);//添加埋点数据
        }
        registerForContextMenu(mWebView);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {

            // Close finishes at once, while back first walks the WebView history.
            case R.id.close_layout:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取并设置Cookie
     *
     * @param mLoadUrl
     */

    public static void getCookie(String mLoadUrl, Activity mActivity) {
        // Every WebView cookie is cleared, then each cookie in the OkHttp cookie jar is copied in,
        // except those whose value is "DEL". All of them are set under one key derived from the
        // URL. mLoadUrl must be non-null whenever the jar returns a list.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mActivity);
        cookieSyncManager.sync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();

        // If the jar returns null, the WebView is left with no cookies at all.
        List<Cookie> cookies = CookieJarManager.getCookieJar().getCookieStore().getAllCookie();
        if (cookies != null) {
            List<Cookie> mCookies = new ArrayList<>();
            for (Cookie cookie : cookies) {
                if (!"DEL".equals(cookie.value())) {
                    mCookies.add(cookie);
                }
            }


            String myUrl = mLoadUrl;
            // 以IP地址访问时没有可用的域名，Cookie设在页面地址上
            int pos1 = myUrl.matches("https?://[\\d.:]+(/.*)?") ? -1 : myUrl.indexOf(".");
            if (pos1 != -1) {
                myUrl = myUrl.substring(pos1);
                int pos2 = myUrl.indexOf("/");
                if (pos2 != -1) {
                    myUrl = myUrl.substring(0, pos2 + 1);
                }
            }


            for (Cookie cookie : mCookies) {


                // Only the name and value are copied; the cookie's own domain, path and expiry are
                // not carried over.
                String cookieKeyAndValue = cookie.name() + "=" + cookie.value() + ";";

                cookieManager.setCookie(myUrl, cookieKeyAndValue.toString());
                CookieSyncManager.getInstance().sync();
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the first press is handled, so holding the key does not step back through many
        // pages.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Goes back in the WebView history while there is one. Otherwise it finishes with a slide-out
     * animation.
     */
    private void onBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page reloads only when the login screen returns RESULT_OK for REFRESH_UI and the
        // user is now logged in. A new chrome client replaces the old one first.
        if (Activity.RESULT_OK == resultCode && requestCode == REFRESH_UI) {
            if (CacheData.isLogin()) {
                mWebChromeClient = new MyWebChromeClient();
                mWebView.setWebChromeClient(mWebChromeClient);
                mTimer = new Timer();
                // The Timer fires on its own thread, so after 500 ms it posts LOAD_WEBVIEW and the
                // reload runs on the main thread.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(LOAD_WEBVIEW);
                    }
                }, 500);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending timer and all queued handler messages are dropped before destroy, so no
        // reload or popup runs against the destroyed WebView.
        mTitleHashMap.clear();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        mWebView.destroy();
    }

    /**
     * Sets the bar title, asks the user about geolocation and drives the load progress bar.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A title from the Intent wins over the page's title. Either way the result is stored
            // under the current URL, and the statistics title is that title followed by the
            // starting URL.
            if (TextUtils.isEmpty(mTitle)) {
                mOutTitle = title;
            } else {
                mOutTitle = mTitle;
            }
            setStatisticsTitle(mOutTitle + mLoadUrl);
            topBarView.getTitleTxt().setText(mOutTitle);
            mTitleHashMap.put(mWebView.getUrl(), mOutTitle);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // The answer is passed with retain set to false, so the grant or denial is not
            // remembered and the prompt can come back.
            new AlertDialog.Builder(UnifyWebViewActivity.this)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the progress bar is hidden; any other value updates it.
            if (newProgress == 100)
                mWebView.hideLoadProgress();
            else {
                mWebView.setLoadProgress(newProgress);
            }
        }
    }

    /**
     * Decides which navigations stay in this WebView. It is installed only by setWebView when a
     * starting URL exists.
     */
    WebViewClient myWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("example://")) {
                return true;
            } else if (url.contains("passportsit.shop.example") || url.contains("passportpre.shop.example")
                    || url.contains("passport.shop.example") || url.startsWith(Common.PASSPORT_LOGIN_URL)) {
                // Among the passport hosts only "ids/login" URLs are special. Registration-host
                // URLs are swallowed. FAQ-host URLs that contain both "Fpassword" and
                // "Fchangesuccess" log the user out, clear every activity but MainActivity and
                // open login, and then still fall through and load. Any other login URL opens
                // LoginActivity and is not loaded.
                if (url.contains("ids/login")) {
                    if (url.contains("regsit.shop.example") || url.contains("regpre.shop.example")
                            || url.contains("reg.shop.example")) {
                        return true;
                    } else if (url.contains("Faqsit.shop.example") || url.contains("Faqpre.shop.example")
                            || url.contains("Faq.shop.example")) {
                        if (url.contains("Fpassword") && url.contains("Fchangesuccess")) {
                            quit();
                            ActivityManager.getInstance().popAllActivityExceptOne(MainActivity.class);
                            Intent mIntent = new Intent();
                            mIntent.setClass(UnifyWebViewActivity.this, LoginActivity.class);
                            startActivityForResult(mIntent, REFRESH_UI);
                        }
                    } else {
                        Intent mIntent = new Intent();
                        mIntent.setClass(UnifyWebViewActivity.this, LoginActivity.class);
                        startActivityForResult(mIntent, REFRESH_UI);
                        return true;
                    }
                }
            }
            // Every URL that gets here is recorded in mTempUrl and loaded in this WebView.
            // Returning true keeps the system from handing it to another app.
            mTempUrl = url;
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of going on.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.i("json", "onPageStarted");
            mWebView.showLoadProgress();
            // Without an Intent title, a URL not yet in the map gets a null title, so the bar
            // shows nothing until onReceivedTitle fires.
            if (TextUtils.isEmpty(mTitle)) {
                topBarView.getTitleTxt().setText(mTitleHashMap.get(url));
            } else {
                topBarView.getTitleTxt().setText(mTitle);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mWebView.hideLoadProgress();
            // A password-retrieval flow that starts at RETAKE_PASSWORD closes this screen once it
            // reaches RETAKE_PASSWORD_SUCC.
            if (mLoadUrl.equals(Common.RETAKE_PASSWORD) && url.equals(Common.RETAKE_PASSWORD_SUCC)) {
                finish();
            } else {
                if (NetworkUtils.isNetAvailable(UnifyWebViewActivity.this)) {
                    // With a network, a page titled "找不到网页" shows the error page unless the
                    // starting URL is the listed home URL; any other title hides the error page.
                    // Without a network, the network error view is shown.
                    if (!TextUtils.isEmpty(mOutTitle) && mOutTitle.equals("找不到网页") && !mLoadUrl.equals("http://m.shop.example")) {
                        mWebView.showErrorPageView(true);
                    } else {
                        mWebView.showErrorPageView(false);
                    }
                } else {
                    mWebView.showErrorNetView(true);
                }
                super.onPageFinished(view, url);
            }
        }


        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        /**
         * 由于网络问题,导致网页加载失败
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only a failure of the starting URL, or any failure when no starting URL was given,
            // switches to an error view. Failures of later pages are ignored here.
            if (TextUtils.isEmpty(mLoadUrl) || mLoadUrl.equals(failingUrl)) {
                if (NetworkUtils.isNetAvailable(UnifyWebViewActivity.this)) {
                    mWebView.showErrorPageView(true);
                } else {
                    mWebView.showErrorNetView(true);
                }
            }
        }
    };


    /**
     * 分享弹框
     */
    private SharePopupWindow mSharePopupWindow;


    /**
     * Text from the FUNNY_TITLE extra, used as the start of the quiz share title.
     */
    private String mFunnyTitle;

    /**
     * Created on first use and shared by all three share paths. Nothing happens if it is already
     * showing; otherwise it opens at the bottom and the window is dimmed to alpha 0.5.
     */
    private void showSharePopupWindow() {
        if (mSharePopupWindow == null) {
            mSharePopupWindow = new SharePopupWindow(UnifyWebViewActivity.this);
        }
        if (!mSharePopupWindow.isShowing()) {
            LogUtil.i("json", "shareEntity= " + mShareEntity);
            mSharePopupWindow.setShare(mShareEntity);
            mSharePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
        }
    }


    /**
     * Bridge named "football". JavaScript calls it on a thread other than the main one, so it
     * packs the arguments into a Bundle and posts DO_SHARE_VIEW1.
     */
    class ShareFunction {
        @JavascriptInterface
        public void funnyGuessShare(String score, String name) {
            Bundle mBundle = new Bundle();
            mBundle.putString("score", score);
            mBundle.putString("name", name);
            Message mMessage = new Message();
            mMessage.obj = mBundle;
            mMessage.what = DO_SHARE_VIEW1;
            mHandler.sendMessage(mMessage);
        }
    }


    /**
     * Example: with mFunnyTitle "Quiz", score "80" and name "Pro", the title is
     * "Quiz得到80分，获得Pro称号", and the current URL is shared. The popup is shown without checking
     * whether it is already showing.
     */
    private void doQuestionShare(String score, String name) {
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.content = "有意思，快来试试";
        shareEntity.icon = "questionShare";
        shareEntity.title = mFunnyTitle + "得到" + score + "分，获得" + name + "称号";
        shareEntity.url = mTempUrl;
        if (shareEntity != null) {
            if (mSharePopupWindow == null) {
                mSharePopupWindow = new SharePopupWindow(UnifyWebViewActivity.this);
            }
            mSharePopupWindow.setShare(shareEntity);
            mSharePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
        } else {
            ToastUtil.displayToast("分享内容获取失败");
        }
    }

    /**
     * Shares fixed text with the Intent title and the current page URL.
     */
    private void doGuessShare() {
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.content = "快来参与单场竞猜吧~";
        shareEntity.icon = "questionShare";
        shareEntity.title = mTitle;
        shareEntity.url = mTempUrl;
        if (shareEntity != null) {
            if (mSharePopupWindow == null) {
                mSharePopupWindow = new SharePopupWindow(UnifyWebViewActivity.this);
            }
            mSharePopupWindow.setShare(shareEntity);
            mSharePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
        } else {
            ToastUtil.displayToast("分享内容获取失败");
        }
    }

    /**
     * Filled by dealShareContent and kept between calls, so a field not found on a later page
     * keeps its earlier value. The one exception is the share URL, which the fallback path resets
     * to null.
     */
    private String mActivityTitle;
    private String mActivityContent;
    private String mActivityIconUrl;
    private String mActivityShareUrl;

    /**
     * Bridge named "dialing". It receives page HTML from doShare, turns it into mShareEntity and
     * asks mHandler to show it.
     */
    final class JSNativeInterface {
        @JavascriptInterface
        public void dealShareContent(String str) {
            try {
                // The preferred source is a snsawp element. The substring skips "<snsawp" and the
                // space after it and stops before "></snsawp>". Example: sharetitle="A"
                // shareurl="u&amp;v" yields "A", and Html.fromHtml turns the URL into "u&v".
                if (str.contains("<snsawp") && str.contains("></snsawp>")) {
                    String snsawpString = str.substring(str.indexOf("<snsawp") + "<snsawp".length() + 1, str.indexOf("></snsawp>"));
                    LogUtil.v("share", "--->" + snsawpString);
                    // The regex splits only on whitespace that directly follows a quote, so spaces
                    // inside a quoted value stay in that token.
                    String[] snsawpStrings = snsawpString.split("(?<=[\"'])\\s+");
                    if (snsawpStrings != null) {
                        for (String string : snsawpStrings) {
                            if (string.contains("sharetitle=")) {
                                mActivityTitle = getValue(string, "sharetitle=");
                            } else if (string.contains("sharedescription=")) {
                                mActivityContent = getValue(string, "sharedescription=");
                            } else if (string.contains("shareimage=")) {
                                mActivityIconUrl = getValue(string, "shareimage=");
                            } else if (string.contains("shareurl=")) {
                                mActivityShareUrl = getValue(string, "shareurl=");
                                mActivityShareUrl = Html.fromHtml(mActivityShareUrl).toString();
                            }
                        }
                    }
                } else {
                    // The fallback takes the text of title, then the content= of the first element
                    // after "description" up to its ">". Example: name="description" content="Hi">
                    // gives "Hi". Next it takes the src= of the first img. The share URL is null,
                    // so the handler uses the WebView's URL.
                    if (str.contains("<title>") && str.contains("</title>")) {
                        mActivityTitle = str.substring(str.indexOf("<title>") + "<title>".length(), str.indexOf("</title>"));
                    }
                    if (str.contains("\"description\"")) {
                        String descriptionString = str.substring(str.indexOf("\"description\"") + "\"description\"".length() + 1);
                        descriptionString = descriptionString.substring(0, descriptionString.indexOf(">"));
                        if (descriptionString.contains("content=")) {
                            mActivityContent = getValue(descriptionString, "content=");
                        }
                    }
                    if (str.contains("<img")) {
                        String imgString = str.substring(str.indexOf("<img") + "<img".length());
                        imgString = imgString.substring(0, imgString.indexOf(">"));
                        if (imgString.contains("src=")) {
                            mActivityIconUrl = getValue(imgString, "src=");
                        }
                    }
                    mActivityShareUrl = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The new entity replaces any that came from the Intent.
            mShareEntity = new ShareEntity();
            mShareEntity.content = mActivityContent;
            mShareEntity.title = mActivityTitle;
            mShareEntity.icon = mActivityIconUrl;
            mShareEntity.url = mActivityShareUrl;
            mHandler.sendEmptyMessage(DO_SHARE_VIEW);
        }

        /**
         * Returns the text from one character after the key, past the opening quote, to one
         * character before the end of the string, dropping the closing quote. It returns "" when
         * the key is missing or the indices are invalid. Example: getValue("content=\"Hi\"",
         * "content=") gives "Hi". The value must be the last thing in the string.
         */
        private String getValue(String xmlString, String key) {
            String value = "";
            if (xmlString.contains(key)) {
                try {
                    value = xmlString.substring(xmlString.indexOf(key) + key.length() + 1, xmlString.length() - 1);
                } catch (Exception e) {
                }
            }
            return value;
        }
    }
}

/*
 * Stacks web pages as HtmlPageView layers in a caller-supplied container and keeps them in a list,
 * newest first. Every page shares one JavaScriptObject bridge named "jsObj", which forwards page
 * calls to the current IJavaScript callback. A page is removed when it fails to load, when close()
 * drops the newest page, or, if hasDelay(true) was set, when a timer started after a finished load
 * fires. Call setContainer before addViewForList, and set the callback before adding pages.
 */
package com.mivaro.mobile.snlive.widget.html;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.mivaro.mobile.snlive.model.HtmlPage;

import java.util.ArrayList;
import java.util.List;

public class HtmlPageUtils {
    private Context context;
    private JavaScriptObject jsOject;
    private HtmlPenetrateFrameLayout mContainer;
    private FrameLayout.LayoutParams params;
    private IJavaScript javaScript;
    private boolean canDelay = false;
    /**
     * The newest page is at index 0 because pages are inserted at the front.
     */
    private List<HtmlPageView> mList = null;
    private int orientation;
    private int height;

    /**
     * A page with a positive delay overwrites this value for every later page. For example, a page
     * with 5000 ms makes a later page with no delay also wait 5000 ms instead of 20000.
     */
    private long delayTime =  20000L;//web页面显示的时间 默认20s
    /**
     * Bound to the looper of the thread that builds this object, so removal timers run on that
     * thread.
     */
    private Handler mHandler = new Handler();


    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    //  处理js方法的回调的方法
    public void setJavaScript(IJavaScript javaScript) {
        this.javaScript = javaScript;
    }

    //  页面显示是否需要控制时间
    public void hasDelay(boolean has) {
        this.canDelay = has;
    }

    private HtmlPageUtils(Context context) {
        this.context = context;
        if (mList == null) {
            mList = new ArrayList<>();
        }

    }

    public HtmlPageUtils(Context context, int orientation) {
        this(context);
        this.orientation = orientation;
    }

    public void setContainer(HtmlPenetrateFrameLayout container) {
        this.mContainer = container;
        // height stays 0 until this runs 1000 ms later; landscape pages added before then read
        // the container height directly.
        mContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                height = mContainer.getHeight();
            }
        }, 1000);
    }

    /**
     * @param htmlPage html页面对象
     */
    public void addViewForList(final HtmlPage htmlPage) {
        if (mContainer == null) {
            throw new RuntimeException("the container is null in HtmlPageUtils.java");
        }

        final HtmlPageView mView = new HtmlPageView(context);

        // Built once (rebuilt while its height is still 0) and shared by every later page, so
        // orientation or height changes after that do not resize anything. Landscape example:
        // height 500 gives 800 x 500.
        if (orientation == 1 && height == 0) {
            height = mContainer.getHeight();
        }
        if (params == null || params.height == 0) {
            if (orientation == 0) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
            } else if (orientation == 1) {
                params = new FrameLayout.LayoutParams((int) (height*1.6), height);
                params.gravity = Gravity.CENTER_HORIZONTAL;
            }
        }

        mView.setLayoutParams(params);

        // All pages share this single bridge, so setting the callback on a new add also replaces
        // it for pages that are already shown.
        if (jsOject == null) {
            jsOject = new JavaScriptObject(context);
        }
        jsOject.setJavaScript(javaScript);
        mView.addJavascriptInterface(jsOject, "jsObj");
        mView.setHtmlPage(htmlPage);
        mView.setLoadListener(new HtmlPageView.ILoadListener() {
            @Override
            public void onLoadFinish() {
                // Removal is timed from the end of loading, not from the add. With canDelay true,
                // a page delay of 5000 removes the page 5000 ms after it finishes loading.
                if (canDelay) {
                    if (htmlPage.getDelayTime() > 0) {
                        delayTime = htmlPage.getDelayTime();
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            removeViewFromList(mView);
                        }
                    }, delayTime);
                }
            }

            @Override
            public void onLoadError() {
                // Removes this exact page, not whichever page is newest.
                removeViewFromList(mView);
            }
        });
        mView.loadUrl(orientation);
        // Inserting at the front lets close() reach the most recent page at index 0.
        mList.add(0, mView);
        mContainer.addView(mView);
    }


    private void removeViewFromList(HtmlPageView view) {
        if (mList == null || mList.size() == 0 || mContainer == null) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            // Compares by identity. A page already removed by close() is not found, so a late
            // timer or error callback for it does nothing.
            if (view == mList.get(i)) {
                mContainer.removeView(view);
                mList.remove(i);
                return;
            }
        }
    }

    /**
     * Removes only the newest page and leaves older ones in place. Does nothing when no page is
     * shown.
     */
    public void close() {
        if (mContainer != null && mList != null && mList.size() != 0) {
            mContainer.removeView(mList.get(0));
            mList.remove(0);
        }
    }
}
